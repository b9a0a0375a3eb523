package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public class AddDebtActivityTest extends AddDebtScreens {

    private static View summaRow(AddDebtActivity add, int index) {
        return rows(add, R.id.moneyListViewADS).get(index);
    }

    private static void chooseInDialog(View button, int item) {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void savesOneMoneyDebtPerAmountAndOpensTheContactsDebts() throws Exception {
        long anna = addPhoneContact("Anna");
        AddDebtActivity add = openAddScreen();
        pickPhoneContact(add, "Anna");
        assertEquals("Anna", ((TextView) add.findViewById(R.id.contactEditTextADS)).getText().toString());

        ((EditText) summaRow(add, 0).findViewById(R.id.summaEditTextSLI)).setText("100");
        summaRow(add, 0).findViewById(R.id.addButtonSLI).performClick();
        summaRow(add, 1).findViewById(R.id.addButtonSLI).performClick();
        assertEquals(3, rows(add, R.id.moneyListViewADS).size());
        summaRow(add, 1).findViewById(R.id.addButtonSLI).performClick(); // a middle row's button deletes it
        assertEquals(2, rows(add, R.id.moneyListViewADS).size());
        ((EditText) summaRow(add, 1).findViewById(R.id.summaEditTextSLI)).setText("50.5");
        chooseInDialog(summaRow(add, 1).findViewById(R.id.currencyButtonSLI), 0); // EUR

        chooseInDialog(add.findViewById(R.id.statusEditTextADS), 2); // in time
        add.findViewById(R.id.endDateCheckBoxADS).performClick(); // a return date
        add.findViewById(R.id.endDateButtonADS).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, Calendar.MARCH, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.additionallyEditTextADS)).setText("lunch");
        add.findViewById(R.id.saveButtonADS).performClick();

        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(DetailContactActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
        List<Debt> saved = reloaded();
        assertEquals(2, saved.size());
        Calendar due = Calendar.getInstance();
        for (Debt debt : saved) {
            assertEquals(anna, (long) debt.getContactId());
            assertEquals("Anna", debt.getContactName());
            assertTrue(debt.isMoneyDept() && debt.isMyDept() && debt.isEndDate());
            assertEquals("IN_TIME", debt.getStatus());
            assertEquals("lunch", debt.getAddInfo());
            due.setTime(debt.getReturnDate());
            assertEquals(15, due.get(Calendar.DAY_OF_MONTH));
        }
        assertEquals("100 USD", saved.get(0).getAllSumma() + " " + saved.get(0).getCurrency());
        assertEquals("50.5 EUR", saved.get(1).getAllSumma() + " " + saved.get(1).getCurrency());
    }

    /** The data as the next start reads it from the saved file. */
    static List<Debt> reloaded() throws Exception {
        Field instance = ItemSinglton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return debts();
    }
}
