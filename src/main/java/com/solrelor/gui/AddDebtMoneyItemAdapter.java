/*
 * List adapter for editing the money amounts of a debt, one row per Summa, with an amount field, a
 * currency button and an add-or-delete button. Rows are recycled through a ViewHolder stored as
 * the view's tag. The holder's sum field follows whichever Summa the row shows now, so listeners
 * created once still write to the right object. Edits go straight into the Summa objects of the
 * shared list, while adding and removing rows is handed back to AddDebtActivity.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.bean.Summa;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.UIUtil;

import java.util.List;

public class AddDebtMoneyItemAdapter extends ArrayAdapter<Summa> {

	/**
	 * Same list passed to the ArrayAdapter, so getSummaList returns the very objects being edited.
	 */
	private List<Summa> summaList;
	private AddDebtActivity activity;

	static class ViewHolder {
		public TextView summaText;
		public EditText summaEdit;
		public Button currencyButton;
		public Button addButton;
		/**
		 * The Summa the row shows now; it is null only before the row's first binding.
		 */
		public Summa sum;
	}
	
	public List<Summa> getSummaList() {
		return summaList;
	}

	public AddDebtMoneyItemAdapter(AddDebtActivity activity, int textViewResourceId, List<Summa> summaList) {
		super(activity, textViewResourceId, summaList);
		this.activity = activity;
		this.summaList = summaList;
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// The typeface is fetched again on every bind.
		Typeface type = UIUtil.getBoldTypeface(activity);
		
		if (convertView == null) {
		      LayoutInflater inflater = activity.getLayoutInflater();
		      convertView = inflater.inflate(R.layout.summa_list_item, null, true);
		      
		      holder = new ViewHolder();
		      holder.summaText = (TextView) convertView.findViewById(R.id.summaTextViewSLI);
		      holder.summaText.setTag(holder);
		      holder.summaText.setFocusableInTouchMode(true);
		      holder.summaText.setTypeface(type);
		      
		      holder.summaEdit = (EditText) convertView.findViewById(R.id.summaEditTextSLI);
		      holder.summaEdit.setTag(holder);
		      
		      holder.currencyButton = (Button) convertView.findViewById(R.id.currencyButtonSLI);
		      holder.currencyButton.setTag(holder);
		      holder.currencyButton.setTypeface(type);
		      
		      holder.addButton = (Button) convertView.findViewById(R.id.addButtonSLI);
		      holder.addButton.setTag(holder);
		      
		      convertView.setTag(holder);
		    } else {
		      holder = (ViewHolder) convertView.getTag();
		    }
		    
		    
		// Kept to tell apart a first binding (null), a rebind of the same Summa, and a recycled
		// row that now shows another Summa.
		final Summa previousSum = holder.sum;
		holder.sum = summaList.get(position);
		
		// Only positive amounts are written into the field. Null, zero or negative amounts leave
		// the field's text as it is while the row shows the same Summa; a row that showed
		// another Summa is cleared.
		if(!summaList.get(position).isEmpty()) {
			holder.summaEdit.setText(summaList.get(position).getSumma().toString());
		} else if (previousSum != holder.sum) {
			holder.summaEdit.setText("");
		}
		
		// Listeners read boundHolder.sum when the event fires, not when they were created, so they
		// follow the row through recycling.
		final ViewHolder boundHolder = holder;//we using it literally only to do it 'final'
		
		// Each edit is parsed into the bound Summa. Empty text clears it to null, and unparsable
		// text shows a toast and keeps the old amount. A new row view gets its one watcher here.
		if (previousSum == null) {
			holder.summaEdit.addTextChangedListener(new TextWatcher(){
			    public void afterTextChanged(Editable s) {
			    	try {
			    		// A setText during a rebind also fires this watcher, which copies the
			    		// shown text back into the newly bound Summa.
			    		boundHolder.sum.setSumma(boundHolder.summaEdit.getText().toString().trim());
			    	} catch(NumberFormatException e) {
			    		// After bad input, the Summa keeps its last parsed amount while the field
			    		// still shows the bad text.
			    		Toast.makeText(activity, R.string.allert_empty_summa, Toast.LENGTH_SHORT).show();
			    	}
			    }
			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
			    public void  onTextChanged(CharSequence s, int start, int before,int count){}
			});
		}

		holder.currencyButton.setText(summaList.get(position).getCurrency());
		// A fresh click listener replaces the old one on each bind. The text watcher is added only
		// once because watchers stack rather than replace.
		holder.currencyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCurrencyDialog(boundHolder.currencyButton, boundHolder.sum);
						
			}
		});
		
		holder.addButton.setTypeface(type);
		// The last row shows the add icon and every other row a delete icon; the click handler
		// below repeats this test against the list itself.
		if(position == summaList.size() - 1) {
			holder.addButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_add_toolbar));
		} else {
			holder.addButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_delete));
		}
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activity.isProVersion()) {
					// Summa does not override equals, so this tests whether the bound object is
					// the list's last element.
					if(summaList.get(summaList.size() - 1).equals(boundHolder.sum)) {
						activity.addSumma();
					} else {
						activity.deleteSumma(boundHolder.sum);
					}
					
				} else {
					// In the lite edition, both adding and deleting amounts are blocked behind the
					// upgrade dialog.
					UIUtil.showGotoProDialog(activity);
				}
			}
		});

	    return convertView;
	}
	
	private void showCurrencyDialog(final Button button, final Summa sum) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Currency choices come from the shared debt list, not from CurrencyEnum.
		final List<String> currencyList = ItemSinglton.getInstance().getAllDebts().getCurrencyList();

		
		builder.setTitle(R.string.currency);
		// -1 preselects nothing. Tapping an item sets the button text and the Summa's currency
		// together, then closes the dialog.
		builder.setSingleChoiceItems(currencyList.toArray(new CharSequence[currencyList.size()])
				, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	button.setText(currencyList.get(item));
		    	sum.setCurrency(button.getText().toString());
		        dialog.cancel();
		    }
		});
		builder.show();
	}

}
