/*
 * Shows one contact's money and object debts, taken from the work contact stored in
 * SolreLorApplication. onCreate fills the header (caption, name, photo, phonebook link) and
 * switches to MainActivity when no usable contact is stored. onStart rebuilds both debt lists
 * every time the screen becomes visible, so changes made on other screens appear on return.
 * updateLists, called after a debt changes, closes the screen when the contact has no debts left
 * and otherwise rebuilds the lists the same way.
 */
package com.solrelor.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.bean.ContactBean;
import com.solrelor.util.Constants;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.Debt;

import java.util.List;

public class DetailContactActivity extends CommonActivity {

	private TextView contactName;	

	private Button settingsButton;
	private LinearLayout layoutContact;

	private DetailContactMoneyAdapter moneyAdapter;
	private ListView debtMoneyList;
	private DetailContactObjectAdapter objectAdapter;
	private ListView debtObjectList;
	private List<Debt> objectList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.detail_contact);

		TextView whoseDebtText = (TextView) findViewById(R.id.whoseDebtTextViewDC);
		whoseDebtText.setTypeface(UIUtil.getBoldTypeface(this));
		// Same caption rule as DetailActivity: DEBTORS_DEBT shows the debtors caption, any other
		// value shows my_debt.
		if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
			whoseDebtText.setText(R.string.debtors);
		} else {
			whoseDebtText.setText(R.string.my_debt);
		}
		
		layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
		
		layoutContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
					
				// The contact is read when the click happens, not when the listener is set.
				SelectionUtil.openContactInPhonebook(DetailContactActivity.this, SolreLorApplication.getInstance().getWorkContact());			
			}
		});
		
		Button addDebtButton = (Button) findViewById(R.id.addDebtButtonDDC);
		
		addDebtButton.setOnClickListener(new OnClickListener() {
		
			public void onClick(View view) {			
				
				callNewActivity(AddDebtActivity.class);			
			}
		});
        
		settingsButton = (Button) findViewById(R.id.settingsButtonDDC);
		
		settingsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				openOptionsMenu();
			}
		});
			
		contactName = (TextView) findViewById(R.id.contactNameTextViewDC);
		contactName.setTypeface(UIUtil.getBoldTypeface(this));
		contactName.measure(0, 0);
		
		ImageView contacPhotoImage = (ImageView) findViewById(R.id.contactPhotoImageViewDC);

		try {
			
			ContactBean contact = SolreLorApplication.getInstance().getWorkContact();
			
			// Both the name and the id must be present: the name fills the header, and the id is
			// needed for the photo lookup and for the debt queries in createDebtsLists.
			if ((contact != null) && (contact.getName() != null) && (contact.getId() != null)) {
				contactName.setText(SelectionUtil.fixNull(contact.getName())); 

				ImageHelper.displayImage(this, SelectionUtil.getContactPhotoURI(getContentResolver(), contact.getId()), contacPhotoImage, R.drawable.contact);
			} else {
				// Without a usable contact, this screen is replaced by MainActivity and finished.
				callNewActivityAndFinishCurrent(MainActivity.class);
			}
			
		} catch (Exception e) {
			// Any exception while loading the header is passed to handleError and also leads back
			// to MainActivity.
			SelectionUtil.handleError(this, e);
			callNewActivityAndFinishCurrent(MainActivity.class);
		}			
	}	

	@Override
	protected void onStart() {
		super.onStart();
		
		createDebtsLists();
	}		
	
	 private void createDebtsLists(){
		 
		// Starts at 0 and keeps that value if reading the work contact throws.
		Long contactId = 0l;
		
		try {
			contactId = SolreLorApplication.getInstance().getWorkContact().getId();
		} catch (Exception e) {
			callNewActivityAndFinishCurrent(MainActivity.class);		 
		}
			 
			List<Debt> moneyList = SelectionUtil.getContactDebtMoney(this, contactId, true);			
			debtMoneyList = (ListView) findViewById(R.id.moneqDebtListDDC);	 		
			 
			// A new adapter is built on each call, so the list always shows the latest query
			// result.
			moneyAdapter = new DetailContactMoneyAdapter(this, R.layout.detail_contact_item_money, moneyList);
			debtMoneyList.setAdapter(moneyAdapter);			 
			UIUtil.setListViewHeightBasedOnChildren(debtMoneyList);
			debtMoneyList.invalidate();
			
			// A null or empty result hides the list completely instead of leaving an empty area;
			// the object list below follows the same rule.
			if ((moneyList == null) || (moneyList.size() == 0 )) {
				debtMoneyList.setVisibility(View.GONE);
			} else {
				debtMoneyList.setVisibility(View.VISIBLE);
			}
				
			objectList = SelectionUtil.getContactDebtObject(this, contactId, true);			
			debtObjectList = (ListView) findViewById(R.id.objectDebtListDDC);	 		
			 
			objectAdapter = new DetailContactObjectAdapter(this, R.layout.detail_contact_item_object, objectList);
			debtObjectList.setAdapter(objectAdapter);
			 
			UIUtil.setListViewHeightBasedOnChildren(debtObjectList);
			debtObjectList.invalidate();
			
			if ((objectList == null) || (objectList.size() == 0 )) {
				debtObjectList.setVisibility(View.GONE);
			} else {
				debtObjectList.setVisibility(View.VISIBLE);
			}			
	 }

	 
	@Override
	 public void updateLists(){
		 
		 // Only the sizes are needed here: when both lists are empty, for example after the
		 // contact's last debt is closed, the screen finishes and returns to the previous one.
		 int countDebtObject = SelectionUtil.getContactDebtObject(this, SolreLorApplication.getInstance().getWorkContact().getId(), true).size();
		 int countDebtMoney = SelectionUtil.getContactDebtMoney(this, SolreLorApplication.getInstance().getWorkContact().getId(), true).size();
		 
		 if ((countDebtObject == 0 ) && (countDebtMoney == 0)) {
			 finish();
		 } else {
			 
			 createDebtsLists();
		 }		 	 
	 }
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
}
