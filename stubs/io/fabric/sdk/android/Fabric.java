package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, the host of the Crashlytics kit, which no registry here serves: starting it
 * does nothing, and its logger writes to the log.
 */
public class Fabric {

    private static final Logger LOGGER = new Logger();

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
