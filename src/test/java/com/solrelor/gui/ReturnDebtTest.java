package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.solrelor.util.SelectionUtil;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ReturnDebtTest extends DebtScreensSupport {

    private static Dialog payBack(Activity contact, String amount) {
        click(row((ListView) contact.findViewById(R.id.moneqDebtListDDC), 0), R.id.closeButtonDCIM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.summaEditTextCMDD)).setText(amount);
        return dialog;
    }

    @Test
    public void moneyIsPaidBackInPartsThenWholeAndTheObjectAtOnce() throws Exception {
        long anna = addPhoneContact("Anna");
        addMoneyDebt(false, "100", "USD", anna, "Anna");
        addObjectDebt(false, "Book", anna, "Anna", "book");
        Activity home = launch();
        click(home, R.id.debtorsLinearLayoutM);
        Activity detail = follow(home);
        Gallery gallery = (Gallery) detail.findViewById(R.id.folderGalleryD);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Activity contact = follow(detail);

        Dialog dialog = payBack(contact, "200");
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(contact.getString(R.string.allert_summa),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.summaEditTextCMDD)).setText("30");
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("70 USD", text(row((ListView) contact.findViewById(R.id.moneqDebtListDDC), 0), R.id.pertTextViewDDCIM));

        dialog = payBack(contact, "");
        dialog.findViewById(R.id.allSummaCheckBoxCMDD).performClick();
        dialog.findViewById(R.id.okButtonCMDD).performClick();
        ShadowLooper.idleMainLooper();
        click(row((ListView) contact.findViewById(R.id.objectDebtListDDC), 0), R.id.closeButtonDCIO);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(contact.isFinishing());   // nothing is left open for Anna

        List<Debt> saved = saved();
        assertEquals(2, saved.size());   // the Pro build keeps returned debts
        Debt money = saved.get(0);
        assertFalse(money.isOpen());
        assertEquals(SelectionUtil._formatXMLDate(new Date()), money.getEndDateRawString());
        assertEquals(new BigDecimal("30"), money.getPartMoneyList().get(0).getSumma());
        assertEquals(1, money.getPartMoneyList().size());
        assertFalse(saved.get(1).isOpen());
        assertEquals(SelectionUtil._formatXMLDate(new Date()), saved.get(1).getEndDateRawString());
    }
}
