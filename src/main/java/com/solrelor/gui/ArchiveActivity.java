/*
 * Shows the closed debts returned by SelectionUtil.getAllCloseDebt in a list, with one button that
 * deletes all of them after a confirmation and another that opens the options menu. Deleting
 * removes each closed debt from the shared debt list held by ItemSinglton and starts one
 * asynchronous XMLUtil.SaveTask. It then rebuilds the adapter from a fresh query so the list drops
 * the removed rows. ArchiveAdapter calls back into invalidateList after deleting a single debt, so
 * both delete paths share the same refresh.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;

public class ArchiveActivity extends CommonActivity {

	private ArchiveAdapter adapter;

	private ListView listItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archive);
		Button button = (Button) findViewById(R.id.deleteButtonAr);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createDeleteDialog();
			}
		});
		Button settings = (Button) findViewById(R.id.settingsButtonAr);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		// Setup listView
		listItem = (ListView) findViewById(R.id.itemListViewAr);
		// The adapter gets the list as it is at this moment; later changes to the store show only
		// after invalidateList builds a new adapter.
		adapter = new ArchiveAdapter(this, R.layout.arhive_item,
				SelectionUtil.getAllCloseDebt());
		listItem.setAdapter(adapter);
		UIUtil.setListViewHeightBasedOnChildren(listItem);

		TextView caption = (TextView) findViewById(R.id.captionTextViewAr);
		caption.setText(getResources().getString(R.string.archive)
				.toUpperCase());
		caption.setTypeface(UIUtil.getBoldTypeface(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	private void deleteAll() {
		// Each closed debt is removed from the store's full debt list; the save is started once,
		// after the loop.
		for (Debt debt : SelectionUtil.getAllCloseDebt()) {
			ItemSinglton.getInstance().getAllDebts().getAllDebts().remove(debt);
		}
		new XMLUtil.SaveTask().execute(this);
	}

	private void createDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.question_delete_all_debts)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The order matters: invalidateList queries getAllCloseDebt again,
								// so it must run after the removals.
								deleteAll();
								invalidateList();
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
	 * Public so ArchiveAdapter can refresh the screen after a single delete; a new adapter
	 * replaces the old one, because the old one still holds the earlier list.
	 */
	public void invalidateList() {
		adapter = new ArchiveAdapter(this, R.layout.arhive_item,
				SelectionUtil.getAllCloseDebt());
		listItem.setAdapter(adapter);
		listItem.invalidate();
	}

}
