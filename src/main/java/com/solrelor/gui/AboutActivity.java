/*
 * About screen: it shows the app version marked as pro or lite and turns several text views into
 * actions. Tapping the mail line starts an email through SelectionUtil, the rate line opens the
 * store page of whichever edition is running, and in lite only, the pay line opens the pro
 * edition's store page. The developer and designer views only get the bold typeface. Edition
 * checks come from isProVersion, inherited from CommonActivity.
 */
package com.solrelor.gui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

public class AboutActivity extends CommonActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.about);
		
		Typeface type = UIUtil.getBoldTypeface(this);

		TextView versionText = (TextView) findViewById(R.id.versiaTextViewA);
		versionText.setTypeface(type);
		// The version label is the localized prefix, the installed version name and the edition
		// word, separated by spaces.
		String versionName = getText(R.string.versionText) + " " + SelectionUtil.getAppVersion(this);
		if(isProVersion()) {
			versionName += " " + getText(R.string.pro);
		} else {
			versionName += " " + getText(R.string.lite);
		}
		versionText.setText(versionName);
		
		TextView mailText = (TextView) findViewById(R.id.mailTextViewA);
		mailText.setTypeface(type);
		mailText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectionUtil.sendEmail(AboutActivity.this);			
			}
		});
		
	       TextView payText = (TextView) findViewById(R.id.payTextViewA);
	        payText.setTypeface(type);
	        // The pro edition hides the upgrade link and attaches no listener to it.
	        if(isProVersion()) {
	        	payText.setVisibility(View.GONE);
	        } else {
		        payText.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                String marketUri = "https://play.google.com/store/apps/details?id=com.solrelor.pro";
		                // ACTION_VIEW on a web address lets the system choose a store app or a
		                // browser to open it.
		                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
		                startActivity(intent);
		            }
		        });
	        }
		
		TextView markText = (TextView) findViewById(R.id.markTextViewA);
		markText.setTypeface(type);
		markText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The edition is checked on each tap to choose between the pro and lite store
                // pages.
                String marketUri = "https://play.google.com/store/apps/details?id=" +(isProVersion() ? "com.solrelor.pro" : "com.solrelor.lite");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
                startActivity(intent);				
			}
		});
		
		TextView developerText = (TextView) findViewById(R.id.developersTextViewA);
		developerText.setTypeface(type);
		
		TextView developerNameText = (TextView) findViewById(R.id.developersNameTextViewA);
		developerNameText.setTypeface(type);
		
		TextView designersText = (TextView) findViewById(R.id.designersTextViewA);
		designersText.setTypeface(type);
		
		TextView designersNameText = (TextView) findViewById(R.id.designersNameTextViewA);
		designersNameText.setTypeface(type);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // Inflates the shared options menu; returning true makes it show.
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

}
