/*
 * Edits the reminder held by the application object and writes it back when the user presses back.
 * init loads that reminder, or a fresh one, and its type into state, and records the current date
 * and time. onCreate fills the labels from these and wires the buttons. Choosing a type in
 * showReminderDialog calls setReminderState, which changes state, the default texts and which rows
 * are visible; the date row then opens a date picker, a weekday list or a day-of-month list
 * depending on state. On back, onKeyDown reads the on-screen texts back into the reminder,
 * computes the next firing time with collectDate and stores the reminder in the application before
 * finishing.
 */
package com.solrelor.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solrelor.bean.DayOfWeekEnum;
import com.solrelor.bean.ReminderEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.xmlbean.Reminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderActivity extends CommonActivity {

	/**
	 * Shows the localized name of the selected reminder type.
	 */
	private TextView reminderDataText;

	/**
	 * The reminder being edited; it is the application's instance when one exists, and it is
	 * handed back to the application in onKeyDown.
	 */
	private Reminder reminder;

	/**
	 * These texts are the only store of the picked date and time: onKeyDown parses whatever they
	 * show, and only saves a row whose button is visible.
	 */
	private TextView repeatDateLabelText;
	private LinearLayout repeatDateButton;
	private TextView repeatDateText;
	private LinearLayout repeatTimeButton;
	private TextView repeatTimeText;
	private TextView repeatTimeLabelText;

	private Typeface type;

	/**
	 * The moment captured once in init; mMonth is zero-based, as Calendar returns it. These are
	 * the picker defaults and the default date text in setReminderState.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHourOfDay;
	private int mMinute;

	/**
	 * The selected reminder type; it decides which picker the date row opens and is saved through
	 * getId.
	 */
	private ReminderEnum state;

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	static final int TIME_DIALOG_ID = 1;

	/**
	 * Must run before the views are filled, because onCreate reads reminder and state right after
	 * it. A stored reminder without a type counts as NEVER.
	 */
	private void init() {
		if (SolreLorApplication.getInstance().getReminder() != null) {
			reminder = SolreLorApplication.getInstance().getReminder();
			if (reminder.getReminder() != null) {
				state = ReminderEnum.getById(reminder.getReminder());
			} else {
				state = ReminderEnum.NEVER;
			}
		} else {
			reminder = new Reminder();
			state = ReminderEnum.NEVER;
		}
		type = UIUtil.getBoldTypeface(this);
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);

		init();

		final TextView reminderText = (TextView) findViewById(R.id.reminderTextViewR);
		reminderText.setTypeface(type);
		final TextView repeatText = (TextView) findViewById(R.id.repeatTextViewR);
		repeatText.setTypeface(type);

		reminderDataText = (TextView) findViewById(R.id.reminderDataTextViewR);

		// A stored type id is shown by its localized name; otherwise the NEVER name is shown.
		if (SelectionUtil.notEmpty(reminder.getReminder())) {
			reminderDataText.setText(ReminderEnum.getById(reminder.getReminder()).getNameById(this));
		} else {
			reminderDataText.setText(ReminderEnum.NEVER.getNameById(this));
		}

		final Button reminderButton = (Button) findViewById(R.id.reminderButtonR);
		reminderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showReminderDialog();
			}
		});
		repeatDateLabelText = (TextView) findViewById(R.id.repeatDateLabelTextViewR);
		repeatDateLabelText.setTypeface(type);
		repeatDateText = (TextView) findViewById(R.id.repeatDateTextViewR);

		if (reminder.getDate() != null) {
			repeatDateText.setText(SelectionUtil.formatLocalizedDate(this, reminder.getDate()));
		} else {
			repeatDateText.setText("");
		}
		repeatDateButton = (LinearLayout) findViewById(R.id.repeatDateButtonR);

		repeatDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openRepeatDateDialog();
			}
		});

		repeatTimeLabelText = (TextView) findViewById(R.id.repeatTimeLabelTextViewR);
		repeatTimeLabelText.setTypeface(type);
		repeatTimeText = (TextView) findViewById(R.id.repeatTimeTextViewR);

		// A stored time is shown as it is; without one the current time is shown, so saving
		// without touching the picker keeps the time of opening.
		if (!SelectionUtil.isEmpty(reminder.getTime())) {
			repeatTimeText.setText(reminder.getTime());
		} else {
			repeatTimeText.setText(SelectionUtil.formatTime(mHourOfDay, mMinute));
		}
		repeatTimeButton = (LinearLayout) findViewById(R.id.repeatTimeButtonR);
		repeatTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		// Hides both rows when there is no active type. INVISIBLE keeps their space. Because
		// onKeyDown saves only visible rows, such a reminder is saved with null date and time.
		if (reminder == null || reminder.getReminder() == null || reminder.getReminder().equals(ReminderEnum.NEVER.name())
				|| state.equals(ReminderEnum.NEVER)) {
			repeatDateButton.setVisibility(View.INVISIBLE);
			repeatTimeButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the date picker matching the current reminder type.
	 */
	private void openRepeatDateDialog() {
		// For DAILY and NEVER no branch opens a picker, but the row is still made visible.
		repeatDateButton.setVisibility(View.VISIBLE);
		switch (state) {
		case ONCE:
		case ANNUALLY:
			showDialog(DATE_DIALOG_ID);
			break;
		case WEEKLY: {
			showDayOfWeekDialog();
			break;
		}
		case MONTHLY: {
			showDayOfMonthDialog();
			break;
		}
		default:
			break;

		}
	}

	/**
	 * Update the date and time we display in the TextViews
	 */

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Only the text changes; onKeyDown later parses this text with parseLocalizedDate for ONCE
		// and ANNUALLY.
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			repeatDateText.setText(SelectionUtil.formatLocalizedDate(ReminderActivity.this, year, monthOfYear, dayOfMonth));
		}
	};
	/**
	 * onKeyDown stores this text as the reminder time, and collectDate later splits it at dots.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListner = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
			repeatTimeText.setText(SelectionUtil.formatTime(hourOfDay, minute));
		}
	};

	/**
	 * Create a new dialog for date or time picker
	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers start from the values captured in init, not from the stored reminder. The
		// time picker uses the 24-hour view.
		AlertDialog alertDialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			alertDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			alertDialog = new TimePickerDialog(this, mTimeSetListner, mHourOfDay, mMinute, true);
			break;
		}
		return alertDialog;
	}

	/**
	 * Ask for DayOfWeek
	 */
	private void showDayOfWeekDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(SelectionUtil.bigFirstChar(getString(R.string.day_week)));
		// -1 preselects nothing. The picked weekday name becomes the date text, and onKeyDown maps
		// it back with DayOfWeekEnum.getByName.
		builder.setSingleChoiceItems(convertDayOfWeekEnum(), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				repeatDateText.setText(convertDayOfWeekEnum()[item]);
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Ask for DayOfMonth
	 */
	private void showDayOfMonthDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Index i holds day i + 1; the picked text is later parsed as an integer in onKeyDown.
		final CharSequence[] items = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
				"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };

		builder.setTitle(SelectionUtil.bigFirstChar(getString(R.string.day_month)));
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				repeatDateText.setText(items[item]);
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Localized names in the order of DayOfWeekEnum.values(), so a dialog index maps straight to
	 * that value.
	 */
	private CharSequence[] convertDayOfWeekEnum() {
		List<String> result = new ArrayList<String>();
		for (DayOfWeekEnum item : DayOfWeekEnum.values()) {
			result.add(item.getNameById(this));
		}
		return result.toArray(new CharSequence[result.size()]);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	// Detect when the back button is pressed
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the first event of a held back key saves, so holding the key does not save twice.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// save reminder state
			reminder.setReminder(state.getId());
			// save date
			if (repeatDateButton.getVisibility() == View.VISIBLE) {
				final String date = repeatDateText.getText().toString();
				final Calendar calendar = Calendar.getInstance();
				// The weekday lookup runs only for WEEKLY; an unmatched name gives null and falls
				// through to the later branches.
				final DayOfWeekEnum dayOfWeek = state == ReminderEnum.WEEKLY ? DayOfWeekEnum.getByName(this, date) : null;
				// a week day or a day of the month is no date: it is set in the current week or month
				if (dayOfWeek != null) {
					// Moves today to the chosen weekday within the current week, keeping the
					// current time until collectDate sets the stored time. If that moment is
					// already past, collectDate adds 7 days.
					calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek.getCalendarDay());
					reminder.setDate(calendar.getTime());
				} else if (state == ReminderEnum.MONTHLY && date.matches("\\d+")) {
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
					reminder.setDate(calendar.getTime());
				} else {
					// ONCE and ANNUALLY, and any text the branches above did not match, are parsed
					// as a localized date.
					reminder.setDate(SelectionUtil.parseLocalizedDate(this, date));
				}
			} else {
				reminder.setDate(null);
			}
			// save time
			if (repeatTimeButton.getVisibility() == View.VISIBLE) {
				reminder.setTime(repeatTimeText.getText().toString());
			} else {
				reminder.setTime(null);
			}
			// save next reminder date
			if (state != ReminderEnum.NEVER) {
				reminder.setNextReminder(collectDate(this, reminder).getTime());
			}
			// Handing the reminder back lets other screens read the edited values.
			SolreLorApplication.getInstance().setReminder(reminder);
			finish();
		}
		return false;
	}

	/**
	 * Lists every ReminderEnum by its localized name. The clicked name is shown and passed on as
	 * text, so setReminderState must match it by name.
	 */
	private void showReminderDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final List<String> reminderList = new ArrayList<String>();
		for (ReminderEnum item : ReminderEnum.values()) {
			reminderList.add(item.getNameById(this));
		}

		builder.setTitle(R.string.type_notification);
		builder.setSingleChoiceItems(reminderList.toArray(new CharSequence[reminderList.size()]), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				reminderDataText.setText(reminderList.get(item));
				setReminderState(reminderList.get(item));
				dialog.cancel();
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Both rows are made visible first, and each matching branch then narrows them. DAILY removes
	 * only the date row with GONE, and NEVER hides both. The date text is reset per type: today
	 * for ONCE and ANNUALLY, Monday for WEEKLY, and "1" for MONTHLY.
	 */
	private void setReminderState(final String reminderName) {
		repeatDateButton.setVisibility(View.VISIBLE);
		repeatTimeButton.setVisibility(View.VISIBLE);
		// match the selection by its localized name
		if (reminderName.equals(ReminderEnum.ONCE.getNameById(this))) {
			repeatDateLabelText.setText(R.string.date);
			repeatDateText.setText(SelectionUtil.formatLocalizedDate(this, mYear, mMonth, mDay));
			state = ReminderEnum.ONCE;
		}
		if (reminderName.equals(ReminderEnum.DAILY.getNameById(this))) {
			repeatDateButton.setVisibility(View.GONE);
			state = ReminderEnum.DAILY;
		}
		if (reminderName.equals(ReminderEnum.WEEKLY.getNameById(this))) {
			repeatDateLabelText.setText(R.string.day_week);
			repeatDateText.setText(R.string.monday);
			state = ReminderEnum.WEEKLY;
		}
		if (reminderName.equals(ReminderEnum.MONTHLY.getNameById(this))) {
			repeatDateLabelText.setText(R.string.day_month);
			repeatDateText.setText("1");
			state = ReminderEnum.MONTHLY;
		}
		if (reminderName.equals(ReminderEnum.ANNUALLY.getNameById(this))) {
			repeatDateLabelText.setText(R.string.date);
			repeatDateText.setText(SelectionUtil.formatLocalizedDate(this, mYear, mMonth, mDay));
			state = ReminderEnum.ANNUALLY;
		}
		if (reminderName.equals(ReminderEnum.NEVER.getNameById(this))) {
			repeatDateButton.setVisibility(View.INVISIBLE);
			repeatTimeButton.setVisibility(View.INVISIBLE);
			state = ReminderEnum.NEVER;
		}
	}

	/**
	 * Combines the reminder's date, or today when it has none, with its time, and zeroes the
	 * seconds. The time must be hour and minute separated by a dot: "08.45" gives 08:45. A result
	 * that is already past is moved one period ahead by type; ONCE is not moved.
	 */
	public static Date collectDate(final Context context, final Reminder reminder) {
		final Calendar calendar = Calendar.getInstance();
		final String[] timeArr = reminder.getTime().split("\\.");
		// daily reminders have no date, so they start from today
		if (reminder.getDate() != null) {
			calendar.setTime(reminder.getDate());
		}
		calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeArr[0]));
		calendar.set(Calendar.MINUTE, Integer.valueOf(timeArr[1]));
		calendar.set(Calendar.SECOND, 0);
		// if selected date and time already missed
		if (Calendar.getInstance().getTimeInMillis() > calendar.getTimeInMillis()) {
			switch (ReminderEnum.getById(reminder.getReminder())) {
			case ANNUALLY:
				calendar.add(Calendar.YEAR, 1);
				break;
			case WEEKLY:
				calendar.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case MONTHLY:
				calendar.add(Calendar.MONTH, 1);
				break;
			case DAILY:
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				break;
			}
		}
		return calendar.getTime();
	}
}
