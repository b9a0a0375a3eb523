package com.solrelor;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.bean.ReminderEnum;
import com.solrelor.gui.AddDebtActivity;
import com.solrelor.gui.PreferencesActivity;
import com.solrelor.gui.R;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.XMLUtil;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the tests: resets the static state that outlives one Robolectric test, runs the app's
 * AsyncTasks at once, and plays the parts a user and the phone play (the launcher, the ways to the
 * screens, taps, Back and answers to alerts, the address book, the camera, the data a user has
 * entered).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void resetStaticState() throws Exception {
        Field instance = ItemSinglton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void runTasksAtOnce() {
        // the app's AsyncTasks (saving, loading the phone book) finish as soon as they start, so no
        // save of one test runs on into the next
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
    }

    /** Starts the activity the launcher starts and follows where it forwards; returns the one shown. */
    public static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity shown = null;
        while (intent != null) {
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = shadowOf(shown).getNextStartedActivity();
        }
        return shown;
    }

    /** Starts an activity as the app starts it (with its intent) and keeps it to be destroyed after the test. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity an intent names, as Android would. */
    public Activity start(Intent intent) throws Exception {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the activity the given one started last, as Android would. */
    public Activity follow(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Brings back an activity started here when the screen it opened closes, as Android does. */
    public void returnTo(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The home screen's options menu, that item. */
    public Activity openFromMenu(int item) throws Exception {
        Activity home = launch();
        shadowOf(home).clickMenuItem(item);
        return follow(home);
    }

    /** The home screen's options menu, item "settings". */
    public PreferencesActivity openSettings() throws Exception {
        return (PreferencesActivity) openFromMenu(R.id.settings);
    }

    /** A tap on the preference's row: the list's item click, which calls Preference.performClick. */
    public static void tap(PreferenceActivity settings, String key) {
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == settings.findPreference(key)) {
                settings.getListView().performItemClick(null, i, rows.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The home screen's add button. */
    public AddDebtActivity openAddScreen() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.addButtonM).performClick();
        return (AddDebtActivity) follow(home);
    }

    /** The phone's Back key, as the device delivers it: the key goes down and up. */
    public static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The rows of a list, laid out as far as the user scrolls. */
    public static List<View> rows(Activity activity, int list) {
        ListView listView = (ListView) activity.findViewById(list);
        shadowOf(listView).populateItems();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(listView.getChildAt(i));
        }
        return rows;
    }

    public static List<String> texts(Activity activity, int list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(activity, list)) {
            TextView name = (TextView) row.findViewById(R.id.itemTextView); // a currency's row has a button too
            texts.add(name != null ? name.getText().toString() : shadowOf(row).innerText().trim());
        }
        return texts;
    }

    public static View rowWithText(Activity activity, int list, String text) {
        rows(activity, list);
        View row = shadowOf((ListView) activity.findViewById(list)).findItemContainingText(text);
        assertNotNull(text + " is not listed", row);
        return row;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message of the alert shown last, or null when none showed. */
    public static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the alert shown last. */
    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a screen's add button, types a name into the dialog it opens and taps OK; returns the dialog. */
    public static Dialog addInDialog(Activity screen, int addButton, int nameField, String name) {
        screen.findViewById(addButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(nameField)).setText(name);
        dialog.findViewById(R.id.okButtonAC).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Picks a date in the date dialog that is showing. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The camera app saves a picture into the media store's file behind the URI it was given. */
    public static void takePicture(Uri output) throws Exception {
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(output, null, null, null, null);
             OutputStream out = new FileOutputStream(file.moveToFirst() ? file.getString(0) : null)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Puts a picture into the phone's media store and returns its URI. */
    public static Uri addPhonePicture(String path) {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DATA, path);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
    }

    /** Puts a contact into the phone's address book and returns its id. */
    public static long addPhoneContact(String name) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Contacts.CONTENT_URI, values).getLastPathSegment());
    }

    /** Loads (or creates) the app's data as a start does and returns its debts. */
    public static List<Debt> debts() {
        XMLUtil.init(RuntimeEnvironment.getApplication());
        return ItemSinglton.getInstance().getAllDebts().getAllDebts();
    }

    /** The data as the next start reads it from the saved file. */
    public List<Debt> reloaded() throws Exception {
        resetStaticState();
        return debts();
    }

    /** Adds an open money debt to the data and saves it, as the add screen would. */
    public static Debt addMoneyDebt(boolean myDebt, String summa, String currency, long contactId, String contactName) {
        Debt debt = newDebt(myDebt, contactId, contactName);
        debt.setMoneyDept(true);
        debt.setAllSumma(new BigDecimal(summa));
        debt.setCurrency(currency);
        return save(debt);
    }

    /** Adds an open object debt to the data and saves it, as the add screen would. */
    public static Debt addObjectDebt(boolean myDebt, String objectName, long contactId, String contactName) {
        Debt debt = newDebt(myDebt, contactId, contactName);
        debt.setObjectName(objectName);
        return save(debt);
    }

    private static Debt newDebt(boolean myDebt, long contactId, String contactName) {
        Debt debt = new Debt();
        debt.setOpen(true);
        debt.setMyDept(myDebt);
        debt.setContactId(contactId);
        debt.setContactName(contactName);
        debt.setCreationDate(new Date());
        return debt;
    }

    private static Debt save(Debt debt) {
        debts().add(debt);
        XMLUtil.writeInXml(RuntimeEnvironment.getApplication());
        return debt;
    }

    /** Gives a debt a reminder of that kind due at {@code next} and the notification text the add screen builds. */
    public static Debt remind(Activity screen, Debt debt, ReminderEnum kind, long next) {
        Reminder reminder = new Reminder();
        reminder.setReminder(kind.getId());
        reminder.setNextReminder(next);
        debt.setReminder(reminder);
        SelectionUtil.createTextObjectReminder(debt, screen, debt.isMyDept());
        return debt;
    }

    /** Fires the next armed alarm as the device does (sends the broadcast its PendingIntent holds); returns its time. */
    public static long fireAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        return alarm.triggerAtTime;
    }
}
