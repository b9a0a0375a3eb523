/*
 * Drives the home screen through repeated resumes to check when the rate prompt appears and what
 * each of its three answers does. It also checks that the what's-new note shows at launch and not
 * on a later resume. Each resume clears the recorded alert dialogs first, so a null result means
 * that resume opened no alert.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solrelor.AppTestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RateAppTest extends AppTestSupport {

    private MainActivity home;

    /** Brings the home screen to the front again, as coming back to it does. */
    private AlertDialog resume() {
        // Clearing before onResume matters: otherwise the alert from an earlier resume would still
        // be returned, and every null check would fail.
        ShadowAlertDialog.reset();
        home.onResume();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void afterSomeStartsTheRatePromptAsksWithItsThreeAnswers() throws Exception {
        home = (MainActivity) launch();
        // Counting launch as start 1, starts 2 to 4 show nothing and the resume right after them
        // asks.
        for (int start = 2; start < 5; start++) {
            assertNull(resume());
        }
        resume();
        assertEquals(home.getString(R.string.mark_info), alertMessage());
        // The neutral answer postpones: the count begins again, giving four quiet resumes and then
        // a fifth that asks.
        answer(DialogInterface.BUTTON_NEUTRAL);

        for (int start = 1; start < 5; start++) {
            assertNull(resume());
        }
        resume();
        // The positive answer opens the app's store page with ACTION_VIEW, and none of the six
        // resumes that follow shows the prompt.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solrelor.pro", store.getDataString());
        for (int start = 0; start < 6; start++) {
            assertNull(resume());
        }
    }

    @Test
    public void noThanksNeverAsksAgain() throws Exception {
        home = (MainActivity) launch();
        AlertDialog prompt = null;
        // Resumes until a prompt appears, whatever the threshold is; the loop would not end if no
        // prompt ever came.
        while (prompt == null) {
            prompt = resume();
        }
        answer(DialogInterface.BUTTON_NEGATIVE);
        for (int start = 0; start < 6; start++) {
            assertNull(resume());
        }
    }

    @Test
    public void whatIsNewShowsOncePerVersion() throws Exception {
        home = (MainActivity) launch();
        // The first dialog shown at launch is the what's-new note, and the stored version then
        // reads 10; a later resume with the dialog record cleared shows none.
        AlertDialog note = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(home.getString(R.string.what_is_new), shadowOf(note).getMessage().toString());
        assertEquals(10, com.solrelor.util.ItemSinglton.getInstance().getAllDebts().getVersion());
        ShadowDialog.reset();
        home.onResume();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
