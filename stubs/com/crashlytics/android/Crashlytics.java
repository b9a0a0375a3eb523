package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report kit, which no registry here serves: what the app
 * reports is written to the log and sent nowhere.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception reported", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
