/*
 * Shows each money debt of the current contact as a row with its status, total, balance and action
 * buttons. Rows are recycled through a ViewHolder kept in the view tag. Every bind rewrites all
 * texts, colours, visibilities and listeners, because a recycled row may still carry another
 * debt's state. Clicks open UIUtil dialogs, call closeMoneyDebtDialog, or store the debt in
 * SolreLorApplication and open EditDebtMoneyActivity.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.bean.ReminderEnum;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.Debt;

import java.util.List;

public class DetailContactMoneyAdapter extends ArrayAdapter<Debt> {

	private DetailContactActivity activity;
	private List<Debt> debtList;

	/**
	 * Cached row views plus the debt bound to the row, which the listeners read when they are
	 * clicked.
	 */
	static class ViewHolder {
		public TextView allSummaText;
		public TextView partSummaText;
		public TextView statusText;
		public LinearLayout detailItemLayout;
		public Debt debt;
		public Button closeButton;
		public Button addInfoButton;
		public Button reminderButton;
	}

	public DetailContactMoneyAdapter(DetailContactActivity activity,
			int textViewResourceId, List<Debt> objects) {
		super(activity, textViewResourceId, objects);
		this.activity = activity;
		debtList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Typeface type = UIUtil.getBoldTypeface(activity);		

		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.detail_contact_item_money,
					null, true);
			holder = new ViewHolder();

			holder.statusText = (TextView) rowView
					.findViewById(R.id.statusTextViewDDCIM);

			holder.allSummaText = (TextView) rowView
					.findViewById(R.id.allDebtTextViewDDCIM);

			holder.partSummaText = (TextView) rowView
					.findViewById(R.id.pertTextViewDDCIM);

			holder.detailItemLayout = (LinearLayout) rowView
					.findViewById(R.id.linearLayoutDCIM);

			holder.reminderButton = (Button)rowView.findViewById(R.id.bellButtonDCIM);                          
	        holder.addInfoButton = (Button)rowView.findViewById(R.id.addInfoButtonDCIM);	        
	        holder.closeButton = (Button)rowView.findViewById(R.id.closeButtonDCIM);	       

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Set again on every bind so the listeners act on the debt now shown, not on one from an
		// earlier use of the row.
		holder.debt = debtList.get(position);
		
		// The status id is mapped through StatusEnum to its localized name and upper-cased; when
		// the debt has an end date, the until caption and the return date are appended in
		// parentheses after that name.
		String status = StatusEnum.getById(holder.debt.getStatus()).getNameById(activity).toUpperCase();
		if (holder.debt.isEndDate()) {
			status = status + " (" + activity.getString(R.string.until) + " " +  holder.debt.getReturnDate()+ ")";
		}

		holder.statusText.setTypeface(type);
		holder.statusText.setText(status);
		// The status and the balance use the same getTrueColor value, so they always match for a
		// given debt.
		holder.statusText.setTextColor(UIUtil.getTrueColor(holder.debt));

		holder.allSummaText.setTypeface(type);
		holder.allSummaText.setText(holder.debt.getAllSumma() + " "+ holder.debt.getCurrency());

		holder.partSummaText.setTypeface(type);
		// The first amount is getAllSumma, while this one is the balance from countBalance; both
		// are followed by the debt's currency.
		holder.partSummaText.setText(SelectionUtil.countBalance(holder.debt) + " " + holder.debt.getCurrency());
		holder.partSummaText.setTextColor(UIUtil.getTrueColor(holder.debt));
		
		// The info button appears only when there is additional text; GONE removes it from the row
		// layout entirely.
		if (!SelectionUtil.isEmpty(holder.debt.getAddInfo())) {
    		holder.addInfoButton.setVisibility(View.VISIBLE);
    		
    		holder.addInfoButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					UIUtil.showAllertDialog(activity, holder.debt.getAddInfo(), activity.getResources().getString(R.string.add_info));
					
				}
			});    		
    	} else {
    		holder.addInfoButton.setVisibility(View.GONE);
    	}
		
		// The reminder button needs the pro version and a reminder other than NEVER; otherwise it
		// is made INVISIBLE, which keeps its space in the row, unlike the GONE used for the info
		// button.
		if (activity.isProVersion() && (!holder.debt.getReminders().getReminder().equalsIgnoreCase(ReminderEnum.NEVER.getId()))) {
			
			holder.reminderButton.setVisibility(View.VISIBLE);
			holder.reminderButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					UIUtil.showAllertDialog(activity, SelectionUtil.createTextFieldReminder(holder.debt.getReminders(), activity), activity.getResources().getString(R.string.reminder));					
				}
			});
    		
    	} else {
    		holder.reminderButton.setVisibility(View.INVISIBLE);
    	}
		
		holder.closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UIUtil.closeMoneyDebtDialog(holder.debt, activity);				
			}
		});		

		holder.detailItemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The debt is stored before the edit screen is started, so it is already in place
				// when EditDebtMoneyActivity begins.
				SolreLorApplication.getInstance().setEditDebt(holder.debt);
				activity.callNewActivity(EditDebtMoneyActivity.class);				
			}
		});		
		
		
		return rowView;
	}
}
