/*
 * Checks the home screen: open totals in the chosen currency, which screen each tile opens under
 * the view mode preference, and the screen behind each options menu item.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solrelor.AppTestSupport;
import com.solrelor.util.SolreLorApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void infoPanelsShowOpenTotalsInTheChosenCurrency() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("select_default_currency", "EUR").commit();
        addMoneyDebt(false, "100", "EUR", 1, "Anna");
        addMoneyDebt(false, "30", "EUR", 1, "Anna");
        addMoneyDebt(false, "10", "USD", 2, "Ben");
        addMoneyDebt(true, "7", "EUR", 2, "Ben");
        addObjectDebt(false, "Drill", 2, "Ben");
        MainActivity home = (MainActivity) launch();

        home.findViewById(R.id.swirchButtonM).performClick();
        // Open EUR debts on the debtors side: 100 + 30 = 130. The 10 USD is left out and the 7 EUR
        // falls on the other side.
        assertEquals("130, ...", text(home, R.id.moneyDebtorsTextViewM));
        assertEquals("1", text(home, R.id.objectDebtorsTextViewM));
        assertEquals("7", text(home, R.id.moneyMyTextViewM));
        assertEquals("0", text(home, R.id.objectMyTextViewM));

        home.findViewById(R.id.currencyDebtorsButtonM).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is USD, so the debtors total becomes the single 10 USD debt.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("USD", text(home, R.id.currencyDebtorsButtonM));
        assertEquals("10, ...", text(home, R.id.moneyDebtorsTextViewM));
    }

    @Test
    public void tilesOpenTheViewOfTheChosenMode() throws Exception {
        MainActivity home = (MainActivity) launch();
        home.findViewById(R.id.debtorsLinearLayoutM).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The debtors tile stores 1 on the application before opening the detail screen.
        assertEquals(1, SolreLorApplication.getInstance().getWhoseDebt());

        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString("view_mode", home.getString(R.string.view_mode2)).commit();
        home.findViewById(R.id.debtLinearLayoutM).performClick();
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralAllActivity.class.getName(), started.getComponent().getClassName());
        // Under the second view mode the debt tile opens the general list and stores 0.
        assertEquals(0, SolreLorApplication.getInstance().getWhoseDebt());
    }

    @Test
    public void optionsMenuStartsEachScreen() throws Exception {
        MainActivity home = (MainActivity) launch();
        // items and screens are parallel arrays, so each menu item is checked against the screen
        // at the same index.
        int[] items = {R.id.archive, R.id.about, R.id.help, R.id.settings};
        Class<?>[] screens = {ArchiveActivity.class, AboutActivity.class, HelpActivity.class, PreferencesActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
