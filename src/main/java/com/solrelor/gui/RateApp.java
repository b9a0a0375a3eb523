/*
 * Keeps a start counter and a never-ask flag in private shared preferences. appLaunched raises the
 * counter on each start and, once it reaches the threshold, shows a three-button dialog whose
 * buttons either set the flag or reset the counter. Every write is committed at once, so the next
 * start reads it.
 */
package com.solrelor.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the starts of the home screen and, after a few, asks once to rate the app. "Later" asks
 * again after as many starts more; "rate" and "no thanks" never ask again.
 */
public class RateApp {

    private static final int STARTS_UNTIL_PROMPT = 5;
    private static final String PREFS = "rate_app";
    private static final String START_COUNT = "start_count";
    private static final String NEVER_ASK = "never_ask";

    /**
     * Once the flag is set, nothing is counted or shown again. The count is stored before the
     * check, so with the threshold at 5 the first four starts store 1 to 4 and the fifth shows the
     * dialog.
     */
    public static void appLaunched(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(NEVER_ASK, false)) {
            return;
        }
        int starts = prefs.getInt(START_COUNT, 0) + 1;
        prefs.edit().putInt(START_COUNT, starts).commit();
        if (starts >= STARTS_UNTIL_PROMPT) {
            showRateDialog(activity, prefs);
        }
    }

    private static void showRateDialog(final Activity activity, final SharedPreferences prefs) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate)
                .setMessage(R.string.mark_info)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(NEVER_ASK, true).commit();
                        // The store page is found by this app's own package name.
                        String uri = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    }
                })
                .setNeutralButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Back to 0, so the dialog returns on the fifth start after this one.
                        // Leaving the dialog without a button changes nothing, so the count stays
                        // at 5 or more and the next start asks again.
                        prefs.edit().putInt(START_COUNT, 0).commit();
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(NEVER_ASK, true).commit();
                    }
                })
                .show();
    }
}
