/*
 * Lists Contact entries as bold name rows for OtherContactsActivity. Tapping a row copies the
 * contact's name and id into a new ContactBean, stores it as the application's debt contact and
 * finishes the activity. A long press asks for confirmation before closing that contact. Rows are
 * recycled through a ViewHolder kept in each view's tag, and the holder's contact is reassigned on
 * every bind.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.bean.ContactBean;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Contact;

import java.util.List;

public class OtherContactsAdapter extends ArrayAdapter<Contact>{

	/**
	 * Same list handed to the superclass; getView reads rows from it by position.
	 */
	private List<Contact> contactList;

	private OtherContactsActivity activity;

	public OtherContactsAdapter(OtherContactsActivity activity, int textViewResourceId, List<Contact> listContact) {
		super(activity, textViewResourceId, listContact);
		this.contactList = listContact;
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Typeface type = UIUtil.getBoldTypeface(activity);	
		View view = convertView;

        final ViewHolder holder; 
		
		// Child views are looked up once per newly inflated row; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.item, null, true);	
			holder = new ViewHolder();
			holder.contactText = (TextView) view.findViewById(R.id.itemTextView);	
			holder.layout = (LinearLayout) view.findViewById(R.id.contactLinearLayout);
			view.setTag(holder);
					
		} else {
			holder = (ViewHolder)view.getTag();
		}

		holder.contact = contactList.get(position);	
		
		holder.contactText.setText(contactList.get(position).getName());
		holder.contactText.setTypeface(type);		
		
		// Listeners are replaced on every bind and read holder.contact at click time, so they act
		// on whichever contact the row shows now.
		holder.layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Only name and id are copied into the bean handed to the application.
				ContactBean contact = new ContactBean();
				contact.setName(holder.contact.getName());
				contact.setId(holder.contact.getId());
				SolreLorApplication.getInstance().setDebtContact(contact)  ;
				activity.finish();
			}
		});
		
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				createDeleteDialog(holder.contact);
				// Returning true consumes the long press, so releasing the finger does not also
				// trigger the normal click.
				return true;
			}
		});
		return view;
	}	
	
	private void createDeleteDialog(final Contact contact) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The message is the localized question followed directly by the contact name and " ?",
		// with no space added before the name.
		builder.setMessage(activity.getString(R.string.question_contact)+contact.getName()+" ?")
		       .setCancelable(false)
		       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // The contact is only marked closed, not removed from the data's full list,
		        	   // which holds this same object. The flag must be set before the save.
		        	   contact.setOpen(false);
			    	   new XMLUtil.SaveTask().execute(activity);
			    	   // SaveTask runs asynchronously, so it may still be running when
			    	   // invalidateContactList is called.
			    	   activity.invalidateContactList();	
		           }
		       })
		       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Per-row cache of child views plus the contact most recently bound to that row.
	 */
	static class ViewHolder {
	        public Contact contact;
	        public TextView contactText;
	        public LinearLayout layout;
	    }
		
}
