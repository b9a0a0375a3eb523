/*
 * Arms a weekly reminder an hour ahead and clears static state, then sends BOOT_COMPLETED. The
 * receiver must arm the same instant again, and firing that alarm must show Anna's notification.
 * With static state cleared, the rearmed time can come only from what was saved.
 */
package com.solrelor.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.util.ReminderHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class RebootReceiverTest extends AppTestSupport {

    @Test
    public void afterARebootTheAlarmIsArmedAgainAndItsNotificationShows() throws Exception {
        Activity home = launch();
        long contact = addPhoneContact("Anna");
        long at = System.currentTimeMillis() + 3600 * 1000L;
        ReminderHelper.createNotification(home,
                remind(home, addMoneyDebt(true, "50", "EUR", contact, "Anna"), ReminderEnum.WEEKLY, at));

        // The phone restarts: the alarm it held and the app's memory are gone; Android sends
        // BOOT_COMPLETED.
        assertEquals(at, shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
        resetStaticState();
        home.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // fireAlarm reports the armed trigger time: it is still at, not a week later, because that
        // occurrence has not passed yet.
        assertEquals(at, fireAlarm());   // the pending occurrence, not the week after
        Notification shown = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Anna", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
