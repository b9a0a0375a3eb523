/*
 * Urgency states of an item, with localized labels. Unlike the other label enums it has no
 * toString override, so toString gives the constant name. Both lookups fall back to NOT_SOON
 * rather than null.
 */
package com.solrelor.bean;

import android.content.Context;
import android.util.Log;

import com.solrelor.gui.R;
import com.solrelor.util.Constants;
import com.solrelor.util.SelectionUtil;

public enum StatusEnum {
	
	
	QUICKLY(R.string.quickly),
	NOT_SOON(R.string.not_soon),
	IN_TIME(R.string.in_time),
	STILL_NEEDED(R.string.still_needed),
	NO_LONGER_NEEDED(R.string.no_longer_needed);
	
	
	/**
	 * Public string resource id; getNameById and getByName resolve it through the given Context.
	 */
	public int id;
	
	StatusEnum(int id) {
		this.id = id;
	}
	
    public String getId() {
        return name();
    }
    public String getNameById(Context context) {
    	return context.getString(id);
    }
	
    public static StatusEnum getByName(Context context, String name) {
    	StatusEnum[] enums = StatusEnum.values();
    	if(!SelectionUtil.isEmpty(name)) {
	        for(StatusEnum se : enums) {
	            // An unmatched or empty label is logged, and then NOT_SOON is returned anyway.
	            if(context.getString(se.id).equalsIgnoreCase(name))
	                return se;
	        }
    	}
        Log.e(Constants.LOG_TAG, "enum for '"+name+"' in StatusEnum not found."); 
        return NOT_SOON;
    }
    
    public static StatusEnum getById(String id) {
        StatusEnum[] enums = StatusEnum.values();
        if(!SelectionUtil.isEmpty(id)) {
	        for(StatusEnum se : enums) {
	            // The trimmed id is compared ignoring case; on no match, getById falls back to
	            // NOT_SOON without logging.
	            if(se.getId().equalsIgnoreCase(id.trim()))
	                return se;
	        }
        }
        return NOT_SOON;
    }   

}
