/*
 * Lists object debts, filtered by a category kept in categoryId, with the same heading, add,
 * settings and detail buttons as the other general screens. The category starts as
 * CategoryEnum.all, and the first list comes from getObjectDebt(true) without a category. Tapping
 * the category area sets the show-all-category flag and opens CategoryActivity. On restart, a
 * selected category stored in the application replaces categoryId and the label text.
 * createDebtsLists then refetches with getObjectDebt(true, categoryId) and installs a new
 * GeneralItemAdapter; updateLists calls it too.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

/**
 * The general activity.
 */
public class GeneralObjectActivity extends CommonActivity {

    private ListView debtList;
    private GeneralItemAdapter adapter;
    private TextView categoryText;
    /**
     * Holds the id of the category passed to getObjectDebt. It changes only in onCreate and
     * onRestart.
     */
    private String categoryId;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_object);
        final Typeface typeBold = UIUtil.getBoldTypeface(this);
        SolreLorApplication.getInstance().setGeneralView(true);
        // Every fresh creation starts from the all category, whatever was chosen before.
        categoryId = CategoryEnum.all.getId();
        TextView whoseDebtText = (TextView) findViewById(R.id.whoseDebtTextViewGO);
        // DEBTORS_DEBT selects the debtors heading; any other value selects the my-debt heading.
        if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
            whoseDebtText.setText(R.string.debtors);
        } else {
            whoseDebtText.setText(R.string.my_debt);
        }
        whoseDebtText.setTypeface(typeBold);
        categoryText = (TextView) findViewById(R.id.categoryTextViewGO);
        categoryText.setTypeface(typeBold);
        // The label starts as the all category's display name, matching the initial categoryId.
        categoryText.setText(CategoryEnum.all.getNameById(this));
        final TextView categoryButtonText = (TextView) findViewById(R.id.categoryButtonTextViewGO);
        categoryButtonText.setTypeface(typeBold);
        final LinearLayout categoryButton = (LinearLayout) findViewById(R.id.categoryButtonLinearLayoutGO);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before CategoryActivity starts, so the flag is already in place
                // when that activity starts.
                SolreLorApplication.getInstance().setShowAllCategoryItem(true);
                callNewActivity(CategoryActivity.class);
            }
        });
        final Button addButton = (Button) findViewById(R.id.addDebtButtonDGO);
        addButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                callNewActivity(AddDebtActivity.class);
            }
        });
        final Button settingsButton = (Button) findViewById(R.id.settingsButtonDGO);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        final Button generalButton = (Button) findViewById(R.id.detailListButtonDGO);
        generalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivity(DetailActivity.class);
            }
        });
        final Button moneyButton = (Button) findViewById(R.id.moneyButtonDGO);
        moneyButton.setTypeface(typeBold);
        moneyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralMoneyActivity.class);
            }
        });
        final Button allButton = (Button) findViewById(R.id.allButtonDGO);
        allButton.setTypeface(typeBold);
        allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callNewActivityAndFinishCurrent(GeneralAllActivity.class);
            }
        });
        // The object button is only styled here; no click listener is set on it.
        final Button objectButton = (Button) findViewById(R.id.objectButtonDGO);
        objectButton.setTypeface(typeBold);
        debtList = (ListView) findViewById(R.id.debtListGO);

        // The first list uses the overload without a category, while later rebuilds pass
        // categoryId.
        adapter = new GeneralItemAdapter(this, R.layout.general_item,
                SelectionUtil.getObjectDebt(true));
        debtList.setAdapter(adapter);
    }

    /** Update the listing of content. */
    public void updateLists() {
        createDebtsLists();
    }

    /**
     * Called when the activity is restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // With no selected category, categoryId and the label stay as they were, but the list is
        // still refetched below.
        if (SolreLorApplication.getInstance().getSelectedCategory() != null) {
            categoryId = SolreLorApplication.getInstance().getSelectedCategory().getId();
            // For a category that isMy reports, the label shows its id as is; other ids are turned
            // into a display name through CategoryEnum.getById.
            if (SolreLorApplication.getInstance().getSelectedCategory().isMy()) {
                categoryText.setText(categoryId);
            } else {
                categoryText.setText(CategoryEnum.getById(categoryId).getNameById(this));
            }
        }
        createDebtsLists();
    }

    /** Create a listing of debts. */
    private void createDebtsLists() {
        // Rebuilds from the current categoryId, so picking a category and returning shows only
        // that category's object debts.
        adapter = new GeneralItemAdapter(this, R.layout.general_item,
                SelectionUtil.getObjectDebt(true, categoryId));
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
