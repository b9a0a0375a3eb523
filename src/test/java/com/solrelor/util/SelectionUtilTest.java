/*
 * Checks the rules SelectionUtil and the enums keep: when part payments count as equal, which open
 * debts a list holds and in what order, how one side's open balance per currency is summed after
 * part payments, and how enums are found by id or shown label.
 */
package com.solrelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.DayOfWeekEnum;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.bean.StatusEnum;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.PartMoneyDeptItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** The rules the screens rest on: totals and balances, part payments, order of the lists, enums. */
public class SelectionUtilTest extends AppTestSupport {

    /**
     * A null amount stays null, so a test can build a payment that carries no sum.
     */
    private static PartMoneyDeptItem part(String summa, Date date) {
        PartMoneyDeptItem part = new PartMoneyDeptItem();
        part.setSumma(summa == null ? null : new BigDecimal(summa));
        part.setReturnDate(date);
        return part;
    }

    @Test
    public void partPaymentsAreEqualOnlyWithTheSameDateAndAmount() {
        Date day = new Date(1700000000000L);
        assertEquals(part("5", day), part("5", day));
        // BigDecimal equality counts scale, so 5 and 5.0 differ; a payment with no amount never
        // equals even an identical one.
        assertNotEquals(part("5", day), part("5.0", day));
        assertNotEquals(part("5", day), part("5", new Date(1800000000000L)));
        assertNotEquals(part(null, day), part(null, day));
    }

    @Test
    public void openDebtsAreOldestFirstThenByLastUpdate() {
        // Side 0 picks the debts added with true, as the totals below also show, so the debt added
        // with false is left out of the list.
        SolreLorApplication.getInstance().setWhoseDebt(0);
        Debt newer = addMoneyDebt(true, "1", "USD", 1, "A");
        newer.setCreationDate(new Date(1800000000000L));
        Debt stamped = addMoneyDebt(true, "2", "USD", 1, "A");
        stamped.setCreationDate(new Date(1700000000000L));
        stamped.setLastUpdateTimestamp(5L);
        Debt unstamped = addMoneyDebt(true, "3", "USD", 1, "A");
        unstamped.setCreationDate(new Date(1700000000000L));
        Debt undated = addMoneyDebt(true, "4", "USD", 1, "A");
        undated.setCreationDate(null);
        addMoneyDebt(false, "5", "USD", 1, "A");
        // The expected order puts the debt without a creation date first, then the oldest ones; of
        // two with the same date, the unstamped one comes before the stamped one.
        assertEquals(Arrays.asList(undated, unstamped, stamped, newer), SelectionUtil.getAllOpenDebt());
    }

    @Test
    public void totalsCountOpenBalancesOfOneSideInOneCurrency() {
        Debt partlyPaid = addMoneyDebt(false, "100", "EUR", 1, "Anna");
        partlyPaid.getPartMoneyList().addAll(Arrays.asList(part("30", null), null, part(null, null), part("20", null)));
        addMoneyDebt(false, "5", "EUR", 1, "Anna").setOpen(false);
        addMoneyDebt(true, "9", "EUR", 1, "Anna");
        addObjectDebt(false, "Drill", 1, "Anna");
        // For side 1 in EUR, 100 less 30 and 20 gives 50; the null entry and the payment without
        // an amount are skipped, and the closed debt, the true-side debt and the object debt add
        // nothing.
        assertEquals("50", SelectionUtil.getAllSummaTotal("EUR", 1));
        assertEquals("9", SelectionUtil.getAllSummaTotal("EUR", 0));
        // A side and currency with no open money debt gives this text, not a plain 0.
        assertEquals("0, ...", SelectionUtil.getAllSummaTotal("USD", 1));

        Debt paidBack = addMoneyDebt(false, "10", "USD", 2, "Ben");
        paidBack.getPartMoneyList().add(part("10", null));
        // Ben's fully paid USD debt leaves the EUR total at 50; getAllSumma's third argument keeps
        // debts added with that number, and number 2 has no EUR debt.
        assertEquals("50", SelectionUtil.getAllSummaTotal("EUR", 1));
        assertEquals("50", SelectionUtil.getAllSumma("EUR", 1, 1));
        assertEquals("0", SelectionUtil.getAllSumma("EUR", 1, 2));
    }

    @Test
    public void enumsAreFoundByIdAndLabelWithTheirFallbacks() {
        Context context = RuntimeEnvironment.getApplication();
        // Ids are trimmed and matched ignoring case; an unknown reminder id falls back to NEVER.
        assertEquals(ReminderEnum.DAILY, ReminderEnum.getById(" daily "));
        assertEquals(ReminderEnum.NEVER, ReminderEnum.getById("HOURLY"));
        assertEquals(ReminderEnum.WEEKLY, ReminderEnum.getByName(context, context.getString(com.solrelor.gui.R.string.weekly)));
        assertEquals(StatusEnum.IN_TIME, StatusEnum.getById("in_time"));
        // A null status id gives NOT_SOON, but an unknown category id gives null.
        assertEquals(StatusEnum.NOT_SOON, StatusEnum.getById(null));
        assertEquals(CategoryEnum.book, CategoryEnum.getById("BOOK"));
        assertNull(CategoryEnum.getById("car"));
        assertEquals(CategoryEnum.toys, CategoryEnum.getByName(context, CategoryEnum.toys.getNameById(context)));
        DayOfWeekEnum sunday = DayOfWeekEnum.getByName(context, DayOfWeekEnum.SUNDAY.getNameById(context));
        assertEquals(Calendar.SUNDAY, sunday.getCalendarDay());
        assertNull(DayOfWeekEnum.getByName(context, ""));
    }
}
