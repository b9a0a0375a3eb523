/*
 * Checks the help screen. SECTIONS pairs each header's text view with the layout it opens, and
 * clicking a header shows its body with non-empty text, while a second click hides it.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.AppTestSupport;

import org.junit.Test;

public class HelpActivityTest extends AppTestSupport {

    private static final int[][] SECTIONS = {
            {R.id.ideaTextViewH, R.id.ideaLinearLayoutH}, {R.id.debtTextViewH, R.id.debtLinearLayoutH},
            {R.id.createDebtTextViewH, R.id.createDebtLinearLayoutH}, {R.id.editDebtTextViewH, R.id.editDebtLinearLayoutH},
            {R.id.closeDebtTextViewH, R.id.closeDebtLinearLayoutH}, {R.id.viewViewTextViewH, R.id.viewViewLinearLayoutH},
            {R.id.archiveTextViewH, R.id.archiveLinearLayoutH}, {R.id.contactTextViewH, R.id.contactLinearLayoutH},
            {R.id.categoryTextViewH, R.id.categoryLinearLayoutH}, {R.id.menuTextViewH, R.id.menuLinearLayoutH}};

    @Test
    public void eachSectionOpensWithItsTextAndCloses() throws Exception {
        // Opened through the home screen's options menu.
        Activity help = openFromMenu(R.id.help);
        assertEquals("HELP", text(help, R.id.captionTextViewH));

        for (int[] section : SECTIONS) {
            View header = help.findViewById(section[0]);
            LinearLayout body = (LinearLayout) help.findViewById(section[1]);
            assertEquals(View.GONE, body.getVisibility());
            header.performClick();
            assertEquals(View.VISIBLE, body.getVisibility());
            assertTrue(body.getChildCount() > 0);
            assertTrue(((TextView) body.getChildAt(0)).getText().length() > 0);
            header.performClick();
            assertEquals(View.GONE, body.getVisibility());
        }
    }
}
