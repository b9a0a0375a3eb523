/*
 * Shows each debt part as an editable row holding a sum, a return date, a delete button and a date
 * button, and keeps every edit in the row's PartMoneyDeptItem. getView builds or reuses a row
 * through its ViewHolder, fills it from the list item at that position, and attaches fresh
 * listeners. Key-up events parse the sum, recolour it and ask the activity to recompute the total.
 * Deletes and totals go through the owning activity, which shares the same list with this adapter.
 */
package com.solrelor.gui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditDebtMoneyItemAdapter extends ArrayAdapter<PartMoneyDeptItem> {
	/**
	 * Cached child views of one row, stored as the row's tag so a recycled row skips findViewById;
	 * item is the list entry the row currently shows.
	 */
	static class ViewHolder {
	    public EditText summaEdit;
	    public Button currencyButton;
	    public Button deleteButton;
	    public TextView returnDateText;
	    public Button dateButton;

	    public PartMoneyDeptItem item;
	  }

	/**
	 * Owning screen, used for inflating, resources, dialogs and the refreshSumma and deleteSumma
	 * callbacks.
	 */
	private EditDebtMoneyActivity activity; 
	private List<PartMoneyDeptItem> summaList;
	
	public EditDebtMoneyItemAdapter(EditDebtMoneyActivity activity, List<PartMoneyDeptItem> summaList) {
		super(activity, R.layout.edit_summa_list_item, summaList);
		this.activity = activity;
		this.summaList = summaList;

	}
	
	/**
	 * Colours the sum red only when it is negative: for a sum of -5, ZERO.compareTo(-5) returns 1.
	 * Zero and positive sums use the normal text colour. holder.item must already be set.
	 */
	static void updateTextColor(ViewHolder holder) {
		EditText edit = holder.summaEdit;
		if (BigDecimal.ZERO.compareTo(holder.item.getSumma()) == 1) {
			edit.setTextColor(Color.RED);
		} else {
	    	edit.setTextColor(edit.getResources().getColor(R.color.blackText));
		}	
	}

	/**
	 * A recycled row still carries listeners bound to its holder, so all listeners are attached
	 * again on every call. They read rowHolder.item when they fire, so they act on whichever item
	 * the row shows at that moment.
	 */
	public View getView(int currentPosition, View convertView, ViewGroup parent) {

		Typeface type = UIUtil.getBoldTypeface(activity);

		View rowView = convertView;
	    final ViewHolder rowHolder;
		 if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.edit_summa_list_item, null, true);

			// configure view holder
			rowHolder = new ViewHolder();
			rowHolder.returnDateText = (TextView) rowView.findViewById(R.id.summaTextViewSLI);
			rowHolder.summaEdit = (EditText) rowView.findViewById(R.id.summaEditTextSLI);
			rowHolder.currencyButton= (Button) rowView.findViewById(R.id.currencyButtonSLI);
			rowHolder.deleteButton = (Button) rowView.findViewById(R.id.addButtonSLI);
			rowHolder.dateButton = (Button) rowView.findViewById(R.id.dateButton);
			rowView.setTag(rowHolder);
		}
		else {
			rowHolder = (ViewHolder) rowView.getTag();
		}
		
		// Rebinds the holder on every call because a recycled row may have shown another position.
		rowHolder.item = summaList.get(currentPosition);
		
		rowHolder.currencyButton.setVisibility(View.GONE);
		rowHolder.returnDateText.setTypeface(type);
		rowHolder.returnDateText.setText(SelectionUtil.formatLocalizedDate(activity, rowHolder.item.getReturnDate()));
		// The sum text is set only for items that report non-empty.
		if (!rowHolder.item.isEmpty()) {
		  	rowHolder.summaEdit.setText(rowHolder.item.getSumma().toString());
		  	updateTextColor(rowHolder);
		}

		// processing key events
		rowHolder.summaEdit.setOnKeyListener(new View.OnKeyListener() {
		    	@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
		    		boolean result;

		    		String sSumma = ((EditText) v).getText().toString().trim();
			    	// Only key-up is handled and consumed. Returning false for key-down lets the
			    	// EditText insert the character first, so the parsed text already includes it.
			    	if (event.getAction() == KeyEvent.ACTION_UP) {
						// Empty or unparsable text such as "-" sets the sum to zero. The total is
						// refreshed below in every case.
						if (SelectionUtil.notEmpty(sSumma)) {
						    try {
								rowHolder.item.setSumma(new BigDecimal(sSumma));
						  	} catch (NumberFormatException nfe){
							  	// incorrect summa
							  	rowHolder.item.setSumma(BigDecimal.ZERO);
						  	}						  
						}
						else { 
							// empty summa
							rowHolder.item.setSumma(BigDecimal.ZERO);
						}
				    	updateTextColor(rowHolder);
						activity.refreshSumma();
						result = true;					  
				}
				else
					result = false;
				return result;		
		   }
		  });

		  // configure delete button
		  rowHolder.deleteButton.setTypeface(type);
		  // The last row has no visible delete button, so at least one entry always stays in the
		  // list.
		  if (currentPosition == summaList.size()-1) {
			  // last item, hide Delete button
			  rowHolder.deleteButton.setVisibility(View.GONE);
		  }
		  else {
			  rowHolder.deleteButton.setVisibility(View.VISIBLE);
			  rowHolder.deleteButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_delete));
		  }
		  // Compares against the current last entry at click time, because the list may have
		  // changed since this row was bound.
		  rowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  // do not delete last item
					  if (!rowHolder.item.equals(summaList.get(summaList.size()-1))) {
						  activity.deleteSumma(rowHolder.item);
					  }
				  }
			  });
		  
		  // The picker starts from the date shown in the row, parsed back from its localized text.
		  // Calendar and DatePickerDialog both count months from zero, so values pass through
		  // without adjustment.
		  View.OnClickListener selectDateListener = new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                // date picker
	              	final Calendar mcurrentDate = Calendar.getInstance();
	              	mcurrentDate.setTime(SelectionUtil.parseLocalizedDate(activity, rowHolder.returnDateText.getText().toString()));
	              	
	                // init date picker with item date
	                int	mYear = mcurrentDate.get(Calendar.YEAR);
	                int	mMonth = mcurrentDate.get(Calendar.MONTH);
	                int	mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
	                DatePickerDialog mDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
	                        @Override
	                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
		                        // date set handler
	                            Calendar myCalendar = Calendar.getInstance();
	                            // Starts from the current moment, so only the year, month and day
	                            // come from the picker. The time of day stays at the moment of
	                            // selection.
	                            myCalendar.set(Calendar.YEAR, selectedyear);
	                            myCalendar.set(Calendar.MONTH, selectedmonth);
	                            myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

	                            rowHolder.returnDateText.setText(SelectionUtil.formatLocalizedDate(activity, myCalendar.getTime()));
	                            rowHolder.item.setReturnDate(myCalendar.getTime());
	                    }
	                }, mYear, mMonth, mDay);
	  
	                mDatePicker.show();  
	            }
	        };
	        rowHolder.dateButton.setOnClickListener(selectDateListener);

		return rowView;
	}
	
	/**
	 * Returns the shared list, creating an empty one when the field is null.
	 */
	public List<PartMoneyDeptItem> getSummaList() {
		if (summaList == null)
			summaList = new ArrayList<PartMoneyDeptItem>();
		return summaList;
	}
}
