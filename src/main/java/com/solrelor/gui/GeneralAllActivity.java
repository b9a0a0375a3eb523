/*
 * Lists every open debt, with a heading chosen by the application's whose-debt setting and buttons
 * for adding a debt, opening the options menu, opening DetailActivity, or switching to the
 * money-only or object-only screen. Those two switches go through callNewActivityAndFinishCurrent,
 * while add and detail use callNewActivity. When this activity restarts, or when updateLists is
 * called, createDebtsLists fetches SelectionUtil.getAllOpenDebt again and installs a new
 * GeneralItemAdapter.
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
public class GeneralAllActivity extends CommonActivity {

    private ListView debtList;
    private GeneralItemAdapter adapter;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_all);
        final Typeface typeBold = UIUtil.getBoldTypeface(this);
        // Sets the application-wide general-view flag each time this screen is created.
        SolreLorApplication.getInstance().setGeneralView(true);
        TextView whoseDebtText = (TextView) findViewById(R.id.whoseDebtTextViewGA);
        // DEBTORS_DEBT shows the debtors heading; any other value shows the my-debt heading.
        if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
            whoseDebtText.setText(R.string.debtors);
        } else {
            whoseDebtText.setText(R.string.my_debt);
        }
        whoseDebtText.setTypeface(typeBold);
        final Button addButton = (Button) findViewById(R.id.addDebtButtonDGA);
        addButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                callNewActivity(AddDebtActivity.class);
            }
        });
        final Button settingsButton = (Button) findViewById(R.id.settingsButtonDGA);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        final Button generalButton = (Button) findViewById(R.id.detailListButtonDGA);
        generalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivity(DetailActivity.class);
            }
        });
        final Button moneyButton = (Button) findViewById(R.id.moneyButtonDGA);
        moneyButton.setTypeface(typeBold);
        moneyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralMoneyActivity.class);
            }
        });
        final Button objectButton = (Button) findViewById(R.id.objectButtonDGA);
        objectButton.setTypeface(typeBold);
        objectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralObjectActivity.class);
            }
        });
        // The all button here is only styled; no click listener is set on it.
        final Button allButton = (Button) findViewById(R.id.allButtonDGA);
        allButton.setTypeface(typeBold);
        debtList = (ListView) findViewById(R.id.debtListGA);

        // The adapter holds the list fetched at this moment. Later data changes show only after
        // createDebtsLists swaps in a new adapter.
        adapter = new GeneralItemAdapter(this, R.layout.general_item, SelectionUtil.getAllOpenDebt());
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
        // Restarting after another activity, such as the add or detail screen, refetches the open
        // debts so changes made there appear.
        createDebtsLists();
    }

    /** Create a listing of debts. */
    private void createDebtsLists() {
        debtList = (ListView) findViewById(R.id.debtListGA);
        // A new adapter over a new list replaces the old one instead of changing the existing
        // adapter's data.
        adapter = new GeneralItemAdapter(this, R.layout.general_item, SelectionUtil.getAllOpenDebt());
        debtList.setAdapter(adapter);
        debtList.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true lets the menu show; the settings button relies on this menu through
        // openOptionsMenu.
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
}
