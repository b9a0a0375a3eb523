/*
 * Home screen with two tiles, one for debtors and one for the user's own debts. A tile tap stores
 * which side was chosen as the whose-debt value in SolreLorApplication, then opens DetailActivity
 * or GeneralAllActivity depending on the "view_mode" preference. A switch button reveals or hides
 * two info panels whose totals and counts setInfo pulls from SelectionUtil, each in the currency
 * its currency button shows. A currency button opens a single-choice dialog over the shared
 * currency list. onResume puts both buttons back on the default currency, refreshes the totals and
 * clears the whose-debt value and work contact.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.util.Constants;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.util.List;

public class MainActivity extends CommonActivity {
	private Button switchButton;
	private Button currencyDebtor;
	private Button currencyMy;
	private Button addButton;
	private Button settingsButton;
	/**
	 * Mirrors the visibility of both info panels and is flipped only by switchButton; it starts
	 * false to match the INVISIBLE state set in onCreate, and onResume does not change it.
	 */
	private boolean isAllInfoOpen = false;
	private LinearLayout rightLayout;
	private LinearLayout leftLayout;
	private TextView moneyDebtors;
	private TextView moneyMy;
	private TextView objectMy;
	private TextView objectDebtors;
	private SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Typeface type = UIUtil.getBoldTypeface(this);
		setTitle(getText(R.string.app_name) + " " + getVersionPostfix());
		// Default shared preferences, read for "view_mode" on each tile click; this is a separate
		// store from Constants.PREF_FILE, which LoginActivity reads.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// UNKNOWN_DEBTORS is a value neither tile uses; the tiles set theirs before navigating.
		// onResume resets it again when the user comes back.
		SolreLorApplication.getInstance().setWhoseDebt(Constants.UNKNOWN_DEBTORS);
		
	
		TextView debtorsText = (TextView)findViewById(R.id.debtorsTextViewM);
		debtorsText.setTypeface(type);
		LinearLayout debtorsDebt = (LinearLayout)findViewById(R.id.debtorsLinearLayoutM);
		debtorsDebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DEBTORS_DEBT marks the debtors tile. setInfo uses the same code for the debtors'
				// totals and counts, and MY_DEBT for the user's own.
				SolreLorApplication.getInstance().setWhoseDebt(Constants.DEBTORS_DEBT);
				// A missing "view_mode" falls back to view_mode1 and opens DetailActivity; any
				// other stored string opens GeneralAllActivity. The value is read at click time,
				// so a changed setting applies without recreating this activity.
				if (prefs.getString("view_mode", getResources().getString(R.string.view_mode1)).equals(getResources().getString(R.string.view_mode1))){
					callNewActivity(DetailActivity.class);
				} else {
					callNewActivity(GeneralAllActivity.class);
				}		
			}
        });
		
		TextView debtText = (TextView)findViewById(R.id.debtTtextViewM);
		debtText.setTypeface(type);
		LinearLayout myDebt = (LinearLayout)findViewById(R.id.debtLinearLayoutM);
		myDebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same routing as the debtors tile, differing only in the whose-debt code set
				// first.
				SolreLorApplication.getInstance().setWhoseDebt(Constants.MY_DEBT);
				if (prefs.getString("view_mode", getResources().getString(R.string.view_mode1)).equals(getResources().getString(R.string.view_mode1))){
					callNewActivity(DetailActivity.class);
				} else {
					callNewActivity(GeneralAllActivity.class);
				}	
			}
        });
		
		leftLayout = (LinearLayout)findViewById(R.id.leftInfoLinearLayoutM);
		// INVISIBLE keeps the panels' space reserved, so showing or hiding them does not shift the
		// tiles.
		leftLayout.setVisibility(View.INVISIBLE);
		
		rightLayout = (LinearLayout)findViewById(R.id.rightInfoLinearLayoutM);
		rightLayout.setVisibility(View.INVISIBLE);
		
		moneyDebtors = (TextView)findViewById(R.id.moneyDebtorsTextViewM);
		moneyDebtors.setTypeface(type);
		objectDebtors  = (TextView)findViewById(R.id.objectDebtorsTextViewM);
		objectDebtors.setTypeface(type);
		
		moneyMy = (TextView)findViewById(R.id.moneyMyTextViewM);
		moneyMy.setTypeface(type);
		objectMy = (TextView)findViewById(R.id.objectMyTextViewM);
		objectMy.setTypeface(type);
		
		currencyDebtor = (Button)findViewById(R.id.currencyDebtorsButtonM);
		currencyDebtor.setTypeface(type);
		currencyDebtor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button's current text is passed so the dialog can pre-check that currency.
				showCurrencyDialog(currencyDebtor, currencyDebtor.getText().toString());
			}
		});
		
		currencyMy = (Button)findViewById(R.id.currencyMyButtonM);
		currencyMy.setTypeface(type);
		currencyMy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCurrencyDialog(currencyMy, currencyMy.getText().toString());
			}
		});

		switchButton = (Button)findViewById(R.id.swirchButtonM);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!isAllInfoOpen) {
					isAllInfoOpen = true;
					rightLayout.setVisibility(View.VISIBLE);
					leftLayout.setVisibility(View.VISIBLE);
					// Totals are recomputed only when opening; hiding leaves the texts as they
					// were.
					setInfo();
				} else {
					isAllInfoOpen = false;
					rightLayout.setVisibility(View.INVISIBLE);
					leftLayout.setVisibility(View.INVISIBLE);
				}
			}
        });
		
		addButton = (Button)findViewById(R.id.addButtonM);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNewActivity(AddDebtActivity.class);
			}
        });
		
		settingsButton = (Button)findViewById(R.id.settingsButtonM);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
        });
	}

	/**
	 * Reads each currency from its button's text, so the buttons must already hold a currency;
	 * onResume sets them before its own call here.
	 */
	private void setInfo(){
		// Totals add up the balances in the currency the button currently shows; money in other
		// currencies only adds ", ...".
		moneyDebtors.setText(SelectionUtil.getAllSummaTotal(currencyDebtor.getText().toString(), Constants.DEBTORS_DEBT));
		// The count is turned into a String first because setText(int) would treat the number as a
		// resource id.
		objectDebtors.setText("" + SelectionUtil.getAllCountObject(Constants.DEBTORS_DEBT));
		moneyMy.setText(SelectionUtil.getAllSummaTotal(currencyMy.getText().toString(), Constants.MY_DEBT));
		objectMy.setText("" + SelectionUtil.getAllCountObject(Constants.MY_DEBT));
	}
	
	private void showCurrencyDialog(final Button button, String currency) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The currency list is fetched afresh each time the dialog opens, so it follows the
        // current contents of the shared store.
        final List<String> currencyList  = ItemSinglton.getInstance().getAllDebts().getCurrencyList();
        builder.setTitle(R.string.currency);
        // indexOf gives -1 when the button's text is not in the list, and -1 opens the dialog with
        // no item checked.
        int pos = currencyList.indexOf(currency);
        builder.setSingleChoiceItems(currencyList.toArray(new CharSequence[currencyList.size()]), pos,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
			    	// A tap applies the choice at once: the button text changes, both sides'
			    	// totals are recomputed even if the panels are hidden, and the dialog closes
			    	// without an OK step.
			    	button.setText(currencyList.get(item));
			    	setInfo();
			    	dialog.cancel();
            	}
        });
        builder.show();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Both buttons return to the default currency on every resume, so a currency picked in the
		// dialog lasts only until the user leaves this screen and comes back.
		currencyDebtor.setText(SolreLorApplication.getInstance().getDefaultCurrency());
		currencyMy.setText(SolreLorApplication.getInstance().getDefaultCurrency());
		setInfo();
		UIUtil.showChangeHistory(this);
		RateApp.appLaunched(this);
		SolreLorApplication.getInstance().setWhoseDebt(Constants.UNKNOWN_DEBTORS);
		// The work contact is cleared together with the whose-debt value, so the next screen
		// opened from here starts without a leftover contact.
		SolreLorApplication.getInstance().setWorkContact(null);
	}
	
	/**
	 * The same menu resource is used by the other screens; settingsButton opens it through
	 * openOptionsMenu.
	 */
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menu, menu);
	        return true;
	 }
}
