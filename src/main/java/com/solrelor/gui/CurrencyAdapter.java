/*
 * Binds each currency string to a row that shows its name and a delete button. Rows are recycled
 * through a ViewHolder stored in the view tag, and every bind refreshes the holder's currency and
 * attaches the delete listener again. Confirming a deletion removes the string from the adapter's
 * list, writes the list back to ItemSinglton, starts a save and asks the owning CommonActivity to
 * rebuild its lists.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;

import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<String> {

	private List<String> currencyList;
	private CommonActivity activity;


	/**
	 * Cached row views plus the currency currently bound to the row, which the delete listener
	 * reads when it is clicked.
	 */
	static class ViewHolder {
		public TextView currencyText;
		public LinearLayout layout;
		public Button deleteButton;
		public String currency;
	}


	public CurrencyAdapter(CommonActivity activity, int textViewResourceId, List<String> currencyList) {
		super(activity, textViewResourceId, currencyList);
		this.currencyList = currencyList;
		this.activity = activity;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Typeface type = UIUtil.getBoldTypeface(activity);
		
		// A non-null convertView is a recycled row that already carries its ViewHolder in its tag.
		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {

  		LayoutInflater inflater = activity.getLayoutInflater();
		rowView = inflater.inflate(R.layout.currency_item, null, true);
		holder = new ViewHolder();
		holder.currencyText = (TextView) rowView.findViewById(R.id.itemTextView);
		holder.layout = (LinearLayout) rowView.findViewById(R.id.contactLinearLayout);		
				
		holder.deleteButton = (Button) rowView.findViewById(R.id.deleteButton);	
		
		rowView.setTag(holder);
		} else {
		holder = (ViewHolder) rowView.getTag();
        }
		
		// Overwritten on every bind because a recycled row may have shown a different currency
		// before.
		holder.currency = currencyList.get(position);

		holder.currencyText.setTypeface(type);		
		holder.currencyText.setText(currencyList.get(position));
		
		
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					
					createDeleteDialog(holder.currency);				
				}
			});		
		
		return rowView;
	}
	

	private void createDeleteDialog(final String currency){		

		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	       
        // The dialog is not cancelable, so it closes only through OK or Cancel.
        builder.setMessage(activity.getString(R.string.question_currency) + " " +currency + "?").setCancelable(false).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {       
                    	                    	
                        // remove(Object) drops only the first entry that equals this string.
                        currencyList.remove(currency);
            			ItemSinglton.getInstance().getAllDebts().setCurrencyList(currencyList);	            			
            			new XMLUtil.SaveTask().execute(activity);
            			// In CurrencyActivity, updateLists replaces this adapter with a new one,
            			// so this instance is no longer shown after the deletion.
            			CurrencyAdapter.this.activity.updateLists();             
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         dialog.cancel();
                    }
                });
        builder.show();
	}
}
