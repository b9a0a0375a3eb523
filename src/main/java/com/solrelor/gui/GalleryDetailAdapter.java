/*
 * Shows one row per contact with the contact's name, photo, total money debt and number of object
 * debts. getView inflates detail_contact_folder only when no recycled row is given, keeps the
 * row's views in a ViewHolder stored as the view's tag, and then fills them from the contact at
 * that position. The money total is first computed in the application's default currency. The
 * row's currency button opens showCurrencyDialog, which lists the codes of all CurrencyEnum
 * values. Choosing one rewrites the button and recomputes the total through
 * SelectionUtil.getAllSumma for the application's current whose-debt setting.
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
import android.widget.TextView;

import com.solrelor.bean.ContactBean;
import com.solrelor.bean.CurrencyEnum;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List of contacts with their debts.
 */
public class GalleryDetailAdapter extends ArrayAdapter<ContactBean> {

    /**
     * The same list is given to the superclass; getView and getItem index into this reference
     * directly.
     */
    private List<ContactBean> contactList;
    private DetailActivity activity;

    public GalleryDetailAdapter(DetailActivity activity, int textViewResourceId,
            List<ContactBean> contactList) {
        super(activity, textViewResourceId, contactList);
        this.activity = activity;
        this.contactList = contactList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        final ViewHolder clickHolder;
        final Typeface type = UIUtil.getBoldTypeface(activity);
        final Typeface typeBold = UIUtil.getBoldTypeface(activity);
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups run
        // only for newly inflated rows.
        if (convertView == null) {
            LayoutInflater vi = (activity).getLayoutInflater();
            v = vi.inflate(R.layout.detail_contact_folder, null);
            holder = new ViewHolder();
            holder.contactName = (TextView) v.findViewById(R.id.contactNameTextViewD);
            holder.contactPhoto = (ImageView) v.findViewById(R.id.contactPhotoImageViewD);
            holder.moneyCount = (TextView) v.findViewById(R.id.moneyCountDebtTextViewDCF);
            holder.objectCount = (TextView) v.findViewById(R.id.objectCountDebtTextViewDCF);
            holder.currencyButton = (Button) v.findViewById(R.id.moneyContactCurrencyButtonDCF);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The holder's contact is overwritten on every bind, so a recycled row always refers to
        // the contact at the current position.
        holder.contact = contactList.get(position);
        // Final copy for the anonymous listener; it reads the holder at click time, so a click
        // acts on whatever contact the row shows then.
        clickHolder = holder;
        holder.contactName.setTypeface(type);
        holder.contactName.setText(holder.contact.getName());
        /* Set contact's photo */
        ImageHelper.displayImage(activity, SelectionUtil.getContactPhotoURI(
                activity.getContentResolver(), holder.contact.getId()), holder.contactPhoto,
                R.drawable.contact);

        holder.currencyButton.setTypeface(type);
        // The button is reset to the default currency on every bind, so a currency picked in the
        // dialog is not kept once the row is rebound. This must come before the money total below,
        // which reads the button text.
        holder.currencyButton.setText(SolreLorApplication.getInstance().getDefaultCurrency());
        // A fresh listener replaces the previous one on each bind, so a recycled button never
        // keeps the old contact id.
        holder.currencyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCurrencyDialog(activity, clickHolder.currencyButton, clickHolder.moneyCount,
                        clickHolder.contact.getId());

            }
        });
        holder.moneyCount.setTypeface(typeBold);
        // A null result from getContactDebtMoney shows "0". Any non-null result shows the total
        // for the currency now on the button.
        if (SelectionUtil.getContactDebtMoney(activity, holder.contact.getId(), true) != null) {
            holder.moneyCount.setText(SelectionUtil.getAllSumma(
                    holder.currencyButton.getText().toString(),
                    SolreLorApplication.getInstance().getWhoseDebt(), holder.contact.getId()));
        } else {
            holder.moneyCount.setText("0");
        }
        holder.objectCount.setTypeface(typeBold);

        // The count is the size of the returned list, so three object debts show "3". A null list
        // shows "0".
        if (SelectionUtil.getContactDebtObject(activity, holder.contact.getId(), true) != null) {
            holder.objectCount.setText(""
                    + SelectionUtil.getContactDebtObject(activity, holder.contact.getId(), true)
                            .size());
        } else {
            holder.objectCount.setText("0");
        }
        return v;
    }

    @Override
    public ContactBean getItem(int position) {
        return contactList.get(position);
    }

    /**
     * Caches the row's views plus the contact they currently display.
     */
    static class ViewHolder {
        public TextView contactName;
        public ImageView contactPhoto;
        public TextView moneyCount;
        public TextView objectCount;
        public Button currencyButton;
        public ContactBean contact;
    }

    /**
     * Static, taking any CommonActivity, so other screens can open the same picker for a button
     * and total text of their own.
     */
    public static void showCurrencyDialog(final CommonActivity activity, final Button button,
            final TextView sumText, final long contactId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final List<String> currencyList = new ArrayList<String>();
        for (CurrencyEnum item : CurrencyEnum.values()) {
            currencyList.add(item.getCode());
        }
        builder.setTitle(R.string.currency);
        // A checked index of -1 opens the list with nothing preselected. The clicked index maps
        // straight into currencyList, which is in CurrencyEnum.values() order.
        builder.setSingleChoiceItems(currencyList.toArray(new CharSequence[currencyList.size()]),
                -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        button.setText(currencyList.get(item));
                        sumText.setText(SelectionUtil.getAllSumma(button.getText()
                                .toString(),
                                SolreLorApplication.getInstance().getWhoseDebt(), contactId));
                        // The dialog closes right after a choice, so a single tap both picks the
                        // currency and recomputes the total.
                        dialog.cancel();
                    }
                });
        builder.show();
    }
}
