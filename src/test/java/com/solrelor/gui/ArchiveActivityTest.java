/*
 * Checks that the archive screen lists only closed debts and can delete them one at a time or all
 * together. Two debts are closed with a return date and one is left open. The archive is then
 * opened from the menu, and its rows and the data read back from storage are compared after each
 * deletion.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.solrelor.util.SelectionUtil;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;

import java.util.Date;
import java.util.List;

public class ArchiveActivityTest extends DebtScreensSupport {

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
        // The debts are closed after the add helpers have saved them, so the data is written
        // again; otherwise the archive would read all three as open.
        com.solrelor.util.XMLUtil.writeInXml(org.robolectric.RuntimeEnvironment.getApplication());

        Activity archive = openFromMenu(R.id.archive);
        ListView list = (ListView) archive.findViewById(R.id.itemListViewAr);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getChildCount());   // both show on the screen, one under the other
        List<View> shown = rows(archive, R.id.itemListViewAr);
        View first = shown.get(0);
        assertEquals("Anna", text(first, R.id.contactNameTextViewArI));
        assertEquals("100 USD", text(first, R.id.debtNameTextViewArI));
        // The date is compared with the app's own localized format, so the check holds in any
        // locale.
        assertEquals(SelectionUtil.formatLocalizedDate(archive, returned), text(first, R.id.returnDateTextViewArI));
        assertEquals("Book", text(shown.get(1), R.id.debtNameTextViewArI));

        click(first, R.id.deleteButtonArI);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // Three debts minus the one deleted leaves two stored, while the list shows one because
        // the open EUR debt is never archived.
        assertEquals(2, reloaded().size());

        click(archive, R.id.deleteButtonAr);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        List<Debt> left = reloaded();
        // Deleting all clears only the archive; the open 5 EUR debt survives.
        assertEquals(1, left.size());
        assertEquals("EUR", left.get(0).getCurrency());
    }
}
