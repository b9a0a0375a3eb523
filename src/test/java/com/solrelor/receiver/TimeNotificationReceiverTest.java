/*
 * Fires the armed alarm and checks what the receiver produces. The notification is titled with the
 * contact's name, and its text says which way the debt runs. Its tap intent opens
 * DetailContactActivity, with the contact and side already set in SolreLorApplication. The next
 * alarm follows the reminder's period; a once reminder arms none.
 */
package com.solrelor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.gui.DetailContactActivity;
import com.solrelor.gui.R;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;

import java.util.List;

public class TimeNotificationReceiverTest extends AppTestSupport {

    private static final long HOUR = 3600 * 1000L;

    @Test
    public void theAlarmShowsTheDebtsNotificationThatOpensTheContactsDebtsAndArmsTheNextDay() throws Exception {
        Activity home = launch();
        long contact = addPhoneContact("Anna");
        long at = System.currentTimeMillis() + HOUR;
        Debt debt = remind(home, addMoneyDebt(false, "50", "EUR", contact, "Anna"), ReminderEnum.DAILY, at);
        ReminderHelper.createNotification(home, debt);
        addMoneyDebt(true, "7", "USD", contact, "Anna");   // what I owe her

        // Moving the stored occurrence one millisecond into the past makes it due, so the
        // notification is shown; fireAlarm still reports the time first armed.
        long due = System.currentTimeMillis() - 1;   // its time has come
        debt.getReminders().setNextReminder(due);
        assertEquals(at, fireAlarm());
        Notification shown = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Anna", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Reminder: this person owes you.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a tap opens Anna's debts on the side of those who owe me
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailContactActivity.class.getName(), tap.getComponent().getClassName());
        // The receiver sets the work contact and whose-debt 1 before any tap, so the opened screen
        // already knows whom and which side to show.
        assertEquals(contact, (long) SolreLorApplication.getInstance().getWorkContact().getId());
        assertEquals(1, SolreLorApplication.getInstance().getWhoseDebt());
        Activity debts = start(tap);
        assertEquals("Anna", text(debts, R.id.contactNameTextViewDC));
        List<View> money = rows(debts, R.id.moneqDebtListDDC);
        // Only the 50 EUR debt is listed; the 7 USD one lies on the other side.
        assertEquals(1, money.size());
        assertEquals("50 EUR", text(money.get(0), R.id.pertTextViewDDCIM));
        // For a daily reminder the next alarm is the due time plus 24 hours, taken from the stored
        // occurrence and not from the first armed time.
        assertEquals(due + 24 * HOUR, shadowOf(home.getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void myOnceReminderSaysIOweOpensMySideAndArmsNoMore() throws Exception {
        Activity home = launch();
        long contact = addPhoneContact("Ben");
        // due now: when its alarm fires, its time has come
        ReminderHelper.createNotification(home, remind(home, addObjectDebt(true, "Drill", contact, "Ben"),
                ReminderEnum.ONCE, System.currentTimeMillis()));
        SolreLorApplication.getInstance().setWhoseDebt(1);

        fireAlarm();
        Notification shown = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Reminder: you owe this person.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, SolreLorApplication.getInstance().getWhoseDebt());
        // A fired once reminder leaves no further alarm.
        assertNull(shadowOf(home.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
