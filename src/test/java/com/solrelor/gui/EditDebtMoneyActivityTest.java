/*
 * Covers the money debt edit screen. Every test starts from a 100 USD debt that already holds a 10
 * repayment, stored to file, and reaches the screen through the contact's folder or by placing the
 * debt on the application and starting the screen. Repayment fields are typed key by key, so the
 * balance and the checks run on each keystroke. Going back saves only a valid, changed debt and
 * reports it in a toast. A refused save or a closed debt leaves the stored data as it was.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solrelor.bean.ContactBean;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EditDebtMoneyActivityTest extends DebtScreensSupport {

    private Debt debtWithPart(long contactId, String name) {
        Debt debt = addMoneyDebt(false, "100", "USD", contactId, name);
        // The status and the 10 repayment are set before the write, so the stored debt opens with
        // a balance of 100 − 10 = 90.
        debt.setStatus(StatusEnum.NOT_SOON.getId());
        PartMoneyDeptItem part = new PartMoneyDeptItem();
        part.setSumma(new BigDecimal("10"));
        part.setReturnDate(new java.util.Date());
        debt.getPartMoneyList().add(part);
        com.solrelor.util.XMLUtil.writeInXml(RuntimeEnvironment.getApplication());
        return debt;
    }

    /** From the home screen's debtors tile through the contact's folder to the money debt's row. */
    private Activity openEditScreen() throws Exception {
        Activity contact = openFirstDebtorsDebts();
        click(rows(contact, R.id.moneqDebtListDDC).get(0), R.id.linearLayoutDCIM);
        return follow(contact);
    }

    /** Types on the keyboard over what a field holds, key by key. */
    private static void type(EditText field, String keys) {
        // Focus and select all come first, so the typed keys replace what the field holds.
        field.requestFocus();
        field.selectAll();
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
        // Runs the work the key handlers posted, so the balance is up to date when the test reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    private static View partRow(Activity edit, int index) {
        return rows(edit, R.id.summaListViewEDM).get(index);
    }

    @Test
    public void partPaymentsDatesStatusNoteAndContactAreSavedOnBack() throws Exception {
        long anna = addPhoneContact("Anna");
        long boris = addPhoneContact("Boris");
        debtWithPart(anna, "Anna");
        Activity edit = openEditScreen();
        assertEquals("90 USD", text(edit, R.id.balanceEditTextEDM));

        click(edit, R.id.contactEditTextEDM);
        assertEquals(PhoneBookContactsActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Stands in for the contact picker: the pick waits on the application, and returning to
        // the screen applies it.
        SolreLorApplication.getInstance().setDebtContact(new ContactBean(boris, "Boris"));   // the pick
        returnTo(edit);
        assertEquals("Boris", text(edit, R.id.contactEditTextEDM));

        click(partRow(edit, 0), R.id.addButtonSLI);
        // After the row's button the balance reads the full 100 again.
        assertEquals("100 USD", text(edit, R.id.balanceEditTextEDM));
        type((EditText) partRow(edit, 0).findViewById(R.id.summaEditTextSLI), "30");
        // 100 − 30 = 70.
        assertEquals("70 USD", text(edit, R.id.balanceEditTextEDM));
        EditText part = (EditText) partRow(edit, 0).findViewById(R.id.summaEditTextSLI);
        part.selectAll();
        // Clearing the field with a delete key brings the balance back to 100, so an empty amount
        // counts as zero.
        part.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)); // cleared
        part.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("100 USD", text(edit, R.id.balanceEditTextEDM));
        type((EditText) partRow(edit, 0).findViewById(R.id.summaEditTextSLI), "30");

        assertEquals("30", text(partRow(edit, 0), R.id.summaEditTextSLI));
        click(edit, R.id.statusEditTextEDM);
        // Item 0 of the status list is saved as the quickly status.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ((EditText) edit.findViewById(R.id.additionallyEditTextEDM)).setText("Paid by card");
        click(edit, R.id.startDateButtonADS);
        pickDate(2024, Calendar.JANUARY, 15);
        // The end date button is pressed only after the checkbox is ticked.
        click(edit, R.id.endDateCheckBoxEDM);
        click(edit, R.id.endDateButtonEDM);
        pickDate(2030, Calendar.MAY, 1);

        pressBack(edit);
        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        Debt saved = reloaded().get(0);
        assertEquals(Long.valueOf(boris), saved.getContactId());
        assertEquals("Boris", saved.getContactName());
        assertEquals("30", saved.getPartMoneyList().get(0).getSumma().toPlainString());
        // A single repayment of 30 is stored, so the balance is 100 − 30 = 70.
        assertEquals(1, saved.getPartMoneyList().size());
        assertEquals(new BigDecimal("70"), SelectionUtil.countBalance(saved));
        assertEquals(StatusEnum.QUICKLY.getId(), saved.getStatus());
        assertEquals("Paid by card", saved.getAddInfo());
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 15).getTime(), saved.getCreationDate());
        assertTrue(saved.isEndDate());
        assertEquals(new GregorianCalendar(2030, Calendar.MAY, 1).getTime(), saved.getReturnDate());
    }

    @Test
    public void aSavedRepaymentCorrectedOnItsOwnIsSaved() throws Exception {
        debtWithPart(addPhoneContact("Anna"), "Anna");
        Activity edit = openEditScreen();
        // Row 0 holds the saved 10, and typing replaces it, so the balance is 100 − 50 = 50 and
        // that edit alone counts as a change.
        type((EditText) partRow(edit, 0).findViewById(R.id.summaEditTextSLI), "50");
        assertEquals("50 USD", text(edit, R.id.balanceEditTextEDM));
        pressBack(edit);
        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
        assertEquals("50", reloaded().get(0).getPartMoneyList().get(0).getSumma().toPlainString());
    }

    @Test
    public void aNegativeBalanceAndOnTimeWithoutReturnDateAreRefused() throws Exception {
        Debt debt = debtWithPart(addPhoneContact("Anna"), "Anna");
        // A contact left on the application by another screen must not replace the debt's own
        // contact.
        SolreLorApplication.getInstance().setDebtContact(new ContactBean(addPhoneContact("Boris"), "Boris"));   // left by the add screen
        SolreLorApplication.getInstance().setEditDebt(debt);
        Activity edit = start(EditDebtMoneyActivity.class);
        assertEquals("Anna", text(edit, R.id.contactEditTextEDM));
        // Row 1 is a new repayment. After "9" the balance is 100 − 10 − 9 = 81, but "95" would
        // leave 100 − 10 − 95 = −5, so that key is refused with an alert.
        type((EditText) partRow(edit, 1).findViewById(R.id.summaEditTextSLI), "95");
        assertEquals(edit.getString(R.string.allert_negotiv_summa), alertMessage());
        assertEquals("81 USD", text(edit, R.id.balanceEditTextEDM));   // as after the key "9"
        pressBack(edit);   // the rows on screen leave -5: nothing is saved
        assertFalse(edit.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // 100 − 10 − 20 = 70, a valid balance.
        type((EditText) partRow(edit, 1).findViewById(R.id.summaEditTextSLI), "20");
        click(edit, R.id.statusEditTextEDM);
        // Item 2 is the on time status, which the back press refuses because no return date is
        // set.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);   // on time
        pressBack(edit);
        assertEquals(edit.getString(R.string.allert_status), alertMessage());
        assertFalse(edit.isFinishing());
        // Both refused back presses left the stored debt with its one original repayment.
        assertEquals(1, reloaded().get(0).getPartMoneyList().size());
        returnTo(edit);   // as back from the contact screen: the rows are read again
        click(edit, R.id.statusEditTextEDM);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        pressBack(edit);   // the added repayment is still counted as a change
        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturnedDebtOpensReadOnly() throws Exception {
        Debt debt = debtWithPart(addPhoneContact("Anna"), "Anna");
        debt.setOpen(false);
        SolreLorApplication.getInstance().setEditDebt(debt);
        Activity edit = start(EditDebtMoneyActivity.class);
        // A closed debt hides every control that could change it, and its note is disabled.
        for (int id : new int[] {R.id.contactEditTextEDM, R.id.statusEditTextEDM, R.id.reminderEditTextEDM,
                R.id.closeTextViewEDM, R.id.endDateCheckBoxEDM}) {
            assertFalse(edit.findViewById(id).isShown());
        }
        assertFalse(edit.findViewById(R.id.additionallyEditTextEDM).isEnabled());
        pressBack(edit);
        assertTrue(edit.isFinishing());
        // With nothing editable, back finishes the screen without saving.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
