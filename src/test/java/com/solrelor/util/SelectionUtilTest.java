package com.solrelor.util;

import static org.junit.Assert.assertEquals;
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

public class SelectionUtilTest extends AppTestSupport {

    private static PartMoneyDeptItem part(String summa) {
        PartMoneyDeptItem part = new PartMoneyDeptItem();
        part.setSumma(summa == null ? null : new BigDecimal(summa));
        return part;
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    @Test
    public void totalsCountOpenBalancesOfOneSideInOneCurrency() {
        Debt partlyPaid = addMoneyDebt(false, "100", "EUR", 1, "Anna");
        partlyPaid.getPartMoneyList().addAll(Arrays.asList(part("30"), null, part(null), part("20")));
        addMoneyDebt(false, "5", "EUR", 1, "Anna").setOpen(false);
        addMoneyDebt(true, "9", "EUR", 1, "Anna");
        addObjectDebt(false, "Drill", 1, "Anna");
        assertEquals("50", SelectionUtil.getAllSummaTotal("EUR", 1));
        assertEquals("9", SelectionUtil.getAllSummaTotal("EUR", 0));
        assertEquals("0, ...", SelectionUtil.getAllSummaTotal("USD", 1));

        Debt paidBack = addMoneyDebt(false, "10", "USD", 2, "Ben");
        paidBack.getPartMoneyList().add(part("10"));
        assertEquals("50", SelectionUtil.getAllSummaTotal("EUR", 1));
        assertEquals("50", SelectionUtil.getAllSumma("EUR", 1, 1));
        assertEquals("0", SelectionUtil.getAllSumma("EUR", 1, 2));
    }

    @Test
    public void listsAreSortedByCreationDateThenByLastUpdate() {
        SolreLorApplication.getInstance().setWhoseDebt(0);
        Debt newest = addObjectDebt(true, "newest", 1, "Anna");
        Debt oldest = addObjectDebt(true, "oldest", 1, "Anna");
        oldest.setCreationDate(daysAgo(3));
        Debt sameDayLater = addObjectDebt(true, "same day, updated later", 1, "Anna");
        Debt sameDayEarlier = addObjectDebt(true, "same day, updated earlier", 1, "Anna");
        Debt sameDayNever = addObjectDebt(true, "same day, never updated", 1, "Anna");
        for (Debt debt : Arrays.asList(sameDayLater, sameDayEarlier, sameDayNever)) {
            debt.setCreationDate(daysAgo(1));
        }
        sameDayLater.setLastUpdateTimestamp(2000L);
        sameDayEarlier.setLastUpdateTimestamp(1000L);
        addObjectDebt(false, "other side", 1, "Anna");

        assertEquals(Arrays.asList(oldest, sameDayNever, sameDayEarlier, sameDayLater, newest),
                SelectionUtil.getAllOpenDebt());
    }

    @Test
    public void enumsAreFoundByIdAndLabelWithTheirFallbacks() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ReminderEnum.DAILY, ReminderEnum.getById(" daily "));
        assertEquals(ReminderEnum.NEVER, ReminderEnum.getById("HOURLY"));
        assertEquals(ReminderEnum.WEEKLY, ReminderEnum.getByName(context, context.getString(com.solrelor.gui.R.string.weekly)));
        assertEquals(StatusEnum.IN_TIME, StatusEnum.getById("in_time"));
        assertEquals(StatusEnum.NOT_SOON, StatusEnum.getById(null));
        assertEquals(CategoryEnum.book, CategoryEnum.getById("BOOK"));
        assertNull(CategoryEnum.getById("car"));
        assertEquals(CategoryEnum.toys, CategoryEnum.getByName(context, CategoryEnum.toys.getNameById(context)));
        DayOfWeekEnum sunday = DayOfWeekEnum.getByName(context, DayOfWeekEnum.SUNDAY.getNameById(context));
        assertEquals(Calendar.SUNDAY, sunday.getNumder());
        assertNull(DayOfWeekEnum.getByName(context, ""));
    }
}
