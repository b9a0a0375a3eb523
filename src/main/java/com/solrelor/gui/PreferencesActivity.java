/*
 * Settings screen built from a preference XML. onCreate reports crashes through Fabric, runs
 * XMLUtil.init, fills the default-currency list from ItemSinglton's debts and wires each
 * preference to its action. The passcode toggle and backup check the package name and show a
 * go-pro dialog when it is not the pro one. XMLUtil.init runs again on every start and restart,
 * and the currency entries are rebuilt on restart. onResume syncs the passcode checkbox with the
 * stored passcode, and onActivityResult starts a restore from a chosen file.
 */
package com.solrelor.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.crashlytics.android.Crashlytics;
import com.solrelor.gui.filechoser.FileDialog;
import com.solrelor.util.Constants;
import com.solrelor.util.ItemSinglton;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;
import com.solrelor.util.XMLUtil;

import io.fabric.sdk.android.Fabric;

public class PreferencesActivity extends PreferenceActivity {
	private ListPreference defaultCurrencyPreference;

	private CheckBoxPreference passcodePreference;

	private ListPreference viewModePreference;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_header);
		Fabric.with(this, new Crashlytics());

		// Runs before getCurrencyList, which reads the debts held by ItemSinglton.
		XMLUtil.init(this);

		defaultCurrencyPreference = (ListPreference) findPreference(Constants.PREF_DEFAULT_CURRENCY);
		defaultCurrencyPreference.setEntries(getCurrencyList());
		// Entries and values are the same strings, so the stored preference value is the currency
		// string itself.
		defaultCurrencyPreference.setEntryValues(getCurrencyList());

		passcodePreference = (CheckBoxPreference) findPreference("passcode");


		// In the non-pro case, returning false rejects the change, so the checkbox keeps its state
		// and the go-pro dialog shows instead.
		if (!isProVersion()) {
			passcodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					UIUtil.showGotoProDialog(PreferencesActivity.this);
					return false;
				}
			});
		}  else {
			passcodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Boolean value = (Boolean) newValue;
					// Turning the passcode on opens SetPasswordActivity and accepts the checked
					// state at once; onResume later resets the box from the stored passcode, so it
					// unchecks again if the stored value is still empty.
					if(value) {
						Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
						startActivity(intent);
					} else {
						SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPref.edit();
						// Turning it off stores an empty passcode, which onResume reads as no
						// passcode.
						edit.putString(Constants.PASSCODE, "");
						edit.commit();
					}
					return true;
				}
			});
		}



		Preference addCurrency = findPreference("add_currency");
		addCurrency.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getApplicationContext(), CurrencyActivity.class);
				startActivity(intent);
				return false;
			}
		});

		Preference backup = findPreference("backup");
		backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same package-name test as isProVersion, written inline.
				if ("com.solrelor.pro".equalsIgnoreCase(getPackageName())) {
					UIUtil.backup(PreferencesActivity.this);
				} else	{
					UIUtil.showGotoProDialog(PreferencesActivity.this);
				}
				return false;
			}
		});

		Preference restore = findPreference("restore");
		restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				UIUtil.restoreInit(PreferencesActivity.this);
				return false;
			}
		});

		Preference export = findPreference("export");
		export.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				UIUtil.exportToCsv(PreferencesActivity.this);
				return false;
			}
		});


		viewModePreference = (ListPreference) findPreference("view_mode");

		viewModePreference.setEntries(getViewMode());
		viewModePreference.setEntryValues(getViewMode());

		Preference mark = findPreference("mark");
		mark.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the store page of whichever edition SelectionUtil.isProVersion reports,
				// through an ACTION_VIEW intent.
				String uri = "https://play.google.com/store/apps/details?id="+(SelectionUtil.isProVersion(PreferencesActivity.this) ?  "com.solrelor.pro" :  "com.solrelor.lite" );
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
				return false;
			}
		});

		Preference mail = findPreference("mail");
		mail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				SelectionUtil.sendEmail(PreferencesActivity.this);
				return false;
			}
		});

		Preference pro = findPreference("pro");
		// This pro check uses SelectionUtil, while the passcode and backup checks compare the
		// package name.
		if(SelectionUtil.isProVersion(this)) {
			pro.setSummary(R.string.pro_set);
		} else {
			pro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					String uri = "https://play.google.com/store/apps/details?id=com.solrelor.pro";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
					return false;
				}
			});

		}




	}

	@Override
	protected void onStart()
	{
		super.onStart();
		XMLUtil.init(this);
	}	

	@SuppressWarnings("deprecation")
	@Override
	protected void onRestart()
	{
		// Rebuilt from ItemSinglton's current currency list before super.onRestart and before
		// XMLUtil.init runs again below.
		defaultCurrencyPreference.setEntries(getCurrencyList());
		defaultCurrencyPreference.setEntryValues(getCurrencyList());

		super.onRestart();
		XMLUtil.init(this);
	}	

	@Override
	public void onResume() {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
		// The empty default means a missing key counts as no passcode.
		String passcode = sharedPref.getString(Constants.PASSCODE, "");
		passcodePreference.setChecked(SelectionUtil.notEmpty(passcode));
		super.onResume();
	}



	private CharSequence[] getCurrencyList() { 
		// The array is sized from the list and filled in iteration order; an empty list gives an
		// empty array.
		CharSequence[] namesList = new String[ItemSinglton.getInstance().getAllDebts().getCurrencyList().size()];
		int index = 0;
		for(String currency:ItemSinglton.getInstance().getAllDebts().getCurrencyList()) {
			namesList[index] = currency;
			index++;
		}

		return namesList;
	}

	private CharSequence[] getViewMode() { 
		// Both entries and values are localized strings, so the stored value depends on the
		// language in use when it was chosen.
		CharSequence[] namesList = new String[2];
		namesList[0] = getResources().getString(R.string.view_mode1);
		namesList[1] = getResources().getString(R.string.view_mode2);
		return namesList;
	}	

	public boolean isProVersion() {
		return "com.solrelor.pro".equalsIgnoreCase(getPackageName());
	}



	@Override
	public synchronized void onActivityResult(final int requestCode, int resultCode, final Intent data) {		
		// Only successful results are handled. For REQUEST_SAVE, data must carry the chosen file
		// in RESULT_PATH, which RestoreTask receives.
		if(resultCode==RESULT_OK){
			if(requestCode == UIUtil.REQUEST_SAVE){			
				System.out.println("Saving...");
				String filePath = data.getStringExtra(FileDialog.RESULT_PATH);
				new UIUtil.RestoreTask(this,filePath).execute(this);
			} 	
		}
	}

}
