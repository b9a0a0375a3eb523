/*
 * Lists the open contacts from the shared debt store and lets the user add one. onCreate wires a
 * switch button that replaces this screen with PhoneBookContactsActivity, a settings button that
 * opens the options menu and an add button that opens a dialog, and fills the list from
 * SelectionUtil.getOpenContact() through OtherContactsAdapter. The dialog's OK handler rejects
 * names already present, capitalises the first letter, gives the contact a time-based id, marks it
 * open, appends it to ItemSinglton's contact list, starts XMLUtil.SaveTask and rebuilds the
 * adapter so the new entry appears.
 */
package com.solrelor.gui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Contact;

import java.util.Calendar;

public class OtherContactsActivity extends CommonActivity {

	private Typeface typeBold;
	private Button switchButton;
	private Button settingsButton;
	private Button addButton;
	private ListView contactList;
	private OtherContactsAdapter adapter;
	/**
	 * Only receives the bold typeface; no click listener is attached to it.
	 */
	private Button swithButtonFake;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_contacts);
		typeBold = UIUtil.getBoldTypeface(this);
		switchButton = (Button) findViewById(R.id.switchPhoneBookButtonOC);
		switchButton.setTypeface(typeBold);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNewActivityAndFinishCurrent(PhoneBookContactsActivity.class);
			}
		});
		swithButtonFake = (Button) findViewById(R.id.switchOtherContacButtonOC);
		swithButtonFake.setTypeface(typeBold);
		settingsButton = (Button) findViewById(R.id.settingsButtonOC);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		addButton = (Button) findViewById(R.id.addContactButtonOC);
		addButton.setTypeface(typeBold);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAddDialog();
				// dialog.show() does not block, so this runs before any contact is added; the new
				// entry appears through invalidateContactList, called from the dialog's OK
				// handler.
				contactList.invalidate();
			}
		});
		contactList = (ListView) findViewById(R.id.otherContactsList);
		XMLUtil.printXml(this);
		adapter = new OtherContactsAdapter(this, R.layout.item, SelectionUtil.getOpenContact());
		contactList.setAdapter(adapter);
	}
	
	private void createAddDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.add_contact);
		dialog.setTitle(getString(R.string.add_contact) + "                      ");
		final EditText nameText = (EditText) dialog.findViewById(R.id.addContactAC);
		Button cancel = (Button) dialog.findViewById(R.id.canselButtonAC);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		Button add = (Button) dialog.findViewById(R.id.okButtonAC);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Contact newContact = new Contact();
				// An empty name saves nothing and just closes the dialog at the cancel below; a
				// duplicate name shows an alert and returns early, leaving the dialog open for
				// editing.
				if (!SelectionUtil.isEmpty(nameText.getText().toString())) {
					if (SelectionUtil.isExistContact(nameText.getText().toString())) {	
						UIUtil.showAllertDialog(OtherContactsActivity.this, getString(R.string.allert_exist_contact));
						return;
					} else {
						newContact.setName(SelectionUtil.bigFirstChar(nameText.getText().toString()));
					}
					// The id is the wall-clock time in milliseconds at the moment OK is pressed.
					newContact.setId(Calendar.getInstance().getTimeInMillis());
					newContact.setOpen(true);
					// The in-memory list changes first, and the save task is then started with
					// this activity as its argument.
					ItemSinglton.getInstance().getAllDebts().getAllContact().add(newContact);
					new XMLUtil.SaveTask().execute(OtherContactsActivity.this);
					invalidateContactList();
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	protected void invalidateContactList() {
        // A new adapter is built because it takes the result of getOpenContact() at construction,
        // so only a fresh query includes the contact just added.
        adapter = new OtherContactsAdapter(this, R.layout.item, SelectionUtil.getOpenContact());
        contactList.setAdapter(adapter);
        contactList.invalidate();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
}
