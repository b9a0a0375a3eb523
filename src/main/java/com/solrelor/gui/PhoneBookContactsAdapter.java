/*
 * Binds ContactBean entries to rows that show the bold name and the contact's photo. The photo URI
 * comes from SelectionUtil, using the contact id and the content resolver, and R.drawable.contact
 * is passed to ImageHelper as the fallback image. Tapping a row stores the bean as the
 * application's debt contact and finishes PhoneBookContactsActivity. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.bean.ContactBean;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.util.List;

public class PhoneBookContactsAdapter extends ArrayAdapter<ContactBean>{

	private List<ContactBean> contactList;

	private PhoneBookContactsActivity activity;

	
	public PhoneBookContactsAdapter(PhoneBookContactsActivity activity, int textViewResourceId, List<ContactBean> contactList) {
		super(activity, textViewResourceId, contactList);
		this.contactList = contactList;
		this.activity = activity; 
	}
	@Override
	public View getView(int currentPosition, View convertView, ViewGroup parent) {
		final Typeface type = UIUtil.getBoldTypeface(activity);
		
		View view = convertView;
			
        final ViewHolder holder; 
        
		// Child lookups happen once per inflated row; recycled rows reuse the tagged holder.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();	
			view = inflater.inflate(R.layout.contact_item,  null, true);			
			holder = new ViewHolder();
			holder.contactName = (TextView) view.findViewById(R.id.contactNameTextViewCI);
			holder.contactPhoto = (ImageView) view.findViewById(R.id.contactPhotoImageViewCI);
			holder.layout = (LinearLayout) view.findViewById(R.id.contactPhoneBookLinerLayout);	
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		holder.contact = contactList.get(currentPosition);	
		
		holder.contactName.setText(holder.contact.getName());		
		holder.contactName.setTypeface(type);
				
		// The photo is resolved on every bind, so a recycled row shows the image of its new
		// contact.
		Uri photoUri = SelectionUtil.getContactPhotoURI(activity.getContentResolver(),holder.contact.getId());  
		ImageHelper.displayImage(activity, photoUri, holder.contactPhoto, R.drawable.contact);	
		
		holder.layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Unlike OtherContactsAdapter, the bound bean itself is handed over rather than a
				// copy.
				SolreLorApplication.getInstance().setDebtContact(holder.contact)  ;
				activity.finish();							
			}
		});		
		return view;
	}	
	
	static class ViewHolder {
        public ContactBean contact;
        public TextView contactName;
        public ImageView contactPhoto;
        public LinearLayout layout;
        
    }

	
}
