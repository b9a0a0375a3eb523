/*
 * Covers both ways of choosing a contact for a new debt. The phone book picker lists phone
 * contacts sorted by name, filters them as text is typed, and opens settings from its menu.
 * Tapping a row finishes the picker and fills the add screen's contact field. Its switch button
 * replaces it with the app's own contact list, where names are added through a dialog and a
 * long-press and confirm hides a contact; the stored result is checked after reloading.
 */
package com.solrelor.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solrelor.AppTestSupport;
import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Contact;

import org.junit.Test;

import java.util.List;

public class ContactPickersTest extends AppTestSupport {

    @Test
    public void picksAPhoneBookContactFoundByTyping() throws Exception {
        // The contacts are added out of order, so the Anna, Boris, Ivan listing below shows that
        // the picker sorts them.
        addPhoneContact("Ivan");
        addPhoneContact("Boris");
        addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        book.findViewById(R.id.settingsButtonPBC).performClick(); // opens the menu
        assertTrue(shadowOf(book).clickMenuItem(R.id.settings));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        assertEquals(asList("Anna", "Boris", "Ivan"), texts(book, R.id.phoneBookContactsList));

        ((EditText) book.findViewById(R.id.contactAutoCompleteTextViewPBC)).setText("an");
        // "an" matches inside names and ignores case: "Anna" and "Ivan" contain it, "Boris" does
        // not.
        assertEquals(asList("Anna", "Ivan"), texts(book, R.id.phoneBookContactsList));
        rowWithText(book, R.id.phoneBookContactsList, "Ivan").performClick();
        assertTrue(book.isFinishing());
        returnTo(add);
        assertEquals("Ivan", text(add, R.id.contactEditTextADS));
    }

    @Test
    public void theSwitchOpensTheAppsOwnContactsToAddPickAndHide() throws Exception {
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        book.findViewById(R.id.showOtherContactsButtonPBC).performClick();
        // The phone book picker finishes as it starts the other screen, so it is not left
        // underneath.
        assertTrue(book.isFinishing());
        Activity own = follow(book);
        assertTrue(own instanceof OtherContactsActivity);
        // "petr" and "olga" are shown as "Petr" and "Olga", so added names are capitalized.
        addInDialog(own, R.id.addContactButtonOC, R.id.addContactAC, "petr");
        addInDialog(own, R.id.addContactButtonOC, R.id.addContactAC, "olga");
        Dialog dialog = addInDialog(own, R.id.addContactButtonOC, R.id.addContactAC, "PETR");
        assertEquals(own.getString(R.string.allert_exist_contact), alertMessage());
        assertTrue(dialog.isShowing()); // kept open to change the name
        dialog.cancel();
        // A name of only spaces adds nothing; two rows remain below.
        addInDialog(own, R.id.addContactButtonOC, R.id.addContactAC, "  ");
        // The own list keeps the order in which names were added, unlike the sorted phone book
        // list.
        assertEquals(asList("Petr", "Olga"), texts(own, R.id.otherContactsList));

        rowWithText(own, R.id.otherContactsList, "Petr").performClick();
        assertTrue(own.isFinishing());
        returnTo(add);
        assertEquals("Petr", text(add, R.id.contactEditTextADS));

        rowWithText(own, R.id.otherContactsList, "Olga").performLongClick();
        // The question is the question_contact string followed by the name and " ?".
        assertEquals(own.getString(R.string.question_contact) + "Olga ?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("Petr"), texts(own, R.id.otherContactsList));
        rowWithText(own, R.id.otherContactsList, "Petr").performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        reloaded();
        List<Contact> contacts = ItemSinglton.getInstance().getAllDebts().getAllContact();
        assertEquals(2, contacts.size()); // Olga, hidden before, is kept
        Contact olga = contacts.get(1);
        assertEquals("Olga", olga.getName());
        assertFalse(olga.isOpen());
        // Petr, deleted last, is also still stored and not open, so both deletions only hide
        // contacts.
        assertFalse(contacts.get(0).isOpen());
    }
}
