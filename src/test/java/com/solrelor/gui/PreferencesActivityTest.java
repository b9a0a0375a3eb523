/*
 * Drives the settings screen. The passcode checkbox opens a screen that stores the passcode in the
 * "pref" preferences only when both entries match, which the next launch then asks for; unchecking
 * clears it. The default currency and view mode are picked from dialogs and decide the home
 * screen. The remaining entries start the currency screen, a store page and a mail chooser.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.TextView;

import com.solrelor.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PreferencesActivityTest extends AppTestSupport {

    private static String storedPasscode() {
        // An empty result covers both a passcode never set and one cleared.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).getString("passcode", "");
    }

    /**
     * Fills both fields and submits with the login text view.
     */
    private static void enter(Activity setPassword, String first, String second) {
        ((TextView) setPassword.findViewById(R.id.password)).setText(first);
        ((TextView) setPassword.findViewById(R.id.reEnterPassword)).setText(second);
        setPassword.findViewById(R.id.loginTextView).performClick();
    }

    @Test
    public void checkingPasscodeRefusesDifferentEntriesSetsItTheNextStartAsksForItAndUncheckingClearsIt() throws Exception {
        PreferencesActivity settings = openSettings();
        tap(settings, "passcode");
        Activity setPassword = follow(settings);
        assertTrue(setPassword instanceof SetPasswordActivity);

        enter(setPassword, "1234", "4321");

        assertEquals(setPassword.getString(R.string.passcode_wrong), ShadowToast.getTextOfLatestToast());
        // Differing entries store nothing.
        assertEquals("", storedPasscode());

        enter(setPassword, "1234", "1234");

        assertEquals("1234", storedPasscode());
        assertTrue(setPassword.isFinishing());
        Activity shown = launch();
        assertTrue(shown instanceof LoginActivity);
        assertTrue(shown.findViewById(R.id.password).isShown());

        // The checkbox turned on once the passcode was set.
        assertTrue(((CheckBoxPreference) settings.findPreference("passcode")).isChecked());
        tap(settings, "passcode");
        assertEquals("", storedPasscode());
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void defaultCurrencyAndViewModeDecideTheHomeScreen() throws Exception {
        PreferencesActivity settings = openSettings();
        tap(settings, "select_default_currency");
        ShadowAlertDialog currencies = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The currency dialog offers these eight codes in this order.
        assertEquals(Arrays.asList("EUR", "USD", "GBP", "RUB", "BYR", "UAH", "JPY", "KPW"),
                Arrays.asList(currencies.getItems()).stream().map(Object::toString).collect(java.util.stream.Collectors.toList()));
        // Item 2 is GBP, and item 1 of the view mode list switches the debtors tile to the general
        // list.
        currencies.clickOnItem(2);
        tap(settings, "view_mode");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settings.onBackPressed();

        Activity home = launch();
        assertEquals("GBP", text(home, R.id.currencyDebtorsButtonM));
        assertEquals("GBP", text(home, R.id.currencyMyButtonM));
        home.findViewById(R.id.debtorsLinearLayoutM).performClick();
        assertEquals(GeneralAllActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCurrencyRateAndMailStartTheirIntents() throws Exception {
        PreferencesActivity settings = openSettings();
        assertEquals(settings.getString(R.string.pro_set), settings.findPreference("pro").getSummary().toString());

        tap(settings, "add_currency");
        assertEquals(CurrencyActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap(settings, "mark");
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solrelor.pro", rate.getDataString());

        tap(settings, "mail");
        // The mail entry starts a chooser, and the send intent it offers is wrapped as an extra.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
