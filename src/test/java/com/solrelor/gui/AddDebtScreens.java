package com.solrelor.gui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelor.AppTestSupport;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the add screen and its pickers share: the way there, the rows of a list, the alert. */
abstract class AddDebtScreens extends AppTestSupport {

    @Before
    public void runTasksAtOnce() {
        // the app's AsyncTasks (loading the phone book, saving) finish as soon as they start
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The home screen's add button. */
    AddDebtActivity openAddScreen() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.addButtonM).performClick();
        return (AddDebtActivity) follow(home);
    }

    /** A tap on the contact field, then on the phone book's contact of that name. */
    void pickPhoneContact(AddDebtActivity add, String name) throws Exception {
        add.findViewById(R.id.contactEditTextADS).performClick();
        Activity book = follow(add);
        rowWithText(book, R.id.phoneBookContactsList, name).performClick();
        returnTo(add);
    }

    /** The phone's Back key. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The rows of a list, laid out as far as the user scrolls. */
    static List<View> rows(Activity activity, int list) {
        ListView listView = (ListView) activity.findViewById(list);
        shadowOf(listView).populateItems();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(listView.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(Activity activity, int list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(activity, list)) {
            TextView name = (TextView) row.findViewById(R.id.itemTextView); // a currency's row has a button too
            texts.add(name != null ? name.getText().toString() : shadowOf(row).innerText().trim());
        }
        return texts;
    }

    static View rowWithText(Activity activity, int list, String text) {
        rows(activity, list);
        View row = shadowOf((ListView) activity.findViewById(list)).findItemContainingText(text);
        assertNotNull(text + " is not listed", row);
        return row;
    }

    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }
}
