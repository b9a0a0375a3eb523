/*
 * Main debt screen that lists the contacts who have debts as a Gallery of folders, with a caption
 * chosen by the shared whose-debt setting. All state shared with other screens lives in
 * SolreLorApplication. onResume clears the work contact and captures whoseDebt again; onStart
 * restores that value if it became UNKNOWN_DEBTORS, rebuilds the gallery and reselects the stored
 * position. A gallery click stores the chosen contact and its position before opening
 * DetailContactActivity. When no contact has a debt, the gallery is hidden and a tappable add
 * panel is shown instead.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.bean.ContactBean;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.util.List;

public class DetailActivity extends CommonActivity{
	
	private Button addButton;
	private Button generalButton;
	private Button settingsButton;
	
	
	private LinearLayout addLayout;
	
	private Typeface typeBold;		
	private GalleryDetailAdapter adapter;
	private Gallery folderGallery;
	private List<ContactBean> contactList;
	private int whoseDebt;
	
	/**
	 * Captures whoseDebt so onStart() can restore it if the shared value was changed to
	 * UNKNOWN_DEBTORS meanwhile.
	 */
	private void init(){
		SolreLorApplication.getInstance().setGeneralView(false);
		whoseDebt = SolreLorApplication.getInstance().getWhoseDebt();
	}
	
	@Override
	public void onResume(){
		super.onResume();		
		// Cleared on every resume so a contact chosen earlier does not stay selected; a new one is
		// set only by a gallery click.
		SolreLorApplication.getInstance().setWorkContact(null);		
		init();	
	}
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                     
        setContentView(R.layout.detail);  
        
        typeBold = UIUtil.getBoldTypeface(this);        
        
        // init runs here as well as in onResume, so whoseDebt is already set when onStart runs for
        // the first time, since onStart comes before onResume.
        init(); 
        
        TextView whoseDebtText = (TextView) findViewById(R.id.whoseDebtTextViewD);
        // DEBTORS_DEBT shows the debtors caption; any other value shows my_debt.
        if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.DEBTORS_DEBT) {
        	whoseDebtText.setText(R.string.debtors);
        } else {
        	whoseDebtText.setText(R.string.my_debt);
        }
        whoseDebtText.setTypeface(typeBold); 
        
        addButton = (Button) findViewById(R.id.addButtonD);
       
        addButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {			
						
				callNewActivity(AddDebtActivity.class);			
			}
		});
        		
		addLayout = (LinearLayout) findViewById(R.id.debtorsLinearLayoutD);
		
		folderGallery = (Gallery) findViewById(R.id.folderGalleryD);	
		
		// Called here so the choice between gallery and add panel is made at creation; onStart
		// calls it again each time the screen becomes visible.
		refreshGallery();		
        
        generalButton = (Button) findViewById(R.id.generalButtonD);        
       
		generalButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {			
					
				callNewActivity(GeneralAllActivity.class);				
			}
		});
			
		settingsButton = (Button) findViewById(R.id.settingsButtonD);
		
		settingsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				openOptionsMenu();
			}
		});		       
    }
	
    /**
     * Sets up the empty-state panel: a bold caption, and a click anywhere on the panel opens
     * AddDebtActivity just like the add button. refreshGallery calls it only when no contact has a
     * debt.
     */
    public void createAddFolder(){
		
		TextView captionText = (TextView)findViewById(R.id.captionTextViewD);
		captionText.setTypeface(typeBold);	

		LinearLayout debtorLayout = (LinearLayout)findViewById(R.id.debtorsLinearLayoutD);
		debtorLayout.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View v) {			
				
				callNewActivity(AddDebtActivity.class);			
			}
		});	
	}

    @Override
	protected void onStart(){
    	super.onStart();
    	
    	// A stored UNKNOWN_DEBTORS is replaced with the value captured by init().
    	if (SolreLorApplication.getInstance().getWhoseDebt() == Constants.UNKNOWN_DEBTORS) {
    		SolreLorApplication.getInstance().setWhoseDebt(whoseDebt);
    	}
    	
    	// Read before refreshGallery so the stored value survives the rebuild; it is reset to 0 at
    	// the end of this method.
    	int position = SolreLorApplication.getInstance().getGallaryPosition();
    	refreshGallery();    	
    	
    	if (folderGallery.getVisibility() == View.VISIBLE) {   		
    		
    		// Clamp the position to the last folder: with a stored position of 5 and 3 folders,
    		// the selection becomes 2.
    		if (position >= folderGallery.getAdapter().getCount()) {
    			if (folderGallery.getAdapter().getCount() > 0 ) {
    				position = folderGallery.getAdapter().getCount()-1;
    			} else {
    				position = 0;
    			}
    		}
    		
    		folderGallery.setSelection(position);
    	}
    	
    	// Reset so a later start selects the first folder, unless a gallery click stores a new
    	// position first.
    	SolreLorApplication.getInstance().setGallaryPosition(0);
    }		
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
    private void refreshGallery() {
    	    	
    	// Queried again on each refresh so that folders added or closed on other screens show up;
    	// the adapter below is built from its own call to the same query.
    	contactList = SelectionUtil.getListOfContactWithDebt(this);
		
		if ((contactList.size() > 0)) {
								
			adapter = new GalleryDetailAdapter(this, R.layout.detail_contact_folder,SelectionUtil.getListOfContactWithDebt(this));
			folderGallery.setAdapter(adapter);			
							
			folderGallery.setOnItemClickListener( new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position,long id) {					
					
					// The contact and position are stored before DetailContactActivity starts,
					// because it reads the work contact in its onCreate; the position lets onStart
					// reselect this folder when the user comes back.
					SolreLorApplication.getInstance().setWorkContact(adapter.getItem(position));
					SolreLorApplication.getInstance().setGallaryPosition(position);
					
					callNewActivity(DetailContactActivity.class);	
				}
			});			
			// Exactly one of the add panel and the gallery is visible at any time.
			addLayout.setVisibility(View.GONE);
			folderGallery.setVisibility(View.VISIBLE);
		
		} else {				
			addLayout.setVisibility(View.VISIBLE);
			folderGallery.setVisibility(View.GONE);
			createAddFolder();		
		}    	
		
    }
    
}
