package com.solrelor.gui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Category;
import com.solrelor.xmlbean.Debt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Shared by the tests of the browsing, editing, returning and archive screens. */
public abstract class DebtScreensSupport extends AppTestSupport {

    private final List<ActivityController<?>> controlled = new ArrayList<ActivityController<?>>();

    @After
    public void destroyControlled() {
        for (ActivityController<?> controller : controlled) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
    }

    /** Starts the activity the given one started last and keeps its controller, to leave and come back. */
    public ActivityController<? extends Activity> open(Activity from) throws Exception {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        controlled.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The user goes to another screen and comes back to this one. */
    public static void leaveAndReturn(ActivityController<? extends Activity> controller) {
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void saveAtOnce() {
        // the app's SaveTask writes the file as soon as it is started
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The data as the next start reads it from the saved file. */
    public static List<Debt> saved() throws Exception {
        Field instance = ItemSinglton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return debts();
    }

    /** An object debt of the given category, as the add screen saves it. */
    public static Debt addObjectDebt(boolean myDebt, String name, long contactId, String contact, String category) {
        Debt debt = AppTestSupport.addObjectDebt(myDebt, name, contactId, contact);
        for (Category item : ItemSinglton.getInstance().getAllDebts().getCategoryList()) {
            if (item.getId().equals(category)) {
                debt.setCategory(item);
            }
        }
        debt.setStatus(StatusEnum.NOT_SOON.getId());
        com.solrelor.util.XMLUtil.writeInXml(org.robolectric.RuntimeEnvironment.getApplication());
        return debt;
    }

    /** Row i of a list as it is shown. */
    public static View row(ListView list, int i) {
        ShadowLooper.idleMainLooper();
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
            list.setSelection(i);
            ShadowLooper.idleMainLooper();
        }
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
        }
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Types on the keyboard over what a field holds, key by key. */
    public static void type(android.widget.EditText field, String keys) {
        field.requestFocus();
        field.selectAll();
        for (android.view.KeyEvent event : android.view.KeyCharacterMap.load(
                android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(keys.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The Back key; the edit screens act on it in onKeyDown. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Picks a date in the date dialog that is showing. */
    public static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }
}
