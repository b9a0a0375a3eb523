/*
 * Guards entry to MainActivity with a stored passcode. onCreate goes straight on to MainActivity
 * and finishes when isProVersion() is false or when the passcode saved under Constants.PASSCODE in
 * the private preferences file is empty. Otherwise it shows the login layout and watches the
 * password field, moving on as soon as the typed text equals the stored passcode exactly. No
 * options menu is offered here.
 */
package com.solrelor.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.TextView;

import com.solrelor.util.Constants;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

public class LoginActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isProVersion()) {
			callNewActivity(MainActivity.class);
			// finish() removes this activity, so Back from MainActivity does not lead to the login
			// screen.
			finish();

		} else {
			// The "" default applies when the key was never written, so a user without a passcode
			// takes the empty branch below.
			final String password = getApplicationContext()
					.getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE)
					.getString(Constants.PASSCODE, "");
			
			if (SelectionUtil.isEmpty(password)) {
				callNewActivity(MainActivity.class);
				finish();
			} else {
				setContentView(R.layout.login);
				Typeface type = UIUtil.getBoldTypeface(this);
				TextView pass = (TextView) findViewById(R.id.password);
				pass.setTypeface(type);
				pass.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						// The check runs after every edit: with passcode "1234", typing "123" does
						// nothing and the fourth digit passes, but "12345" never matches even
						// though it starts with the passcode.
						if (s.toString().equals(password)) {
							callNewActivity(MainActivity.class);
							finish();
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				});
				TextView title = (TextView) findViewById(R.id.titleTextView);
				title.setTypeface(type);
			}
		}
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	        // Returning false shows no options menu while the passcode is still unanswered.
	        return false;
	 }
}
