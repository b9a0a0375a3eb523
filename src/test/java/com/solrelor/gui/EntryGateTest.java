/*
 * Checks the launch gate. With no passcode stored in the "pref" preferences the launcher opens the
 * home screen. With one stored it opens the login screen, which moves on the moment the typed text
 * equals the passcode, without any button.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.solrelor.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EntryGateTest extends AppTestSupport {

    @Test
    public void theLauncherOpensTheHomeScreenAndWithAPasscodeOnlyAfterTheExactOne() throws Exception {
        assertEquals(MainActivity.class, launch().getClass());

        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .edit().putString("passcode", "1234").commit();
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());

        TextView password = (TextView) login.findViewById(R.id.password);
        password.setText("123");
        // Neither a shorter prefix nor a wrong code of equal length lets the user through.
        password.setText("1235");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());

        password.setText("1234");
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes, so back from the home screen does not return to it.
        assertTrue(login.isFinishing());
    }
}
