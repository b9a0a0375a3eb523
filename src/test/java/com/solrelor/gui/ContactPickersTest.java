package com.solrelor.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Contact;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ContactPickersTest extends AddDebtScreens {

    private static String contactField(AddDebtActivity add) {
        return ((TextView) add.findViewById(R.id.contactEditTextADS)).getText().toString();
    }

    @Test
    public void picksAPhoneBookContactFoundByTyping() throws Exception {
        addPhoneContact("Ivan");
        addPhoneContact("Boris");
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        assertEquals(asList("Anna", "Boris", "Ivan"), texts(book, R.id.phoneBookContactsList));

        ((EditText) book.findViewById(R.id.contactAutoCompleteTextViewPBC)).setText("an");
        assertEquals(asList("Anna", "Ivan"), texts(book, R.id.phoneBookContactsList));
        rowWithText(book, R.id.phoneBookContactsList, "Ivan").performClick();
        assertTrue(book.isFinishing());
        returnTo(add);
        assertEquals("Ivan", contactField(add));
    }

    @Test
    public void thePhoneBooksSwitchAndMenuOpenTheirScreens() throws Exception {
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        book.findViewById(R.id.settingsButtonPBC).performClick();
        assertTrue(shadowOf(book).clickMenuItem(R.id.settings));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        book.findViewById(R.id.showOtherContactsButtonPBC).performClick();
        assertTrue(book.isFinishing());
        assertTrue(follow(book) instanceof OtherContactsActivity);
    }

    @Test
    public void addsPicksAndHidesTheAppsOwnContacts() throws Exception {
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        book.findViewById(R.id.showOtherContactsButtonPBC).performClick();
        Activity own = follow(book);
        addContact(own, "petr");
        addContact(own, "olga");
        assertEquals(asList("Petr", "Olga"), texts(own, R.id.otherContactsList));

        rowWithText(own, R.id.otherContactsList, "Petr").performClick();
        assertTrue(own.isFinishing());
        returnTo(add);
        assertEquals("Petr", contactField(add));

        rowWithText(own, R.id.otherContactsList, "Olga").performLongClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(own.getString(R.string.question_contact) + "Olga ?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Petr"), texts(own, R.id.otherContactsList));
        Contact olga = AddDebtActivityTest.reloadedContacts().get(1);
        assertEquals("Olga", olga.getName());
        assertFalse(olga.isOpen());
    }

    @Test
    public void aContactNeedsANameNotYetTaken() throws Exception {
        OtherContactsActivity own = start(OtherContactsActivity.class);
        addContact(own, "petr");
        Dialog dialog = addContact(own, "PETR");
        assertEquals(own.getString(R.string.allert_exist_contact), alertMessage());
        assertTrue(dialog.isShowing()); // kept open to change the name
        dialog.cancel();
        addContact(own, "  ");
        assertEquals(1, AddDebtActivityTest.reloadedContacts().size());
    }

    private static Dialog addContact(Activity own, String name) {
        own.findViewById(R.id.addContactButtonOC).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addContactAC)).setText(name);
        dialog.findViewById(R.id.okButtonAC).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
