/*
 * Builds a help screen made of collapsible sections. onCreate applies the bold typeface from
 * UIUtil to the caption and to each section header, collapses each section body, and attaches a
 * click listener to each header that flips its body between GONE and VISIBLE. The ten LinearLayout
 * fields hold those bodies; each is assigned once in onCreate and afterwards touched only by its
 * own header's listener. The options menu comes from the same menu resource that MainActivity and
 * OtherContactsActivity inflate.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelor.util.UIUtil;

public class HelpActivity extends CommonActivity {
    /**
     * Bold typeface fetched once in onCreate and reused for the caption and every header; it stays
     * null until onCreate has run.
     */
    private Typeface type;
    /**
     * Section bodies, kept in fields so the anonymous header listeners can read and change their
     * visibility after onCreate returns.
     */
    private LinearLayout ideaLayout;
    private LinearLayout archiveLayout;
    private LinearLayout contactsLayout;
    private LinearLayout categoryLayout;
    private LinearLayout debtLayout;
    private LinearLayout createLayout;
    private LinearLayout editLayout;
    private LinearLayout closeLayout;
    private LinearLayout viewLayout;
    private LinearLayout menuLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById, otherwise the lookups return null and
        // the setTypeface calls below throw a NullPointerException.
        setContentView(R.layout.help);
        type = UIUtil.getBoldTypeface(this);
        TextView caption = (TextView) findViewById(R.id.captionTextViewH);
        caption.setTypeface(type);
        // toUpperCase() without a Locale follows the device's default locale, so the caption's
        // capitals can differ between locales for the same string resource.
        caption.setText(getString(R.string.help).toUpperCase());
        
        // Every section below follows the same pattern: style the header, hide its body, then make
        // the header toggle the body.
        TextView idea = (TextView) findViewById(R.id.ideaTextViewH);
        idea.setTypeface(type); 
        ideaLayout = (LinearLayout) findViewById(R.id.ideaLinearLayoutH); 
        // GONE, unlike INVISIBLE, frees the body's space, so the screen opens as a compact list of
        // headers; every run of onCreate forces each body back to GONE, so no section stays open
        // across a recreation.
        ideaLayout.setVisibility(View.GONE);
        idea.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only GONE counts as closed: a first click turns GONE into VISIBLE, a second
				// turns VISIBLE back into GONE, and a body somehow left INVISIBLE would also be
				// set to GONE.
				if (ideaLayout.getVisibility() == View.GONE) {
					ideaLayout.setVisibility(View.VISIBLE);
				} else {
					ideaLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView debt = (TextView) findViewById(R.id.debtTextViewH);
        debt.setTypeface(type); 
        debtLayout = (LinearLayout) findViewById(R.id.debtLinearLayoutH); 
        debtLayout.setVisibility(View.GONE);
        // Sections are independent: opening this one does not collapse any other, so several
        // bodies can be open at the same time.
        debt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (debtLayout.getVisibility() == View.GONE) {
					debtLayout.setVisibility(View.VISIBLE);
				} else {
					debtLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView create = (TextView) findViewById(R.id.createDebtTextViewH);
        create.setTypeface(type); 
        createLayout = (LinearLayout) findViewById(R.id.createDebtLinearLayoutH); 
        createLayout.setVisibility(View.GONE);
        create.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (createLayout.getVisibility() == View.GONE) {
					createLayout.setVisibility(View.VISIBLE);
				} else {
					createLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView edit = (TextView) findViewById(R.id.editDebtTextViewH);
        edit.setTypeface(type); 
        editLayout = (LinearLayout) findViewById(R.id.editDebtLinearLayoutH); 
        editLayout.setVisibility(View.GONE);
        edit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (editLayout.getVisibility() == View.GONE) {
					editLayout.setVisibility(View.VISIBLE);
				} else {
					editLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView close = (TextView) findViewById(R.id.closeDebtTextViewH);
        close.setTypeface(type); 
        closeLayout = (LinearLayout) findViewById(R.id.closeDebtLinearLayoutH); 
        closeLayout.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (closeLayout.getVisibility() == View.GONE) {
					closeLayout.setVisibility(View.VISIBLE);
				} else {
					closeLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        // The local TextView is named view, while the listener's parameter is v, so the two do not
        // clash inside onClick.
        TextView view = (TextView) findViewById(R.id.viewViewTextViewH);
        view.setTypeface(type); 
        viewLayout = (LinearLayout) findViewById(R.id.viewViewLinearLayoutH); 
        viewLayout.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (viewLayout.getVisibility() == View.GONE) {
					viewLayout.setVisibility(View.VISIBLE);
				} else {
					viewLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView archive = (TextView) findViewById(R.id.archiveTextViewH);
        archive.setTypeface(type); 
        archiveLayout = (LinearLayout) findViewById(R.id.archiveLinearLayoutH); 
        archiveLayout.setVisibility(View.GONE);
        archive.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (archiveLayout.getVisibility() == View.GONE) {
					archiveLayout.setVisibility(View.VISIBLE);
				} else {
					archiveLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView contacts = (TextView) findViewById(R.id.contactTextViewH);
        contacts.setTypeface(type); 
        contactsLayout = (LinearLayout) findViewById(R.id.contactLinearLayoutH);
        contactsLayout.setVisibility(View.GONE);
        contacts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (contactsLayout.getVisibility() == View.GONE) {
					contactsLayout.setVisibility(View.VISIBLE);
				} else {
					contactsLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        TextView category = (TextView) findViewById(R.id.categoryTextViewH);
        category.setTypeface(type); 
        categoryLayout = (LinearLayout) findViewById(R.id.categoryLinearLayoutH); 
        categoryLayout.setVisibility(View.GONE);
        category.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (categoryLayout.getVisibility() == View.GONE) {
					categoryLayout.setVisibility(View.VISIBLE);
				} else {
					categoryLayout.setVisibility(View.GONE);
				}	
			}
         });
        
        // This local menu is a TextView header; it is unrelated to the Menu parameter of
        // onCreateOptionsMenu below.
        TextView menu = (TextView) findViewById(R.id.menuTextViewH);
        menu.setTypeface(type); 
        menuLayout = (LinearLayout) findViewById(R.id.menuLinearLayoutH);
        menuLayout.setVisibility(View.GONE);
        menu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (menuLayout.getVisibility() == View.GONE) {
					menuLayout.setVisibility(View.VISIBLE);
				} else {
					menuLayout.setVisibility(View.GONE);
				}	
			}
         });
    }
    
    /**
     * Returning true lets the inflated menu be shown for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
}
