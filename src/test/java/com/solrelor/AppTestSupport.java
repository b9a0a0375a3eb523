package com.solrelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract.Contacts;

import com.solrelor.bean.ReminderEnum;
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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the tests: resets the static state that outlives one Robolectric test, and plays the
 * parts a user and the phone play (the launcher, the address book, the data a user has entered).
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

    /** Starts the activity the given one started last, as Android would. */
    public Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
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
