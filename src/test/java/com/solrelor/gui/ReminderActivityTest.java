/*
 * Exercises the reminder screen through its dialogs: a kind picked from a list; then a weekday,
 * day of month or calendar date; then a time. Back then finishes the screen and leaves the chosen
 * Reminder in the SolreLorApplication singleton. The stored reminder is checked both as a
 * next-occurrence time and as the button text built by SelectionUtil.createTextFieldReminder. The
 * last test calls ReminderActivity.collectDate directly to show how a date already past is moved
 * forward by the reminder's period.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Reminder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;

public class ReminderActivityTest extends AppTestSupport {

    /**
     * One week in milliseconds, 7 × 24 × 3600 × 1000 = 604,800,000: the furthest a weekly
     * occurrence may lie ahead of now.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    @Test
    public void weeklyReminderChosenOnTheScreenIsHandedToTheDebtOnBack() {
        // The add screen opens it with no reminder waiting in SolreLorApplication.
        ReminderActivity screen = start(ReminderActivity.class);
        screen.findViewById(R.id.reminderButtonR).performClick();
        pick("Weekly");
        screen.findViewById(R.id.repeatDateButtonR).performClick();
        pick("Friday");
        screen.findViewById(R.id.repeatTimeButtonR).performClick();
        // The time button opens a TimePickerDialog; updateTime followed by the positive button
        // applies 9:30, which the screen writes as "09.30", with a dot and a zero-padded hour.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09.30", text(screen, R.id.repeatTimeTextViewR));
        pressBack(screen);

        assertTrue(screen.isFinishing());
        Reminder reminder = SolreLorApplication.getInstance().getReminder();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(reminder.getNextReminder());
        assertEquals(Calendar.FRIDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // A weekly occurrence must be strictly after now and at most one week on, so the stored
        // time is the first Friday at 9:30 still to come.
        assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() <= now + WEEK);
        // what the add or edit screen's reminder button then shows
        assertEquals("Weekly, " + SelectionUtil._formatXMLDate(reminder.getDate()) + " at 09.30",
                SelectionUtil.createTextFieldReminder(reminder, screen));
    }

    @Test
    public void aOnceReminderShowsItsDayOnTheButtonAsTheRepeatingOnesDo() {
        ReminderActivity screen = start(ReminderActivity.class);
        screen.findViewById(R.id.reminderButtonR).performClick();
        pick("Once");
        screen.findViewById(R.id.repeatDateButtonR).performClick();
        pickDate(2027, Calendar.DECEMBER, 21);
        pressBack(screen);
        Reminder reminder = SolreLorApplication.getInstance().getReminder();
        // A once reminder's text carries its calendar date as dd.MM.yyyy, 21.12.2027 here, as the
        // repeating kinds do; the time part is read back from the reminder because none was
        // picked.
        assertEquals("Once, 21.12.2027 at " + reminder.getTime(), SelectionUtil.createTextFieldReminder(reminder, screen));
    }

    @Test
    public void monthlyDayIsKeptAndAReopenedReminderKeepsItsDate() {
        ReminderActivity screen = start(ReminderActivity.class);
        screen.findViewById(R.id.reminderButtonR).performClick();
        pick("Monthly");
        screen.findViewById(R.id.repeatDateButtonR).performClick();
        // Picking "15" from the day list sets the day of month; the next occurrence is the 15th of
        // this or a later month, and always after now.
        pick("15");
        pressBack(screen);
        Reminder reminder = SolreLorApplication.getInstance().getReminder();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(reminder.getNextReminder());
        assertEquals(15, next.get(Calendar.DAY_OF_MONTH));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());

        // The edit screen hands the debt's reminder over and opens the screen again: it shows the
        // stored date, which Back keeps.
        String date = SelectionUtil._formatXMLDate(reminder.getDate());
        // Starting the screen again while the reminder is still in the singleton, then pressing
        // Back at once, must give back the same stored date rather than a reset one.
        pressBack(start(ReminderActivity.class));
        assertEquals(date, SelectionUtil._formatXMLDate(SolreLorApplication.getInstance().getReminder().getDate()));
    }

    @Test
    public void aMissedTimeMovesOnePeriodAheadForEachKindAComingOneStays() {
        // Noon yesterday, with seconds and milliseconds zeroed so that the expected dates compare
        // exactly with collectDate's result.
        Calendar missed = Calendar.getInstance();
        missed.add(Calendar.DAY_OF_MONTH, -1);
        missed.set(Calendar.HOUR_OF_DAY, 12);
        missed.set(Calendar.MINUTE, 0);
        missed.set(Calendar.SECOND, 0);
        missed.set(Calendar.MILLISECOND, 0);
        Reminder reminder = new Reminder();
        reminder.setDate(missed.getTime());
        reminder.setTime("12.00");
        // Each row is kind, Calendar field, amount. A missed once reminder stays as it is, since
        // adding 0 changes nothing. From yesterday at 12.00, daily gives today at 12.00 and weekly
        // gives six days from today at 12.00.
        Object[][] periods = {{ReminderEnum.ONCE, Calendar.YEAR, 0}, {ReminderEnum.DAILY, Calendar.DAY_OF_MONTH, 1},
                {ReminderEnum.WEEKLY, Calendar.DAY_OF_MONTH, 7}, {ReminderEnum.MONTHLY, Calendar.MONTH, 1},
                {ReminderEnum.ANNUALLY, Calendar.YEAR, 1}};
        for (Object[] period : periods) {
            reminder.setReminder(((ReminderEnum) period[0]).getId());
            Calendar expected = (Calendar) missed.clone();
            expected.add((Integer) period[1], (Integer) period[2]);
            assertEquals(period[0].toString(), expected.getTime(),
                    ReminderActivity.collectDate(RuntimeEnvironment.getApplication(), reminder));
        }
        // Two days on from the missed date is tomorrow at noon, a time still to come, so
        // collectDate returns it unchanged.
        missed.add(Calendar.DAY_OF_MONTH, 2);
        reminder.setDate(missed.getTime());
        assertEquals(missed.getTime(), ReminderActivity.collectDate(RuntimeEnvironment.getApplication(), reminder));
    }

    /**
     * Clicks the list item whose label equals item in the latest alert dialog, then idles the main
     * looper so posted click handling runs before the test continues.
     */
    private static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        ShadowLooper.idleMainLooper();
    }
}
