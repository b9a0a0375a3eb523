/*
 * Builds one list row per Debt for a contact's detail screen, reusing rows through a ViewHolder
 * stored in each view's tag. getView fills the row for the debt at the given position: a photo or
 * a default image, the upper-cased status with an optional return date, the capitalized object
 * name, and buttons shown according to the debt's extra info, its reminder setting and the
 * activity's pro flag. Tapping the name or the row stores the debt in the application instance and
 * then starts the edit activity. The close button passes the debt to a close dialog.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.bean.ReminderEnum;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.Debt;

import java.io.File;
import java.util.List;

public class DetailContactObjectAdapter extends ArrayAdapter<Debt> {
    private DetailContactActivity activity;
    /**
     * The same list given to the superclass; getView reads from it directly by position.
     */
    private List<Debt> debtList;

    public DetailContactObjectAdapter(DetailContactActivity activity, int textViewResourceId,List<Debt> debtList) {
        super(activity, textViewResourceId,debtList);
        this.activity = activity;
        this.debtList = debtList;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated; debt is
     * replaced on every bind.
     */
    static class ViewHolder {
        public TextView statusText;
        public TextView debtNameText;
        public Button reminderButton;
        public Button closeButton;
        public Button addInfoButton;
        public LinearLayout itemLayout;
        public Debt debt;
        public ImageView photoObjectImageView;
    }

    @Override
    public View getView(int currentPosition, View convertView, ViewGroup parent) {

        final Typeface type = UIUtil.getBoldTypeface(activity);

		View view = convertView;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached as the tag.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.detail_contact_item_object, null, true);

			final ViewHolder holder = new ViewHolder();
			holder.statusText = (TextView)view.findViewById(R.id.statusTextViewDDCIO);
			holder.debtNameText = (TextView)view.findViewById(R.id.debtNameTextViewDDCIO);
			holder.reminderButton = (Button)view.findViewById(R.id.bellButtonDCIO);
			holder.addInfoButton = (Button)view.findViewById(R.id.addInfoButtonDCIO);
			holder.closeButton = (Button)view.findViewById(R.id.closeButtonDCIO);
			holder.itemLayout = (LinearLayout)view.findViewById(R.id.linearLayoutDCIO);
            holder.photoObjectImageView = (ImageView)view.findViewById((R.id.photoObjectImageViewDCIO));
			view.setTag(holder);
		}
		// New and recycled rows both reach this point with a holder in their tag.
		final ViewHolder holder = (ViewHolder) view.getTag();

		// Rebinding matters because a recycled row may have shown another debt, and every listener
		// below reads holder.debt only when clicked.
		holder.debt = debtList.get(currentPosition);

        // Each branch sets the image explicitly, so a recycled row never keeps the previous debt's
        // picture.
        if (SelectionUtil.notEmpty(holder.debt.getPhotoUri())){
            ImageHelper.displayImage(activity, new File(holder.debt.getPhotoUri()),holder.photoObjectImageView,R.drawable.contact);
        } else {
            holder.photoObjectImageView.setImageResource(R.drawable.object);
        }

        String status = StatusEnum.getById(holder.debt.getStatus()).getNameById(activity).toUpperCase();
        // With an end date, the text becomes the status, then the localized word for until and the
        // return date in parentheses.
        if (holder.debt.isEndDate()){
            status = status + " (" + activity.getString(R.string.until) + " " + holder.debt.getReturnDate() + ")";
        }

		holder.statusText.setTypeface(type);
		holder.statusText.setText(status);
        holder.statusText.setTextColor(UIUtil.getTrueColor(holder.debt));

        holder.debtNameText.setTypeface(type);
		// An empty name is cleared rather than skipped, so text from a recycled row does not
		// linger.
		if (SelectionUtil.notEmpty(holder.debt.getObjectName())) {
			holder.debtNameText.setText(SelectionUtil.bigFirstChar(holder.debt.getObjectName()));
		} else {
			holder.debtNameText.setText("");
		}

        holder.debtNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolreLorApplication.getInstance().setEditDebt(holder.debt);
                activity.callNewActivity(EditDebtObjectActivity.class);
            }
        });

		// GONE removes the info button from the layout when the debt has no extra info.
		if (!SelectionUtil.isEmpty(holder.debt.getAddInfo())){
			holder.addInfoButton.setVisibility(View.VISIBLE);
			holder.addInfoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtil.showAllertDialog(activity, holder.debt.getAddInfo(), activity.getResources().getString(R.string.add_info));
				}
			});
		} else {
			holder.addInfoButton.setVisibility(View.GONE);
		}

        // The reminder button appears only in the pro version and when the debt's reminder is not
        // NEVER; the reminder value must not be null for equalsIgnoreCase.
        if (activity.isProVersion() && !holder.debt.getReminders().getReminder().equalsIgnoreCase(ReminderEnum.NEVER.getId())){
            holder.reminderButton.setVisibility(View.VISIBLE);
            holder.reminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.showAllertDialog(activity, SelectionUtil.createTextFieldReminder(holder.debt.getReminders(),activity), activity.getResources().getString(R.string.reminder));
                }
            });
        } else {
            // INVISIBLE, unlike the GONE used for the info button, keeps the button's space so the
            // rest of the row keeps its place.
            holder.reminderButton.setVisibility(View.INVISIBLE);
        }


		// The close button is wired on every row, whatever the debt's state.
		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIUtil.closeAllDebtDialog(holder.debt, activity);
			}
		});

		// A tap anywhere on the row has the same effect as tapping the name.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                SolreLorApplication.getInstance().setEditDebt(holder.debt);
                activity.callNewActivity(EditDebtObjectActivity.class);
			}
		});
		
		return view;
    }

}
