package com.solrelor.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrelor.bean.ReminderEnum;
import com.solrelor.receiver.TimeNotificationReceiver;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import java.util.Calendar;

/**
 * Keeps one app-wide alarm aimed at the earliest upcoming reminder among open debts.
 */
public class ReminderHelper {

    /**
     * Does nothing when this debt's reminder is NEVER. Otherwise, when this debt is the earliest
     * upcoming one (or none is upcoming), the alarm fires at this debt's current next reminder,
     * which stays stored as the armed occurrence.
     */
    public static void createNotification(Activity contextActivity,
	    Debt currentDebt) {

	if (!ReminderEnum.NEVER.name().equals(
		currentDebt.getReminders().getReminder())) {
	    Debt findDebt = null;
	    for (Debt currentIteratorDebt : ItemSinglton.getInstance()
		    .getAllDebts().getAllDebts()) {
		if (currentIteratorDebt.isOpen()
			&& ReminderEnum.getById(currentIteratorDebt
				.getReminders().getReminder()) != ReminderEnum.NEVER
			&& currentIteratorDebt.getReminders().getNextReminder() > Calendar
				.getInstance().getTimeInMillis()) {
		    if (findDebt == null) {
			findDebt = currentIteratorDebt;
		    } else {
			if (findDebt.getReminders().getNextReminder() > currentIteratorDebt
				.getReminders().getNextReminder()) {
			    findDebt = currentIteratorDebt;
			}
		    }
		}
	    }
	    // only reschedule the alarm when this debt is the earliest upcoming one
	    if (findDebt == null || findDebt.equals(currentDebt)) {
		AlarmManager am = (AlarmManager) contextActivity
			.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(contextActivity,
			TimeNotificationReceiver.class);
		// Request code 0 with the same receiver intent means every call addresses one shared
		// alarm. FLAG_CANCEL_CURRENT replaces any earlier pending intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
			contextActivity, 0, intent,
			PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
		am.set(AlarmManager.RTC_WAKEUP, currentDebt.getReminders()
			.getNextReminder(), pendingIntent);
		createNextTextNotification(contextActivity, currentDebt);
	    }

	}

    }
    
    /**
     * Returns NO_NOTIFICATION when no open debt has a future, non-NEVER reminder. On ties the first
     * debt in list order wins. An open repeating reminder whose occurrence has passed first moves on
     * by its period until it lies ahead; a passed ONCE reminder stays. The earliest is returned
     * unmoved, and the caller arms it.
     */
    public static long findNextTime(Context context) {
	long time = Constants.NO_NOTIFICATION;
	Debt findDebt = null;
	for (Debt currentIteratorDebt : ItemSinglton.getInstance()
		.getAllDebts().getAllDebts()) {
	    ReminderEnum kind = ReminderEnum.getById(currentIteratorDebt.getReminders().getReminder());
	    while (currentIteratorDebt.isOpen() && kind != ReminderEnum.NEVER && kind != ReminderEnum.ONCE
		    && currentIteratorDebt.getReminders().getNextReminder() <= Calendar.getInstance().getTimeInMillis()) {
		setNextReminder(context, currentIteratorDebt.getReminders());
	    }
	    if (currentIteratorDebt.isOpen()
		    && ReminderEnum.getById(currentIteratorDebt
			    .getReminders().getReminder()) != ReminderEnum.NEVER
		    && currentIteratorDebt.getReminders().getNextReminder() > Calendar
			    .getInstance().getTimeInMillis()) {
		if (findDebt == null) {
		    findDebt = currentIteratorDebt;
		} else {
		    if (findDebt.getReminders().getNextReminder() > currentIteratorDebt
			    .getReminders().getNextReminder()) {
			findDebt = currentIteratorDebt;
		    }
		}
	    }
	}
	if (findDebt != null) {
	    time = findDebt.getReminders().getNextReminder();
	    createNextTextNotification(context, findDebt);
	}
	return time;
    }
    
    public static void setNextReminder(Context context, Reminder r) {
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(r.getNextReminder());
	switch (ReminderEnum.getById(r.getReminder())) {

	case DAILY:
	    // A fixed 24 h step.
	    r.setNextReminder(r.getNextReminder() + AlarmManager.INTERVAL_DAY);
	    break;
	case WEEKLY:
	    r.setNextReminder(r.getNextReminder() + 7 * AlarmManager.INTERVAL_DAY);
	    break;
	case MONTHLY:
	    // Calendar is lenient: December rolls into January of the next year, and a 31 January
	    // start lands in early March.
	    c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
	    r.setNextReminder(c.getTimeInMillis());
	    break;

	case ANNUALLY:
	    c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
	    r.setNextReminder(c.getTimeInMillis());
	    break;
	default:

	    break;
	}

    }

    public static void createNextTextNotification(Context context,
	    Debt currentDebt) {
	ItemSinglton.getInstance()
		.getAllDebts()
		.setNextTextNotification(
			SelectionUtil.fixNull(currentDebt.getTextNotification()));
	new XMLUtil.SaveTask().execute(context);

    }

}
