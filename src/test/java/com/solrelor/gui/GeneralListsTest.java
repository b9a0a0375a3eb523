/*
 * Covers the general debt lists shown when the view mode preference holds the second mode. The
 * all-debts list shows each money debt's balance, and its total only where a repayment makes it
 * differ. Buttons switch between the all, money and object lists, each closing the one before, and
 * the object list filters by a category picked on another screen. A recycled row check ensures a
 * row used for an unnamed object shows the money balance again when reused.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GeneralListsTest extends DebtScreensSupport {

    @Test
    public void listsShowBalancesAndNamesSwitchAndFilterByCategory() throws Exception {
        // The second view mode makes the home screen's debt tile open the general list instead of
        // the detail folders.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("view_mode", RuntimeEnvironment.getApplication().getString(R.string.view_mode2)).commit();
        Debt paid = addMoneyDebt(true, "100", "USD", 1, "Anna");
        // The earlier creation date puts this debt first in the list.
        paid.setCreationDate(new Date(0));
        PartMoneyDeptItem part = new PartMoneyDeptItem();
        part.setSumma(new BigDecimal("40"));
        // 100 − 40 = 60 is shown as the balance, with the total of 100 beside it.
        paid.getPartMoneyList().add(part);
        addMoneyDebt(true, "20", "USD", 2, "Boris").setCreationDate(new Date(86400000L));
        addObjectDebt(true, "Drill", 2, "Boris", CategoryEnum.gadget.getId());
        addObjectDebt(true, "Novel", 1, "Anna", CategoryEnum.book.getId());

        Activity home = launch();
        click(home, R.id.debtLinearLayoutM);
        Activity all = follow(home);
        ListView list = (ListView) all.findViewById(R.id.debtListGA);
        assertEquals(4, list.getAdapter().getCount());
        List<View> shown = rows(all, R.id.debtListGA);
        assertEquals("Anna", text(shown.get(0), R.id.contactNameTextViewGI));
        assertEquals("60 USD", text(shown.get(0), R.id.nameDebtTextViewGI));
        assertEquals("100 USD", text(shown.get(0), R.id.allSummaTextViewGI));
        assertEquals("20 USD", text(shown.get(1), R.id.nameDebtTextViewGI));
        // With no repayment the balance equals the total, so the total is hidden.
        assertEquals(View.GONE, shown.get(1).findViewById(R.id.allSummaTextViewGI).getVisibility());
        assertEquals("Drill", text(shown.get(2), R.id.nameDebtTextViewGI));

        click(all, R.id.moneyButtonDGA);
        // Switching lists finishes the current one, so back does not stack them.
        assertTrue(all.isFinishing());
        Activity money = follow(all);
        assertEquals(2, ((ListView) money.findViewById(R.id.debtListGM)).getAdapter().getCount());
        click(money, R.id.objectButtonDGM);
        Activity objects = follow(money);
        ListView objectList = (ListView) objects.findViewById(R.id.debtListGO);
        assertEquals(2, objectList.getAdapter().getCount());

        click(objects, R.id.categoryButtonLinearLayoutGO);
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(objects).getNextStartedActivity().getComponent().getClassName());
        // The object list asks the category screen to offer an all-categories item.
        assertTrue(SolreLorApplication.getInstance().isShowAllCategoryItem());
        // the category screen keeps the pick and closes
        SolreLorApplication.getInstance().setSelectedCategory(
                ((Debt) objectList.getAdapter().getItem(1)).getCategory());
        returnTo(objects);
        assertEquals(objects.getString(R.string.book), text(objects, R.id.categoryTextViewGO));
        objectList = (ListView) objects.findViewById(R.id.debtListGO);
        // Only the book-category object is left after the filter.
        assertEquals(1, objectList.getAdapter().getCount());
        assertEquals("Novel", text(rows(objects, R.id.debtListGO).get(0), R.id.nameDebtTextViewGI));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowRecycledFromAnUnnamedObjectShowsTheMoneyBalance() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("view_mode", RuntimeEnvironment.getApplication().getString(R.string.view_mode2)).commit();
        Debt photo = addObjectDebt(true, null, 1, "Anna", CategoryEnum.book.getId());
        photo.setPhotoUri("/sdcard/DCIM/book.jpg");
        Debt money = addMoneyDebt(true, "20", "USD", 2, "Boris");
        Activity home = launch();
        click(home, R.id.debtLinearLayoutM);
        ListView list = (ListView) follow(home).findViewById(R.id.debtListGA);
        ArrayAdapter<Debt> adapter = (ArrayAdapter<Debt>) list.getAdapter();
        View row = adapter.getView(adapter.getPosition(photo), null, list);
        // An unnamed object with a photo hides the name field.
        assertEquals(View.GONE, row.findViewById(R.id.nameDebtTextViewGI).getVisibility());
        row = adapter.getView(adapter.getPosition(money), row, list); // the list hands the row on
        // The reused row must show the name field again for the money debt.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nameDebtTextViewGI).getVisibility());
        assertEquals("20 USD", text(row, R.id.nameDebtTextViewGI));
    }
}
