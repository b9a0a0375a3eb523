/*
 * Re-arms the reminder alarm whenever this receiver gets a broadcast. It asks ReminderHelper for
 * the next reminder time and schedules a TimeNotificationReceiver broadcast for it, or schedules
 * nothing when no such time exists.
 */
package com.solrelor.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelor.util.Constants;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.XMLUtil;

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        XMLUtil.init(context);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast of the
        // same shape, so repeated calls keep one alarm instead of stacking them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, TimeNotificationReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT);

        long nextDateAsMillis = ReminderHelper.findNextTime(context);

        // NO_NOTIFICATION when no future date for a message could be found
        if (nextDateAsMillis != Constants.NO_NOTIFICATION) {

            am.set(AlarmManager.RTC_WAKEUP, nextDateAsMillis, pendingIntent);
        }
    }

}
