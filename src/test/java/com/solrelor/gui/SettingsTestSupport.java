package com.solrelor.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.solrelor.AppTestSupport;

import org.robolectric.shadows.ShadowLooper;

/** Opens Settings as a user does and taps its rows as Android's preference list does. */
public abstract class SettingsTestSupport extends AppTestSupport {

    /** The home screen's options menu, item "settings". */
    public PreferencesActivity openSettings() throws Exception {
        Activity home = launch();
        shadowOf(home).clickMenuItem(R.id.settings);
        return (PreferencesActivity) follow(home);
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
}
