/*
 * Shows the phone book as a searchable list so the user can pick a debt contact. onCreate wires
 * the buttons and starts GetContactsTask, which loads contacts on a worker thread behind a
 * progress dialog and then calls init. init stores the full list, builds the name strings for the
 * auto-complete drop-down and attaches the list adapter. Each non-empty text change replaces the
 * list adapter with one over a case-insensitive substring filter of the full list. Picking a row
 * is handled by PhoneBookContactsAdapter.
 */
package com.solrelor.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.solrelor.bean.ContactBean;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity, where we choose contact, from PhoneBook
 */
public class PhoneBookContactsActivity extends CommonActivity {
			
	/**
	 * Replaced by a new instance on each filter pass, so it holds only the subset shown last.
	 */
	private PhoneBookContactsAdapter adapter;
	
	private Button settingsButton; 
	
	private Button showOtherContacts; 
	
	private Button switchButtonFake; 
	
	private AutoCompleteTextView contactAutoText;
	
	private ListView myList;	
	
	/**
	 * Full, unfiltered list set by init; getFilterList always scans this, never a filtered subset.
	 */
	private List<ContactBean> contactList; 
	
	/**
	 * Holds only non-empty names, so it can be shorter than contactList.
	 */
	private List<String> contactStringList;
	
	private ArrayAdapter<String> adapterAuto;
	
	/**
	 * Static nested class that keeps an explicit reference to the activity instead of an implicit
	 * outer one.
	 */
	private static class GetContactsTask extends AsyncTask<Activity,Void,List<ContactBean>> {
		
		private PhoneBookContactsActivity parent;
		private ProgressDialog dialog;
		
		public GetContactsTask(PhoneBookContactsActivity context){
			parent = context;
		}
		
		protected void onPreExecute(){		
			dialog = ProgressDialog.show(parent, "", parent.getText(R.string.loading), true);			
		}
		
		/**
		 * Runs on a worker thread; only the first activity passed to execute is used.
		 */
		protected List<ContactBean> doInBackground(Activity... activities) {				
			return SelectionUtil.getContacts(activities[0]);		
		}

	    protected void onPostExecute(List<ContactBean> contactsTmp) {
			// Any exception from cancelling the dialog is printed and swallowed, so init still
			// runs.
			try{
				dialog.cancel();	
			}catch(Exception e){
				e.printStackTrace();
			}	    	
			parent.init(contactsTmp);			
		}		
	}
	
	private void init(List<ContactBean> contactsTmp){       	 					
		contactList = contactsTmp;
		contactStringList = new ArrayList<String>();
		for(ContactBean contactBean:contactList){
			if(SelectionUtil.notEmpty(contactBean.getName())) contactStringList.add(contactBean.getName());
		}
		
		TextWatcher textWatcher = new TextWatcher() {
      	    public void afterTextChanged(Editable s)
      	    {
      	    }
      	    public void beforeTextChanged(CharSequence s, int start, int count, int after)
      	    {
      	 
      	    }
      		@Override
      		public void onTextChanged(CharSequence s, int start, int before, int count) {
      			// Empty text leaves the current list untouched, so clearing the box keeps the last
      			// filtered results instead of restoring the full list.
      			if(SelectionUtil.notEmpty(s.toString())){
      				refreshContactList(s);
      			}    			
      		}
    	};	
		      
		contactAutoText = (AutoCompleteTextView) findViewById(R.id.contactAutoCompleteTextViewPBC);
		adapterAuto = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, contactStringList);
        contactAutoText.setAdapter(adapterAuto);
        // Suggestions appear after the first typed character.
        contactAutoText.setThreshold(1);
      	  
		contactAutoText.addTextChangedListener(textWatcher);		
		
        adapter = new PhoneBookContactsAdapter(this,
    	        R.layout.contact_item,
    	        contactList);
        myList = (ListView) findViewById(R.id.phoneBookContactsList);		
        myList.setAdapter(adapter);	    	     
	}
		
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_book_contacts);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		
    	final Typeface typeBold = UIUtil.getBoldTypeface(this);
    	
		showOtherContacts = (Button) findViewById(R.id.showOtherContactsButtonPBC);  		
		showOtherContacts.setTypeface(typeBold);			
		showOtherContacts.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				callNewActivityAndFinishCurrent(OtherContactsActivity.class);
			}
		});	
		
		// This button only gets the bold typeface; no click listener is set on it.
		switchButtonFake = (Button) findViewById(R.id.switchPhoneBookButtonPBC);  		
		switchButtonFake.setTypeface(typeBold);	
		
		
		
		settingsButton = (Button) findViewById(R.id.settingsButtonPBC);  
		settingsButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				openOptionsMenu();
			}
		});	
		// The activity is passed both as the task's parent and as its argument.
		new GetContactsTask(this).execute(this);	
    }	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}	
	
	private void refreshContactList(CharSequence s){
    	// Builds a new adapter over a freshly filtered list instead of filtering the existing one.
    	adapter = new PhoneBookContactsAdapter(this,R.layout.contact_item,getFilterList(s));	    	
      	myList = (ListView) findViewById(R.id.phoneBookContactsList);	    		
      	myList.setAdapter(adapter);	
      	myList.invalidate();	
    }	
	
	/**
	 * Case-insensitive substring match; null entries and null names are skipped. Example: "an"
	 * matches "Anna" and "Ivan" but not "Bob".
	 */
	private List<ContactBean> getFilterList(CharSequence s){
		List<ContactBean> filterList = new ArrayList<ContactBean>();
		for(ContactBean item: contactList){
			if(item != null && item.getName()!=null && item.getName().toLowerCase().contains(s.toString().toLowerCase())){
				filterList.add(item);
			}
		}
		return filterList;    			
    }	
}
