/*
 * Checks how ReminderHelper picks and arms the alarm. createNotification sets one RTC_WAKEUP alarm
 * aimed at TimeNotificationReceiver and stores the armed time together with a "!"-joined text.
 * findNextTime scans the debts for the earliest upcoming occurrence, skipping closed debts, NEVER
 * reminders and passed once reminders, and moving passed daily ones ahead. setNextReminder moves a
 * stored occurrence by one period of its kind.
 */
package com.solrelor.util;

import static org.junit.Assert.assertEquals;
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
        // saved: the armed occurrence and its text
        resetStaticState();
        // After resetStaticState these values come from storage, which shows that the armed
        // occurrence and the text were saved.
        assertEquals(at, debts().get(0).getReminders().getNextReminder());
        // The text's fields are name, message, whose-debt side and contact id, joined by "!".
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
        Debt past = remind(home, addMoneyDebt(true, "1", "EUR", 3, "Past"), ReminderEnum.ONCE, now - HOUR);
        // Only a closed debt, a NEVER reminder and a passed once reminder exist here, so nothing
        // qualifies and findNextTime returns -1; the passed once occurrence stays as stored.
        assertEquals(-1, ReminderHelper.findNextTime(home));
        assertEquals(now - HOUR, past.getReminders().getNextReminder());

        Debt sooner = remind(home, addObjectDebt(false, "Book", 4, "Sooner"), ReminderEnum.WEEKLY, now + HOUR);
        Debt later = remind(home, addMoneyDebt(true, "1", "EUR", 5, "Later"), ReminderEnum.ONCE, now + 3 * HOUR);
        ReminderHelper.createNotification(home, sooner);
        ReminderHelper.createNotification(home, later);
        // the earlier alarm stays, and neither stored occurrence moves
        assertEquals(now + HOUR, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(now + HOUR, sooner.getReminders().getNextReminder());
        assertEquals(now + 3 * HOUR, later.getReminders().getNextReminder());
        assertEquals("Sooner!Reminder: this person owes you.!1!4",
                ItemSinglton.getInstance().getAllDebts().getNextTextNotification());

        // a daily reminder missed twice moves on by whole days until it lies ahead
        Debt daily = remind(home, addMoneyDebt(true, "1", "EUR", 6, "Daily"), ReminderEnum.DAILY, now - 2 * DAY - HOUR);
        assertEquals(now + HOUR, ReminderHelper.findNextTime(home));
        assertEquals(now + DAY - HOUR, daily.getReminders().getNextReminder());
        assertEquals(now + HOUR, sooner.getReminders().getNextReminder());
    }

    @Test
    public void theNextReminderMovesOnePeriodForEachKind() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.JANUARY, 15, 9, 30, 0);
        // Starting from 15 January 2026 at 09:30: once stays unchanged, daily gives 16 January,
        // weekly 22 January, monthly 15 February and annually 15 January 2027, all at 09:30.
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
