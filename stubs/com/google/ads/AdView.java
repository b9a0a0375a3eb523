package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob banner, which no registry here serves: a plain empty view that loads no
 * ad.
 */
public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
        // no ad service: nothing is loaded
    }

    public void destroy() {
        // nothing was loaded, so nothing is released
    }
}
