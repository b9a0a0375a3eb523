package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric, the host of the Crashlytics kit, which no registry here serves: it keeps
 * the kits it is started with and hands out a logger that writes to the log.
 */
public class Fabric {

    private static final Logger LOGGER = new Logger();

    private final Crashlytics[] kits;

    private Fabric(Crashlytics[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric(kits);
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
