package io.fabric.sdk.android;

import android.util.Log;

/**
 * Stand-in for Fabric's logger: writes each report to the log.
 */
public class Logger {

    public void e(String tag, String text, Throwable throwable) {
        Log.e(tag, text, throwable);
    }

    public void w(String tag, String text, Throwable throwable) {
        Log.w(tag, text, throwable);
    }
}
