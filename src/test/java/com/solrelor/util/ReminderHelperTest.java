package com.solrelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.receiver.TimeNotificationReceiver;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class ReminderHelperTest extends AppTestSupport {

    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void savingADebtArmsTheAlarmForItsReminder() throws Exception {
        Activity home = launch();
        long contact = addPhoneContact("Anna");
        long at = System.currentTimeMillis() + HOUR;
        Debt debt = remind(home, addMoneyDebt(false, "50", "EUR", contact, "Anna"), ReminderEnum.DAILY, at);
        // as the add and edit screens do when they save the debt
        ReminderHelper.createNotification(home, debt);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at, alarm.triggerAtTime);
        assertEquals(TimeNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // saved: the debt's following reminder and the text of the armed one
        resetStaticState();
        assertEquals(at + DAY, debts().get(0).getReminders().getNextReminder());
        assertEquals("Anna!Reminder: this person owes you.!1!" + contact,
                ItemSinglton.getInstance().getAllDebts().getNextTextNotification());
    }

    @Test
    public void theEarliestUpcomingReminderOfAnOpenDebtIsArmed() throws Exception {
        Activity home = launch();
        AlarmManager alarms = home.getSystemService(AlarmManager.class);
        long now = System.currentTimeMillis();
        remind(home, addMoneyDebt(true, "1", "EUR", 1, "Closed"), ReminderEnum.ONCE, now + HOUR / 4).setOpen(false);
        remind(home, addMoneyDebt(true, "1", "EUR", 2, "Never"), ReminderEnum.NEVER, now + HOUR / 2);
        remind(home, addMoneyDebt(true, "1", "EUR", 3, "Past"), ReminderEnum.DAILY, now - HOUR);
        assertEquals(-1, ReminderHelper.findNextTime(home));

        Debt later = remind(home, addObjectDebt(false, "Book", 4, "Later"), ReminderEnum.WEEKLY, now + 3 * HOUR);
        Debt sooner = remind(home, addMoneyDebt(true, "1", "EUR", 5, "Sooner"), ReminderEnum.ONCE, now + HOUR);
        ReminderHelper.createNotification(home, later);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(now + 3 * HOUR, later.getReminders().getNextReminder());
        ReminderHelper.createNotification(home, sooner);
        assertEquals(now + HOUR, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(now + HOUR, ReminderHelper.findNextTime(home));
        assertEquals("Sooner!Reminder: you owe this person.!0!5",
                ItemSinglton.getInstance().getAllDebts().getNextTextNotification());
    }

    @Test
    public void theNextReminderMovesOnePeriodForEachKind() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.JANUARY, 15, 9, 30, 0);
        Object[][] periods = {{ReminderEnum.ONCE, Calendar.YEAR, 0}, {ReminderEnum.DAILY, Calendar.DAY_OF_MONTH, 1},
                {ReminderEnum.WEEKLY, Calendar.DAY_OF_MONTH, 7}, {ReminderEnum.MONTHLY, Calendar.MONTH, 1},
                {ReminderEnum.ANNUALLY, Calendar.YEAR, 1}};
        for (Object[] period : periods) {
            Reminder reminder = new Reminder();
            reminder.setReminder(((ReminderEnum) period[0]).getId());
            reminder.setNextReminder(start.getTimeInMillis());
            ReminderHelper.setNextReminder(RuntimeEnvironment.getApplication(), reminder);
            Calendar expected = (Calendar) start.clone();
            expected.add((Integer) period[1], (Integer) period[2]);
            assertEquals(period[0].toString(), expected.getTimeInMillis(), reminder.getNextReminder());
        }
    }
}
