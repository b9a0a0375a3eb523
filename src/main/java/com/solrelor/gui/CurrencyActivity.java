/*
 * Shows the shared currency list and lets the user add new entries to it. onCreate builds the
 * screen and binds a CurrencyAdapter to the currency list held by ItemSinglton. The add button
 * opens a dialog whose OK handler normalises the input, rejects duplicates, appends to that shared
 * list, starts an XMLUtil.SaveTask and calls updateLists to rebuild the adapter. Deletions happen
 * in CurrencyAdapter, which also calls updateLists, so adding and deleting both end in the same
 * refresh.
 */
package com.solrelor.gui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;


public class CurrencyActivity extends CommonActivity {
	
	private CurrencyAdapter adapter;
	private ListView currencyList;

	private Button addButton;
	private Button settingsButton;

	private Typeface type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.category);

		// The bold typeface is loaded once here and reused for the caption and the add button.
		type = UIUtil.getBoldTypeface(this);

		TextView currencyLabel = (TextView) findViewById(R.id.categoryLabelTextViewC);
		currencyLabel.setText(getResources().getString(R.string.currency).toUpperCase());
		currencyLabel.setTypeface(type);
		
		addButton = (Button) findViewById(R.id.addCategoryButtonC);
		addButton.setTypeface(type);
		
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				createAddDialog();		
								
				currencyList.invalidate();
			}
		});
		
		settingsButton = (Button) findViewById(R.id.settingsButtonC);
		

		settingsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				openOptionsMenu();
			}		
		});
		
		currencyList = (ListView) findViewById(R.id.categoryListC);
		XMLUtil.printXml(this);
		// The adapter is built over the list obtained from ItemSinglton, the same source that
		// updateLists reads again after each change.
		adapter = new CurrencyAdapter(this, R.layout.item, ItemSinglton.getInstance().getAllDebts().getCurrencyList());
        currencyList.setAdapter(adapter);		
	}
	
	
	private void createAddDialog(){
		
    	final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.add_category);
        dialog.setTitle(getString(R.string.add_currency)+"                       ");        

        final EditText nameText =(EditText)dialog.findViewById(R.id.addCategoryACY);   
        
        Button cancel = (Button)dialog.findViewById(R.id.canselButtonACY);
        final Button add = (Button)dialog.findViewById(R.id.okButtonAC);
        
        // OK starts disabled because the field is empty when the dialog opens; the watcher below
        // enables it once there is text.
        add.setEnabled(false);	
		
		nameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
				// Re-evaluated after every edit, so clearing the field disables OK again.
				add.setEnabled(SelectionUtil.notEmpty(SelectionUtil.fixNull(editable)));
			}
		});     

        cancel.setOnClickListener(new OnClickListener() {
     
            public void onClick(View v) {
            	
                dialog.cancel();
            }
        }); 
        
        add.setOnClickListener(new OnClickListener() {
        	
        	public void onClick(View v) {
        		
        		// The entry is trimmed and upper-cased before any check, so " usd " is both
        		// compared and stored as "USD".
        		String value = nameText.getText().toString().trim().toUpperCase();
        		if (SelectionUtil.notEmpty(value)) {
        			// On a duplicate the handler returns before dialog.cancel(), so the dialog
        			// stays open with the text for the user to correct.
        			if (SelectionUtil.isExistCurrency(value)) {
       					UIUtil.showAllertDialog(CurrencyActivity.this, getString(R.string.allert_currency));
       					return;
       				} else {
       					// The code is appended to the shared list first, then saved, then the list
       					// view is rebuilt so it shows the new entry.
       					ItemSinglton.getInstance().getAllDebts().getCurrencyList().add(value);
       					new XMLUtil.SaveTask().execute(CurrencyActivity.this);		        			
       					updateLists();
       				}       		        		
     
        		} 
        		// Reached after a successful add and also when the trimmed text is empty, in which
        		// case the dialog simply closes.
        		dialog.cancel();
        	}
        });
        dialog.show();
	}

	@Override
	public void updateLists(){
		
		// A new adapter is built over the current shared list instead of notifying the old one, so
		// the view follows whatever list ItemSinglton now returns, including one replaced through
		// setCurrencyList.
		adapter = new CurrencyAdapter(this, R.layout.item, ItemSinglton.getInstance().getAllDebts().getCurrencyList());    		
		currencyList.setAdapter(adapter);
		currencyList.invalidate();		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The same menu resource is used by the other screens here; the settings button opens it
		// through openOptionsMenu.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
}
