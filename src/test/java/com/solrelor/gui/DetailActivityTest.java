package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailActivityTest extends DebtScreensSupport {

    @Test
    public void foldersOpenTheContactsOpenDebtsAndThePhoneBook() throws Exception {
        long anna = addPhoneContact("Anna");
        long boris = addPhoneContact("Boris");
        addMoneyDebt(false, "100", "USD", anna, "Anna");
        addMoneyDebt(false, "50", "EUR", anna, "Anna");
        addObjectDebt(false, "Book", anna, "Anna", "book");
        addMoneyDebt(false, "20", "USD", boris, "Boris");
        addMoneyDebt(true, "70", "USD", boris, "Boris");

        Activity home = launch();
        click(home, R.id.debtorsLinearLayoutM);
        Activity detail = follow(home);
        assertEquals(detail.getString(R.string.debtors), text(detail, R.id.whoseDebtTextViewD));
        Gallery gallery = (Gallery) detail.findViewById(R.id.folderGalleryD);
        assertEquals(2, gallery.getAdapter().getCount());
        View folder = gallery.getChildAt(0);
        assertEquals("Anna", text(folder, R.id.contactNameTextViewD));
        assertEquals("100, ...", text(folder, R.id.moneyCountDebtTextViewDCF));
        assertEquals("1", text(folder, R.id.objectCountDebtTextViewDCF));

        click(folder, R.id.moneyContactCurrencyButtonDCF);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);   // EUR
        assertEquals("50, ...", text(folder, R.id.moneyCountDebtTextViewDCF));

        gallery.performItemClick(folder, 0, 0);
        Activity contact = follow(detail);
        assertEquals("Anna", text(contact, R.id.contactNameTextViewDC));
        assertEquals(2, ((ListView) contact.findViewById(R.id.moneqDebtListDDC)).getAdapter().getCount());
        assertEquals("Book", text(rows(contact, R.id.objectDebtListDDC).get(0), R.id.debtNameTextViewDDCIO));

        click(contact, R.id.layoutContact);
        Intent phoneBook = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, phoneBook.getAction());
        assertEquals(Contacts.CONTENT_URI.buildUpon().appendPath("" + anna).build(), phoneBook.getData());
    }

    @Test
    public void withoutDebtsThePromptOpensTheAddScreen() throws Exception {
        Activity home = launch();
        click(home, R.id.debtLinearLayoutM);
        Activity detail = follow(home);
        assertEquals(View.GONE, detail.findViewById(R.id.folderGalleryD).getVisibility());
        assertTrue(detail.findViewById(R.id.debtorsLinearLayoutD).isShown());
        click(detail, R.id.debtorsLinearLayoutD);
        assertEquals(AddDebtActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
