/*
 * Reminder repeat choices with localized labels. Both lookups fall back to NEVER instead of null,
 * so a missing or unrecognized value reads as no reminder.
 */
package com.solrelor.bean;

import android.content.Context;

import com.solrelor.gui.R;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;

public enum ReminderEnum {
	
	
	ONCE(R.string.once),
	DAILY(R.string.daily),
	WEEKLY(R.string.weekly),
	MONTHLY(R.string.monthly), 
	ANNUALLY(R.string.annually),
	NEVER(R.string.never); 
	
	private int id; 
	
	ReminderEnum(int id) {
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
		return SolreLorApplication.getAppContext().getString(id); 
	}
	
    public static ReminderEnum getByName(Context context, String name) {
    	ReminderEnum[] enums = ReminderEnum.values();
    	if(!SelectionUtil.isEmpty(name)) {
	        for(ReminderEnum re : enums) {
	            // The label match ignores case but not surrounding spaces. An empty name skips the
	            // loop and lands on NEVER, with nothing logged.
	            if(context.getString(re.id).equalsIgnoreCase(name))
	                return re;
	        }
    	}
        return NEVER;
    }
    
    public static ReminderEnum getById(String id) {
        ReminderEnum[] enums = ReminderEnum.values();
        if(!SelectionUtil.isEmpty(id)) {
	        for(ReminderEnum re : enums) {
	            // Stored names are trimmed first, so " weekly " gives WEEKLY.
	            if(re.getId().equalsIgnoreCase(id.trim()))
	                return re;
	        }
        }
        return NEVER;
    }   

}
