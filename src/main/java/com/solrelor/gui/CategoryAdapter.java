/*
 * Binds each Category to a row that shows its id for a user category, or the localized name of the
 * matching CategoryEnum for a built-in one. A tap stores the category as the selection in
 * SolreLorApplication and finishes the host activity. A long press asks whether to close it;
 * closing sets its open flag to false instead of removing it, starts a save, and calls the
 * activity's updateLists to rebuild the list.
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

import com.solrelor.bean.CategoryEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Category;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {

	private List<Category> categoryList;

	/**
	 * Typed as CommonActivity so any activity that overrides updateLists can host this adapter.
	 */
	private CommonActivity activity;

	static class ViewHolder {

		public Category category;
		public TextView categoryText;
		public LinearLayout layout;
	}

	public CategoryAdapter(CommonActivity activity, int textViewResourceId,
			List<Category> listCategory) {
		super(activity, textViewResourceId, listCategory);
		this.categoryList = listCategory;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		Typeface type = UIUtil.getBoldTypeface(activity);
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.item, null, true);
			viewHolder = new ViewHolder();
			viewHolder.categoryText = (TextView) view
					.findViewById(R.id.itemTextView);
			viewHolder.layout = (LinearLayout) view
					.findViewById(R.id.contactLinearLayout);
			// store the holder with the view.
			view.setTag(viewHolder);
		} else {
			// we've just avoided calling findViewById() on resource every time
			// just use the viewHolder
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.category = categoryList.get(position);
		viewHolder.categoryText.setTypeface(type);
		// User categories show their id as is; built-in ones resolve the id through CategoryEnum
		// to a localized name.
		if (categoryList.get(position).isMy()) {
			viewHolder.categoryText.setText(categoryList.get(position).getId());
		} else {
			viewHolder.categoryText.setText(CategoryEnum.getById(
					categoryList.get(position).getId()).getNameById(activity));
		}
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SolreLorApplication.getInstance().setSelectedCategory(
						viewHolder.category);
				// Finishing the host ends the choice; the selected category stays in
				// SolreLorApplication.
				activity.finish();
			}
		});
		viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				createDeleteDialog(viewHolder.category);
				// Returning true consumes the long press, so a plain click is not delivered as
				// well.
				return true;
			}
		});
		return view;
	}

	private void createDeleteDialog(final Category category) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(createDeleteCategoryMessage(category))
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The category stays in the store with its open flag cleared;
								// updateLists then queries the list again.
								category.setOpen(false);
								new XMLUtil.SaveTask().execute(activity);
								activity.updateLists();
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

	/**
	 * Joins the question text, a space, the category's label and a question mark, for example a
	 * user category with id Books gives the question followed by " Books?".
	 */
	private String createDeleteCategoryMessage(Category category) {
		String result = activity.getString(R.string.question_category) + " ";
		if (category.isMy()) {
			result = result + category.getId();
		} else {
			result = result
					+ CategoryEnum.getById(category.getId()).getNameById(
							activity);
		}
		result = result + "?";
		return result;
	}
}
