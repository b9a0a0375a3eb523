/*
 * Base activity for the app's screens. On creation it starts Crashlytics through Fabric, starts
 * EasyTracker with an edition-specific tracking id, and calls XMLUtil.init, which it repeats in
 * onStart and onRestart. onResume sends a screen view and creates or refreshes the ad banner, and
 * onDestroy destroys the banner and stops tracking. It also supplies navigation helpers, the
 * shared options menu handling, an empty updateLists hook for list screens, and edition checks
 * based on the package name.
 */
package com.solrelor.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;

import io.fabric.sdk.android.Fabric;

public class CommonActivity extends Activity {

    /**
     * Created in createBanner when first needed and cleared by killBanner.
     */
    protected AdView adView;
    protected EasyTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            tracker.activityStart(this);
            tracker.set("&tid", getTrackingNo());
        }
        if (SolreLorApplication.getInstance().isDebug()) {
            Log.i(Constants.LOG_TAG, "onCreate activity: " + this.getClass().getName());
        }
        // XMLUtil.init is called again in onStart and onRestart, so it runs each time the screen
        // comes back.
        XMLUtil.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XMLUtil.init(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XMLUtil.init(this);
    }

    @Override
    public void onDestroy() {
        killBanner();
        EasyTracker.getInstance(this).activityStop(this);
        super.onDestroy();
    }

    protected void killBanner() {
        if (adView != null) {
            adView.destroy();
            // Cleared so the next createBanner builds a fresh AdView.
            adView = null;
        }
    }

    @Override
    public void onResume() {
        // The screen name is set to the class name before the view hit is sent, so each hit is
        // tied to its screen.
        tracker.set("&cd", this.getClass().getCanonicalName());
        tracker.send(MapBuilder.createAppView().build());
        if (SolreLorApplication.getInstance().isDebug()) {
            Log.i(Constants.LOG_TAG, "onResume activity: " + this.getClass().getCanonicalName());
        }
        createBanner();
        super.onResume();
    }

    public void callNewActivityAndFinishCurrent(Class<? extends Activity> activity) {
        Intent myIntent = new Intent(getApplicationContext(), activity);
        // Without finish, this screen stays on the back stack under the new one.
        startActivity(myIntent);
        finish();
    }

    public void callNewActivity(Class<? extends Activity> activity) {
        Intent myIntent = new Intent(getApplicationContext(), activity);
        startActivity(myIntent);
    }

    /**
     * Hook for list screens: CategoryActivity overrides it, and CategoryAdapter calls it after
     * closing a category.
     */
    public void updateLists() {
        // empty
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        if (item.getItemId() == R.id.archive) {
            // The archive opens only in the Pro edition; Lite shows the go-Pro dialog, and the
            // item counts as handled either way.
            if (isProVersion()) {
                callNewActivity(ArchiveActivity.class);
            } else {
                UIUtil.showGotoProDialog(this);
            }
            flag = true;
        } else if (item.getItemId() == R.id.about) {
            callNewActivity(AboutActivity.class);
            flag = true;
        } else if (item.getItemId() == R.id.help) {
            callNewActivity(HelpActivity.class);
            flag = true;
        } else if (item.getItemId() == R.id.settings) {
            callNewActivity(PreferencesActivity.class);
            flag = true;
        } else {
            // Items not handled here go to the platform's default handling.
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    public boolean isProVersion() {
        // The edition is decided only by the package name.
        return "com.solrelor.pro".equalsIgnoreCase(getPackageName());
    }

    public String getVersionPostfix() {
        return isProVersion() ? "Pro" : "Lite";
    }

    public String getTrackingNo() {
        return isProVersion() ? "UA-XXXXXXXX-2" : "UA-XXXXXXXX-1";
    }

    public void createBanner() {
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.banner);
        // Screens without a banner layout skip ads entirely.
        if (bannerLayout != null) {
            try {
                // Pro hides the banner and releases any AdView; Lite keeps one AdView and loads a
                // new request on every resume.
                if (isProVersion()) {
                    bannerLayout.setVisibility(View.GONE);
                    killBanner();
                } else {
                    if (adView == null) {
                        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
                        bannerLayout.addView(adView);
                    }
                    AdRequest request = new AdRequest();
                    adView.loadAd(request);
                }
            } catch (Exception e) {
                // Any failure while setting up the banner is reported through handleError instead
                // of ending onResume.
                SelectionUtil.handleError(this, e);
            }
        }
    }
}
