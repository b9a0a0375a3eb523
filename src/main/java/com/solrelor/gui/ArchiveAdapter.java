/*
 * Renders each archived debt as a row showing the contact name, the close date, a money or object
 * icon, and either the total sum with its currency or the object name. Row views are recycled,
 * with their sub-views cached in a ViewHolder kept in the view's tag. Tapping a row hands the debt
 * to SolreLorApplication and opens the money or object edit screen. The row's delete button asks
 * for confirmation, removes that debt from the ItemSinglton store, starts a save, and asks
 * ArchiveActivity to rebuild its list.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;

import java.util.List;

public class ArchiveAdapter extends ArrayAdapter<Debt> {

	/**
	 * The same list given to the super constructor; getView reads its rows from it by position.
	 */
	private List<Debt> listItem;

	private ArchiveActivity activity;

	/**
	 * Besides the cached sub-views, it holds the debt currently bound to the row, which the click
	 * listeners read when they fire.
	 */
	static class ViewHolder {
		public TextView contactNameText;
		public TextView closeDateText;
		public TextView debtNameText;
		public TextView closeDateLabelText;
		public ImageView itemImage;
		public LinearLayout itemLayout;
		public Button deleteButton;
		/**
		 * Reassigned on every bind, so a recycled row's listeners act on the debt it shows now,
		 * not on the one it showed before.
		 */
		public Debt debt;
	}

	public ArchiveAdapter(ArchiveActivity activity, int textViewResourceId,
			List<Debt> listItem) {
		super(activity, textViewResourceId, listItem);
		this.activity = activity;
		this.listItem = listItem;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		Typeface type = UIUtil.getBoldTypeface(activity);
		// reuse views
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// With a null parent the attach flag has no effect; the inflated row is returned
			// unattached for the ListView to place.
			view = inflater.inflate(R.layout.arhive_item, null, true);
			viewHolder = new ViewHolder();

			viewHolder.contactNameText = (TextView) view
					.findViewById(R.id.contactNameTextViewArI);
			viewHolder.itemImage = (ImageView) view
					.findViewById(R.id.imageViewArI);
			viewHolder.closeDateText = (TextView) view
					.findViewById(R.id.returnDateTextViewArI);
			viewHolder.closeDateLabelText = (TextView) view
					.findViewById(R.id.captionReturnDateTextViewArI);
			viewHolder.debtNameText = (TextView) view
					.findViewById(R.id.debtNameTextViewArI);
			viewHolder.itemLayout = (LinearLayout) view
					.findViewById(R.id.itemLinearLayoutArI);
			viewHolder.deleteButton = (Button) view
					.findViewById(R.id.deleteButtonArI);
			// store the holder with the view.
			view.setTag(viewHolder);
		} else {
			// we've just avoided calling findViewById() on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolder) view.getTag();
		}
		// object item based on the position
		viewHolder.debt = listItem.get(position);
		viewHolder.contactNameText.setTypeface(type);
		viewHolder.contactNameText.setText(SelectionUtil.getContactNameByDebt(
				activity, viewHolder.debt));

		// The debt type picks the icon: money debts get button_money, all others button_object.
		if (listItem.get(position).isMoneyDept()) {
			viewHolder.itemImage.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.button_money));
		} else {
			viewHolder.itemImage.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.button_object));
		}
		viewHolder.closeDateLabelText.setTypeface(type);
		viewHolder.closeDateText.setTypeface(type);
		viewHolder.closeDateText.setText(SelectionUtil.formatLocalizedDate(
				activity, listItem.get(position).getEndDate()));

		viewHolder.debtNameText.setTypeface(type);
		// Money debts show sum and currency joined by a space, for example a sum of 150 with
		// currency EUR gives "150 EUR"; object debts show the object name.
		if (listItem.get(position).isMoneyDept()) {
			viewHolder.debtNameText.setText(listItem.get(position).getAllSumma()
					+ " " + listItem.get(position).getCurrency());
		} else {
			viewHolder.debtNameText.setText(listItem.get(position)
					.getObjectName());
		}
		// Listeners are set again on every bind, replacing those a recycled row had for its
		// earlier position.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hand the debt to the edit screen through the application object.
				SolreLorApplication.getInstance().setEditDebt(viewHolder.debt);
				// The debt type decides which edit screen opens.
				if (viewHolder.debt.isMoneyDept()) {
					activity.callNewActivity(EditDebtMoneyActivity.class);
				} else {
					activity.callNewActivity(EditDebtObjectActivity.class);
				}

			}
		});
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDeleteDialog(viewHolder.debt);

			}
		});
		return view;
	}

	private void createDeleteDialog(final Debt debt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.question_delete_debt).setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The store's list is changed directly; the adapter's own list is
								// the older query, so the activity rebuilds the adapter instead of
								// this adapter being notified.
								ItemSinglton.getInstance().getAllDebts()
										.getAllDebts().remove(debt);
								new XMLUtil.SaveTask().execute(activity);
								activity.invalidateList();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.show();
	}

}
