package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.solrelor.util.SelectionUtil;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

public class ArchiveActivityTest extends DebtScreensSupport {

    private static void answerOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void returnedDebtsAreListedAndDeletedOneOrAll() throws Exception {
        Date returned = new Date(1700000000000L);
        Debt money = addMoneyDebt(true, "100", "USD", 1, "Anna");
        money.setOpen(false);
        money.setEndDate(returned);
        Debt book = addObjectDebt(false, "Book", 2, "Boris", "book");
        book.setOpen(false);
        book.setEndDate(returned);
        addMoneyDebt(false, "5", "EUR", 2, "Boris");
        com.solrelor.util.XMLUtil.writeInXml(org.robolectric.RuntimeEnvironment.getApplication());

        Activity home = launch();
        shadowOf(home).clickMenuItem(R.id.archive);
        Activity archive = follow(home);
        ListView list = (ListView) archive.findViewById(R.id.itemListViewAr);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Anna", text(first, R.id.contactNameTextViewArI));
        assertEquals("100 USD", text(first, R.id.debtNameTextViewArI));
        assertEquals(SelectionUtil.formatLocalizedDate(archive, returned), text(first, R.id.returnDateTextViewArI));
        assertEquals("Book", text(row(list, 1), R.id.debtNameTextViewArI));

        click(row(list, 0), R.id.deleteButtonArI);
        answerOk();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, saved().size());

        click(archive, R.id.deleteButtonAr);
        answerOk();
        assertEquals(0, list.getAdapter().getCount());
        List<Debt> left = saved();
        assertEquals(1, left.size());
        assertEquals("EUR", left.get(0).getCurrency());
    }
}
