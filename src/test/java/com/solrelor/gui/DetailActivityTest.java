/*
 * Drives the debt detail screens through the UI. A home tile opens a gallery with one folder per
 * contact, and a folder opens that contact's debts. Two tests hand one adapter row from debt to
 * debt to check that a reused row drops what the previous debt left in it. Another resets the
 * static state after raising the application's debug flag, so the screen must load stored debts
 * itself. The last checks the prompt shown when no debt exists.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class DetailActivityTest extends DebtScreensSupport {

    @Test
    public void foldersOpenTheContactsOpenDebtsAndThePhoneBook() throws Exception {
        // The returned contact ids are passed to the debts, which ties each debt to a phone
        // contact the contact screen can later open.
        long anna = addPhoneContact("Anna");
        long boris = addPhoneContact("Boris");
        addMoneyDebt(false, "100", "USD", anna, "Anna");
        addMoneyDebt(false, "50", "EUR", anna, "Anna");
        addObjectDebt(false, "Book", anna, "Anna", "book");
        addMoneyDebt(false, "20", "USD", boris, "Boris");
        // The debt added with true lies on the other side of the ledger, so only the first four
        // debts count under the debtors tile.
        addMoneyDebt(true, "70", "USD", boris, "Boris");

        Activity home = launch();
        click(home, R.id.debtorsLinearLayoutM);
        Activity detail = follow(home);
        assertEquals(detail.getString(R.string.debtors), text(detail, R.id.whoseDebtTextViewD));
        Gallery gallery = (Gallery) detail.findViewById(R.id.folderGalleryD);
        // One folder per contact with a debt on this side: the first contact's three debts and the
        // second's 20 USD give two folders.
        assertEquals(2, gallery.getAdapter().getCount());
        View folder = gallery.getChildAt(0);
        assertEquals("Anna", text(folder, R.id.contactNameTextViewD));
        // The folder first shows its USD total, 100, and the object count is 1 for the book.
        assertEquals("100, ...", text(folder, R.id.moneyCountDebtTextViewDCF));
        assertEquals("1", text(folder, R.id.objectCountDebtTextViewDCF));

        click(folder, R.id.moneyContactCurrencyButtonDCF);
        // Item 0 of the currency dialog is EUR, so the folder's money total switches to the 50 EUR
        // debt.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);   // EUR
        assertEquals("50, ...", text(folder, R.id.moneyCountDebtTextViewDCF));

        gallery.performItemClick(folder, 0, 0);
        Activity contact = follow(detail);
        assertEquals("Anna", text(contact, R.id.contactNameTextViewDC));
        // Only the first contact's two money debts are listed; the object list holds the book
        // alone.
        assertEquals(2, ((ListView) contact.findViewById(R.id.moneqDebtListDDC)).getAdapter().getCount());
        assertEquals("Book", text(rows(contact, R.id.objectDebtListDDC).get(0), R.id.debtNameTextViewDDCIO));

        click(contact, R.id.layoutContact);
        Intent phoneBook = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, phoneBook.getAction());
        // The phone book is opened on the contact's own entry, its id appended to the contacts
        // content URI.
        assertEquals(Contacts.CONTENT_URI.buildUpon().appendPath("" + anna).build(), phoneBook.getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledObjectRowShowsOnlyItsOwnNameAndPhoto() throws Exception {
        long anna = addPhoneContact("Anna");
        // The drill has a photo, the book has none, and the third object has no name but does have
        // a photo.
        Debt drill = addObjectDebt(false, "Drill", anna, "Anna", "gadget");
        drill.setPhotoUri("/sdcard/DCIM/drill.jpg");
        Debt book = addObjectDebt(false, "Book", anna, "Anna", "book");
        Debt bike = addObjectDebt(false, null, anna, "Anna", "another");
        bike.setPhotoUri("/sdcard/DCIM/bike.jpg");
        // Written out after the photo paths are set so the screen reads them.
        XMLUtil.writeInXml(RuntimeEnvironment.getApplication());
        ListView list = (ListView) openFirstDebtorsDebts().findViewById(R.id.objectDebtListDDC);
        ArrayAdapter<Debt> adapter = (ArrayAdapter<Debt>) list.getAdapter();

        View row = adapter.getView(adapter.getPosition(drill), null, list);
        // The drill row is reused for the book, so the book must get the default object drawable,
        // not the drill's photo.
        row = adapter.getView(adapter.getPosition(book), row, list); // the list hands the row on
        ImageView photo = (ImageView) row.findViewById(R.id.photoObjectImageViewDCIO);
        assertEquals(R.drawable.object, shadowOf(photo.getDrawable()).getCreatedFromResId());
        row = adapter.getView(adapter.getPosition(bike), row, list);
        // The reused row must show an empty name for the unnamed object rather than the book's
        // name.
        assertEquals("", text(row, R.id.debtNameTextViewDDCIO));
    }

    @Test
    public void aDebugBuildLoadsTheDataBeforeTheFirstScreenReadsIt() throws Exception {
        addMoneyDebt(false, "100", "USD", addPhoneContact("Anna"), "Anna");
        // The flag is private, so it is set through reflection.
        Field debug = SolreLorApplication.class.getDeclaredField("debug"); // signed with the debug key
        debug.setAccessible(true);
        debug.set(SolreLorApplication.getInstance(), true);
        // After the reset nothing is loaded until the screen starts, so one folder shown means the
        // detail screen loaded the stored debt itself.
        resetStaticState(); // a new process, as when the screen is restored
        SolreLorApplication.getInstance().setWhoseDebt(1);
        // Started directly rather than from the home tile, as when the system restores this
        // screen.
        Activity detail = start(DetailActivity.class);
        assertEquals(1, ((Gallery) detail.findViewById(R.id.folderGalleryD)).getAdapter().getCount());
    }

    @Test
    public void withoutDebtsThePromptOpensTheAddScreen() throws Exception {
        Activity home = launch();
        click(home, R.id.debtLinearLayoutM);
        Activity detail = follow(home);
        // With no debts the gallery is hidden and the debtors prompt is shown in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.folderGalleryD).getVisibility());
        assertTrue(detail.findViewById(R.id.debtorsLinearLayoutD).isShown());
        click(detail, R.id.debtorsLinearLayoutD);
        assertEquals(AddDebtActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
