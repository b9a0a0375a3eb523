/*
 * Lets the user set a passcode by typing it twice. Tapping the OK text compares the two fields.
 * When they match, the text is written under Constants.PASSCODE in the private preferences file
 * and the screen closes; otherwise a toast reports the mismatch and the screen stays open for
 * another try.
 */
package com.solrelor.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrelor.util.Constants;
import com.solrelor.util.UIUtil;

public class SetPasswordActivity extends CommonActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuplogin);

		final Typeface type = UIUtil.getBoldTypeface(this);

		final TextView passwordView = (TextView) findViewById(R.id.password);
		passwordView.setTypeface(type);

		final TextView reEnterPasswordView = (TextView) findViewById(R.id.reEnterPassword);
		reEnterPasswordView.setTypeface(type);

		final TextView titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setTypeface(type);

		final TextView okButton = (TextView) findViewById(R.id.loginTextView);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final String password = passwordView.getText().toString();
				final String password2 = reEnterPasswordView.getText().toString();

				// Any equal pair is accepted, including two empty fields.
				if (password.equals(password2)) {

					SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(Constants.PASSCODE, password);
					// commit writes before finish closes the screen, and its result is not
					// checked.
					edit.commit();

					finish();
				} else {
					Toast.makeText(SetPasswordActivity.this, R.string.passcode_wrong, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false shows no options menu on this screen, unlike ReminderActivity.
		return false;
	}
}
