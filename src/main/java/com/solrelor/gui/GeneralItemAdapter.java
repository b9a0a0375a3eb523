/*
 * Binds each Debt to a general_item row showing the contact name, a photo, the debt's name or
 * balance, and buttons for extra info, reminder and closing. Money debts use the contact's photo
 * and show the balance from SelectionUtil.countBalance with its currency, plus the full sum only
 * when the two differ. Object debts load a photo from the debt's own file path and show the object
 * name. Rows are recycled through a ViewHolder tag, and every listener reads the holder's debt at
 * click time. Tapping a row stores that debt as the application's edit debt and opens the money or
 * object edit screen.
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
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.Debt;

import java.io.File;
import java.util.List;

/**
 * List of debts.
 */
public class GeneralItemAdapter extends ArrayAdapter<Debt> {

    private List<Debt> debtList;
    private CommonActivity activity;

    public GeneralItemAdapter(CommonActivity activity, int textViewResourceId,
            List<Debt> debtList) {
        super(activity, textViewResourceId, debtList);
        this.debtList = debtList;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        final ViewHolder clickHolder;
        Typeface type = UIUtil.getBoldTypeface(activity);
        // The findViewById lookups run only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            LayoutInflater vi = (activity).getLayoutInflater();
            // With a null root the attach flag has no effect, so the inflated row is returned
            // unattached for the ListView to place.
            v = vi.inflate(R.layout.general_item, null, true);
            holder = new ViewHolder();
            holder.contactNameText = (TextView) v.findViewById(R.id.contactNameTextViewGI);
            holder.contactPhoto = (ImageView) v.findViewById(R.id.contactPhotoImageViewGI);
            holder.debtName = (TextView) v.findViewById(R.id.nameDebtTextViewGI);
            holder.reminderButton = (Button) v.findViewById(R.id.bellButtonGI);
            holder.addInfoButton = (Button) v.findViewById(R.id.addInfoButtonGI);
            holder.closeButton = (Button) v.findViewById(R.id.closeButtonGI);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.linearLayoutGI);
            holder.allSummaText = (TextView) v.findViewById(R.id.allSummaTextViewGI);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Rebinding replaces the holder's debt, so a recycled row's listeners act on the debt now
        // shown.
        holder.debt = debtList.get(position);
        // Final reference so the anonymous listeners below can capture the holder.
        clickHolder = holder;
        holder.contactNameText.setTypeface(type);
        holder.contactNameText.setText(SelectionUtil.getContactNameByDebt(activity, holder.debt));
        // Money debts show the contact's photo, looked up by the debt's contact id.
        if (holder.debt.isMoneyDept()) {
            // Set contact's photo.
            ImageHelper.displayImage(activity, SelectionUtil.getContactPhotoURI(
                    activity.getContentResolver(), holder.debt.getContactId()),
                    holder.contactPhoto, R.drawable.contact);
        } else {
            // Object debts use the debt's own photo path. Any failure while loading that file
            // falls back to the default drawable.
            if (SelectionUtil.notEmpty(holder.debt.getPhotoUri())) {
                try {
                    // Get photo from file.
                    ImageHelper.displayImage(activity, new File(holder.debt.getPhotoUri()), holder.contactPhoto,
                            R.drawable.contact);
                } catch (Exception e) {
                    holder.contactPhoto.setImageResource(R.drawable.contact);
                }
            } else {
                // The default is set explicitly so a recycled row never keeps the previous debt's
                // photo.
                holder.contactPhoto.setImageResource(R.drawable.contact);
            }
        }

        holder.debtName.setTypeface(type);
        // UIUtil.getTrueColor picks the text colour from the debt itself.
        holder.debtName.setTextColor(UIUtil.getTrueColor(holder.debt));
        holder.allSummaText.setTypeface(type);
        if (holder.debt.isMoneyDept()) {
            holder.debtName.setVisibility(View.VISIBLE);
            // A balance of 150 with currency USD shows "150 USD".
            holder.debtName.setText(SelectionUtil.countBalance(holder.debt) + " "
                    + holder.debt.getCurrency());
            // If the balance equals the full sum, the second line is hidden. A balance of 150
            // against a full sum of 200 shows both "150 USD" and "200 USD".
            if (SelectionUtil.countBalance(holder.debt).equals(holder.debt.getAllSumma())) {
                holder.allSummaText.setVisibility(View.GONE);
            } else {                
                holder.allSummaText.setText(holder.debt.getAllSumma() + " " + holder.debt.getCurrency());
                holder.allSummaText.setVisibility(View.VISIBLE);
            }
        } else {
            // An object debt with an empty name hides the name line entirely rather than showing a
            // blank.
            if (SelectionUtil.isEmpty(holder.debt.getObjectName())) {
                holder.debtName.setVisibility(View.GONE);
            } else {
                holder.debtName.setVisibility(View.VISIBLE);
                holder.debtName.setText(holder.debt.getObjectName());
            }
            // Object debts never show the full-sum line.
            holder.allSummaText.setVisibility(View.GONE);
        }
        // Show the additional info button.
        if (!SelectionUtil.isEmpty(holder.debt.getAddInfo())) {
            holder.addInfoButton.setVisibility(View.VISIBLE);
            holder.addInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UIUtil.showAllertDialog(activity, clickHolder.debt.getAddInfo(), activity
                            .getResources().getString(R.string.add_info));
                }
            });
        } else {
            // Hidden buttons keep any earlier listener, but it cannot be clicked while the button
            // is gone.
            holder.addInfoButton.setVisibility(View.GONE);
        }
        // The bell shows only in the pro version, when reminders exist and their setting is not
        // NEVER. The NEVER check ignores letter case.
        if (activity.isProVersion() && holder.debt.getReminders() != null
                && !holder.debt.getReminders().getReminder().equalsIgnoreCase(ReminderEnum.NEVER.getId())) {
            holder.reminderButton.setVisibility(View.VISIBLE);
            holder.reminderButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UIUtil.showAllertDialog(activity,
                            SelectionUtil.createTextFieldReminder(clickHolder.debt.getReminders(),
                                    activity), activity.getResources().getString(R.string.reminder));
                }
            });
        } else {
            holder.reminderButton.setVisibility(View.GONE);
        }
        // The close dialog is chosen by debt type at click time, from the holder's current debt.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickHolder.debt.isMoneyDept()) {
                    UIUtil.closeMoneyDebtDialog(clickHolder.debt, activity);
                } else {
                    UIUtil.closeAllDebtDialog(clickHolder.debt, activity);
                }

            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The debt is stored before the edit screen starts, so it is in place as soon as
                // that screen begins.
                SolreLorApplication.getInstance().setEditDebt(clickHolder.debt);
                if (clickHolder.debt.isMoneyDept()) {
                    activity.callNewActivity(EditDebtMoneyActivity.class);
                } else {
                    activity.callNewActivity(EditDebtObjectActivity.class);
                }
            }
        });
        return v;
    }

    /**
     * Caches the row's views plus the debt they currently display.
     */
    static class ViewHolder {
        public TextView contactNameText;
        public ImageView contactPhoto;
        public TextView debtName;
        public Button reminderButton;
        public Button addInfoButton;
        public Button closeButton;
        public Debt debt;
        public LinearLayout itemLayout;
        public TextView allSummaText;
    }
}
