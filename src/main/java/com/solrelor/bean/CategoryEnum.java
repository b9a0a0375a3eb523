/*
 * Fixed set of item categories, each tied to a string resource, so a constant can be shown in the
 * device language and stored by its constant name. Lookups work both ways: getById matches a
 * stored constant name, and getByName matches a shown, localized label.
 */
package com.solrelor.bean;

import android.content.Context;
import android.util.Log;

import com.solrelor.gui.R;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;

public enum CategoryEnum {
	
	
	all(R.string.all_category),
	book(R.string.book),
	cd(R.string.cd),
	clothing(R.string.clothing),
	document(R.string.document),
	gadget(R.string.gadget),
	toys(R.string.toys),
	care(R.string.care),
	another(R.string.another); 
	
	/**
	 * String resource of the label; getNameById, toString and getByName all resolve it.
	 */
	private int id; 
	
	CategoryEnum(int id) {
		this.id = id;
	}
	
    public String getId() {
        return name();
    }
    public String getNameById(Context context) {
    	return context.getString(id);
    }
     
	@Override
	public String toString() {
		// Resolves through the application-wide context, so the label can be produced where no
		// Context is at hand.
		return SolreLorApplication.getAppContext().getString(id); 
	}
	
    public static CategoryEnum getByName(Context context, String name) {
    	CategoryEnum[] enums = CategoryEnum.values();
    	if(!SelectionUtil.isEmpty(name)) {
	        for(CategoryEnum ce : enums) {
	            // The match ignores case but not surrounding spaces, unlike getById, which trims.
	            // An empty or unmatched name is logged and yields null, so callers must handle
	            // null.
	            if(context.getString(ce.id).equalsIgnoreCase(name))
	                return ce;
	        }
    	}
        Log.e(Constants.LOG_TAG, "enum for '"+name+"' in CategoryEnum not found."); 
        return null;
    }
    
    public static CategoryEnum getById(String id) {
        CategoryEnum[] enums = CategoryEnum.values();
        if(!SelectionUtil.isEmpty(id)) {
	        for(CategoryEnum ce : enums) {
	            // Matches the stored constant name: " Book " trims to "Book" and matches book when
	            // case is ignored. Empty or unknown ids return null without logging.
	            if(ce.getId().equalsIgnoreCase(id.trim()))
	                return ce;
	        }
        }
        return null;
    }   

}
