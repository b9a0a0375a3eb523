/*
 * Checks the currency list, which reuses the category screen's views under the label "CURRENCY".
 * It checks the eight default codes and that the OK button stays disabled for an empty or blank
 * code. An added code is trimmed, upper-cased and appended, a code already present in any case is
 * refused, and the row's delete button removes a code after confirmation. The stored list and the
 * add screen's currency choice then reflect these changes.
 */
package com.solrelor.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.solrelor.AppTestSupport;
import com.solrelor.util.ItemSinglton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CurrencyActivityTest extends AppTestSupport {

    @Test
    public void addsAndDeletesCurrenciesOfferedOnTheAddScreen() throws Exception {
        // Settings' "add currency"
        CurrencyActivity currencies = start(CurrencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class));
        assertEquals("CURRENCY", text(currencies, R.id.categoryLabelTextViewC));
        assertEquals(asList("EUR", "USD", "GBP", "RUB", "BYR", "UAH", "JPY", "KPW"),
                texts(currencies, R.id.categoryListC).subList(0, 8));

        currencies.findViewById(R.id.addCategoryButtonC).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.okButtonAC).isEnabled()); // an empty code cannot be added
        ((EditText) dialog.findViewById(R.id.addCategoryACY)).setText("  ");
        // OK is disabled for spaces as well as for an empty field, so a blank code can never be
        // submitted.
        assertFalse(dialog.findViewById(R.id.okButtonAC).isEnabled());
        dialog.cancel();
        dialog = addInDialog(currencies, R.id.addCategoryButtonC, R.id.addCategoryACY, " chf ");
        // " chf " becomes "CHF" at index 8, just after the eight defaults.
        assertEquals("CHF", texts(currencies, R.id.categoryListC).get(8));
        dialog = addInDialog(currencies, R.id.addCategoryButtonC, R.id.addCategoryACY, "eur");
        assertEquals(currencies.getString(R.string.allert_currency), alertMessage());
        dialog.cancel();

        rowWithText(currencies, R.id.categoryListC, "GBP").findViewById(R.id.deleteButton).performClick();
        assertEquals("Delete currency GBP?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(texts(currencies, R.id.categoryListC).contains("GBP"));
        reloaded();
        // The stored list keeps insertion order with GBP removed, so CHF stays last.
        assertEquals(asList("EUR", "USD", "RUB", "BYR", "UAH", "JPY", "KPW", "CHF"),
                ItemSinglton.getInstance().getAllDebts().getCurrencyList());

        AddDebtActivity add = openAddScreen();
        // The currency button of the first money row opens a list dialog whose items are the
        // stored currencies.
        rows(add, R.id.moneyListViewADS).get(0).findViewById(R.id.currencyButtonSLI).performClick();
        assertTrue(asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("CHF"));
    }
}
