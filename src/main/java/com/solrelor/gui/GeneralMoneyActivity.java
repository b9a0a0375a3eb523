/*
 * Lists money debts from SelectionUtil.getMoneyDebt(true), with the same heading, add, settings
 * and detail buttons as the other general screens. The all and object buttons switch screens
 * through callNewActivityAndFinishCurrent, and the money button is only styled. The ListView found
 * in onCreate is reused by createDebtsLists, which runs on restart and from updateLists to install
 * a fresh GeneralItemAdapter over a newly fetched list.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

/**
 * The general activity.
 */
public class GeneralMoneyActivity extends CommonActivity {

    private ListView debtList;
    private GeneralItemAdapter adapter;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_money);
        final Typeface typeBold = UIUtil.getBoldTypeface(this);
        // Sets the application-wide general-view flag each time this screen is created.
        SolreLorApplication.getInstance().setGeneralView(true);
        TextView whoseDebtText = (TextView) findViewById(R.id.whoseDebtTextViewGM);
        // DEBTORS_DEBT shows the debtors heading; any other value shows the my-debt heading.
        if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
            whoseDebtText.setText(R.string.debtors);
        } else {
            whoseDebtText.setText(R.string.my_debt);
        }
        whoseDebtText.setTypeface(typeBold);
        final Button addButton = (Button) findViewById(R.id.addDebtButtonDGM);
        addButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                callNewActivity(AddDebtActivity.class);
            }
        });
        final Button settingsButton = (Button) findViewById(R.id.settingsButtonDGM);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        final Button generalButton = (Button) findViewById(R.id.detailListButtonDGM);
        generalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivity(DetailActivity.class);
            }
        });
        final Button objectButton = (Button) findViewById(R.id.objectButtonDGM);
        objectButton.setTypeface(typeBold);
        objectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralObjectActivity.class);
            }
        });
        // The all and object buttons both leave through callNewActivityAndFinishCurrent, unlike
        // add and detail.
        final Button allButton = (Button) findViewById(R.id.allButtonDGM);
        allButton.setTypeface(typeBold);
        allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralAllActivity.class);
            }
        });
        // The money button is only styled here; no click listener is set on it.
        final Button moneyButton = (Button) findViewById(R.id.moneyButtonDGM);
        moneyButton.setTypeface(typeBold);
        debtList = (ListView) findViewById(R.id.debtListGM);

        // The adapter keeps the list fetched now; newer data appears only after createDebtsLists
        // installs a new adapter.
        adapter = new GeneralItemAdapter(this, R.layout.general_item,
                SelectionUtil.getMoneyDebt(true));
        debtList.setAdapter(adapter);
    }

    /** Update the listing of content. */
    public void updateLists() {
        // Lets other code trigger the same rebuild that onRestart performs.
        createDebtsLists();
    }

    /**
     * Called when the activity is restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches money debts on return from another activity so changes made there appear.
        createDebtsLists();
    }

    /** Create a listing of debts. */
    private void createDebtsLists() {
        adapter = new GeneralItemAdapter(this, R.layout.general_item,
                SelectionUtil.getMoneyDebt(true));
        // Uses the field set in onCreate, so this relies on onCreate having run, which a restart
        // implies.
        debtList.setAdapter(adapter);
        debtList.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true lets the menu show; the settings button opens it through openOptionsMenu.
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
}
