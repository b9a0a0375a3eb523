/*
 * Opens the about screen from the home menu, then checks its version text, the hidden pay line and
 * the intents that its mail and rate lines start.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrelor.AppTestSupport;

import org.junit.Test;

public class AboutActivityTest extends AppTestSupport {

    @Test
    public void showsTheProVersionAndStartsMailAndRate() throws Exception {
        Activity about = openFromMenu(R.id.about);

        assertEquals("Version 1.0 Pro", text(about, R.id.versiaTextViewA));
        assertEquals(View.GONE, about.findViewById(R.id.payTextViewA).getVisibility());

        about.findViewById(R.id.mailTextViewA).performClick();
        // The started intent wraps the send intent in its EXTRA_INTENT extra, so it is that inner
        // intent that is checked.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        about.findViewById(R.id.markTextViewA).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solrelor.pro", rate.getDataString());
    }
}
