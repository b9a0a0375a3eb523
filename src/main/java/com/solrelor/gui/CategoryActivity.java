/*
 * Lists categories from SelectionUtil.getOpenCategory, filtered by the application's show-all
 * setting, and lets the user add one through a dialog. A name that already exists is refused with
 * an alert; any other non-empty name becomes a Category marked as user-made and open, is added to
 * the ItemSinglton store, is saved asynchronously, and the list is rebuilt through updateLists.
 * CategoryAdapter calls updateLists after closing a category, and tapping a row there stores the
 * selection and finishes this activity.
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
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Category;

import java.util.List;

public class CategoryActivity extends CommonActivity {

	private CategoryAdapter adapter;

	private ListView categoryList;
	private Button addButton;
	private Button settingsButton;
	/**
	 * The bold typeface is loaded once and shared by the label and the add button.
	 */
	private Typeface type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		type = UIUtil.getBoldTypeface(this);
		TextView cateLabel = (TextView) findViewById(R.id.categoryLabelTextViewC);
		cateLabel.setTypeface(type);
		cateLabel.setText(R.string.category);
		addButton = (Button) findViewById(R.id.addCategoryButtonC);
		addButton.setTypeface(type);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAddDialog();
				// createAddDialog returns as soon as the dialog is shown, so this runs before any
				// input; the refresh after an add comes from updateLists.
				categoryList.invalidate();
			}
		});
		settingsButton = (Button) findViewById(R.id.settingsButtonC);
		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		categoryList = (ListView) findViewById(R.id.categoryListC);
		List<Category> categoryArrayList = SelectionUtil
				.getOpenCategory(SolreLorApplication.getInstance()
						.isShowAllCategoryItem());
		adapter = new CategoryAdapter(this, R.layout.item, categoryArrayList);
		categoryList.setAdapter(adapter);
	}

	private void createAddDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.add_category);
		dialog.setTitle(getString(R.string.add_category)
				+ "                       ");
		final EditText name = (EditText) dialog
				.findViewById(R.id.addCategoryACY);
		Button cancel = (Button) dialog.findViewById(R.id.canselButtonACY);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button ok = (Button) dialog.findViewById(R.id.okButtonAC);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name closes the dialog without adding anything.
				if (!SelectionUtil.isEmpty(name.getText().toString())) {
					if (SelectionUtil.isExistCategory(name.getText().toString())) {
						UIUtil.showAllertDialog(CategoryActivity.this,
								getString(R.string.allert_category));
						// keep the dialog open so the name can be changed
						return;
					} else {
						Category category = new Category();
						// The id is the entered name passed through SelectionUtil.bigFirstChar;
						// user categories show their id as their label in CategoryAdapter.
						category.setId(SelectionUtil.bigFirstChar(name.getText().toString()));
						// Marking it as the user's own makes CategoryAdapter show the id text
						// instead of looking up a CategoryEnum name.
						category.setMy(true);
						category.setOpen(true);
						ItemSinglton.getInstance().getAllDebts()
								.getCategoryList().add(category);
						new XMLUtil.SaveTask().execute(CategoryActivity.this);
						updateLists();
					}
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}


	@Override
	public void updateLists() {
		adapter = new CategoryAdapter(this, R.layout.item,
				SelectionUtil.getOpenCategory(SolreLorApplication.getInstance()
						.isShowAllCategoryItem()));
		categoryList.setAdapter(adapter);
		categoryList.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
		
}
