/*
 * Pays back debts from a contact's debt screen. A money row's close button opens a dialog with an
 * amount field, an all-amount checkbox and OK; an object row's close button asks for confirmation.
 * A wrong amount raises an alert and keeps the dialog open. A part payment lowers the shown
 * balance, and paying the rest closes the debt with today's end date in the reloaded store.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solrelor.util.SelectionUtil;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ReturnDebtTest extends DebtScreensSupport {

    /**
     * Opens the pay-back dialog of the first money row and types amount into it, leaving OK to the
     * caller so the field or checkbox can still be changed first.
     */
    private static Dialog payBack(Activity contact, String amount) {
        click(rows(contact, R.id.moneqDebtListDDC).get(0), R.id.closeButtonDCIM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.summaEditTextCMDD)).setText(amount);
        return dialog;
    }

    @Test
    public void moneyIsPaidBackInPartsThenWholeAndTheObjectAtOnce() throws Exception {
        long anna = addPhoneContact("Anna");
        addMoneyDebt(false, "100", "USD", anna, "Anna");
        addObjectDebt(false, "Book", anna, "Anna", "book");
        Activity contact = openFirstDebtorsDebts();

        // "." is refused with the empty-amount alert and 200 with the amount alert, since 100 is
        // owed; both leave the dialog showing.
        Dialog dialog = payBack(contact, ".");
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(contact.getString(R.string.allert_empty_summa), alertMessage());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.summaEditTextCMDD)).setText("200");
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(contact.getString(R.string.allert_summa), alertMessage());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.summaEditTextCMDD)).setText("30");
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("70 USD", text(rows(contact, R.id.moneqDebtListDDC).get(0), R.id.pertTextViewDDCIM));

        dialog = payBack(contact, "");
        // With the checkbox ticked the empty field is accepted and the remaining 70 is paid; only
        // the earlier 30 stays in the part list, as checked below.
        dialog.findViewById(R.id.allSummaCheckBoxCMDD).performClick();
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        click(rows(contact, R.id.objectDebtListDDC).get(0), R.id.closeButtonDCIO);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(contact.isFinishing());   // nothing is left open for Anna

        // Reloaded debts keep the order they were added in: money first, then the object.
        List<Debt> saved = reloaded();
        assertEquals(2, saved.size());   // the Pro build keeps returned debts
        Debt money = saved.get(0);
        assertFalse(money.isOpen());
        assertEquals(SelectionUtil._formatXMLDate(new Date()), money.getEndDateRawString());
        assertEquals(new BigDecimal("30"), money.getPartMoneyList().get(0).getSumma());
        assertEquals(1, money.getPartMoneyList().size());
        assertFalse(saved.get(1).isOpen());
        assertEquals(SelectionUtil._formatXMLDate(new Date()), saved.get(1).getEndDateRawString());
    }

    @Test
    public void theWholeBalanceTypedInAnotherScaleReturnsTheDebt() throws Exception {
        // "25.5" equals the balance 25.50 in value, though not in scale, and still counts as the
        // full amount, so the debt closes and the screen finishes.
        addMoneyDebt(false, "25.50", "EUR", addPhoneContact("Anna"), "Anna");
        Activity contact = openFirstDebtorsDebts();
        payBack(contact, "25.5").findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(contact.isFinishing());
        assertFalse(reloaded().get(0).isOpen());
    }
}
