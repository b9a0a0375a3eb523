/*
 * Shows the next debt reminder as a notification and then schedules itself for the following one.
 * The message comes from the shared AllDebts in ItemSinglton as a "!"-separated string. When that
 * string carries a known contact id, tapping the notification opens that contact's details, with
 * the contact and the whose-debt code handed over through SolreLorApplication.
 */
package com.solrelor.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrelor.bean.ContactBean;
import com.solrelor.gui.DetailActivity;
import com.solrelor.gui.DetailContactActivity;
import com.solrelor.gui.R;
import com.solrelor.util.Constants;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.ReminderHelper;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.XMLUtil;

public class TimeNotificationReceiver extends BroadcastReceiver {

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        XMLUtil.init(context);

        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.icon, context.getResources()
                .getText(R.string.app_name), System.currentTimeMillis());
        notification.defaults |= Notification.DEFAULT_SOUND;

        String str = ItemSinglton.getInstance().getAllDebts().getNextTextNotification();

        // The fields are title, text, whose-debt code and contact id; for example "Rent!Pay
        // back!1!42" gives title "Rent", text "Pay back", whose-debt 1 and contact 42.
        String[] text = str.split("!");

        // The activity opened when the user selects this notification
        Intent contentIntent = new Intent(context, DetailActivity.class);

        // Without a fourth field, with an empty id or with an unknown contact, the notification
        // opens DetailActivity and SolreLorApplication is left untouched.
        if (text.length > 3 && SelectionUtil.notEmpty(text[3])) {
            ContactBean contact = SelectionUtil.getContactById(context,
                    Long.valueOf(text[3]), null);
            if (contact != null) {
                contentIntent = new Intent(context, DetailContactActivity.class);
                // The contact and the whose-debt code live only in fields of the application
                // object, so they last only as long as the process.
                SolreLorApplication.getInstance().setWorkContact(contact);
                SolreLorApplication.getInstance().setWhoseDebt(Integer.parseInt(text[2]));
            }
        }

        notification.setLatestEventInfo(context, text[0], text[1],
                PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        // Repeat the alert until noticed and clear the notification when it is pressed
        notification.flags = Notification.FLAG_INSISTENT
                | Notification.FLAG_AUTO_CANCEL;

        // Notification id 0 is fixed, so each new reminder replaces the one still showing.
        nm.notify(0, notification);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reuses the incoming intent as the next alarm's broadcast, so the chain keeps firing this
        // same receiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Same rescheduling as in RebootReceiver; NO_NOTIFICATION leaves no alarm armed.
        long nextDateAsMillis = ReminderHelper.findNextTime(context);

        // NO_NOTIFICATION when no future date for a message could be found
        if (nextDateAsMillis != Constants.NO_NOTIFICATION) {

            am.set(AlarmManager.RTC_WAKEUP, nextDateAsMillis, pendingIntent);
        }
    }
}
