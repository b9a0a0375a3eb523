/*
 * Shows the image at the application's stored photo path in an ImageView, with
 * R.drawable.background passed as the fallback. A tap clears the stored path and closes the
 * screen.
 */
package com.solrelor.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;

import java.io.File;

public class PhotoActivity extends CommonActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo);  
        ImageView photoImage = (ImageView) findViewById(R.id.photoLinearLayoutP);
        ImageHelper.displayImage(this, new File(SolreLorApplication.getInstance().getPhotoPath()), photoImage, R.drawable.background);
        photoImage.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {				
				SolreLorApplication.getInstance().setPhotoPath(null);
				finish();
			}
		});	 
	}

	


}
