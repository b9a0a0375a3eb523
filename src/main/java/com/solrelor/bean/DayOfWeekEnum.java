/*
 * Days of the week, each tied to a localized label and to the matching java.util.Calendar day
 * constant, so a stored name or a shown label can be turned into a value usable with Calendar.
 * Lookups by stored name or by label return null when nothing matches. Constants run from Monday
 * to Sunday, so their ordinal order differs from Calendar's numbering.
 */
package com.solrelor.bean;

import android.content.Context;
import android.util.Log;

import com.solrelor.gui.R;
import com.solrelor.util.Constants;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;

import java.util.Calendar;

public enum DayOfWeekEnum {
	
	
	MONDAY(R.string.monday, Calendar.MONDAY),
	TUESDAY(R.string.tuesday, Calendar.TUESDAY),
	WEDNESDAY(R.string.wednesday, Calendar.WEDNESDAY),
	THURSDAY(R.string.thursday, Calendar.THURSDAY),
	FRIDAY(R.string.friday, Calendar.FRIDAY),
	SATURDAY(R.string.saturday, Calendar.SATURDAY),
	SUNDAY(R.string.sunday, Calendar.SUNDAY); 
	
	
	private int id;
	/**
	 * Holds the Calendar value, not the ordinal. MONDAY has ordinal 0 but calendarDay 2, and SUNDAY
	 * has ordinal 6 but calendarDay 1.
	 */
	private int calendarDay; 
	
	DayOfWeekEnum(int id, int calendarDay) {
		this.id = id;
		this.calendarDay = calendarDay;
	}
	
    public String getId() {
        return name();
    }
    public String getNameById(Context context) {
    	return context.getString(id);
    }
     
    /**
     * Same text as getNameById, typed as CharSequence for APIs that take one.
     */
    public final CharSequence getNameInChar(Context context) {
    	return context.getString(id);
    }
    
	@Override
	public String toString() {
		return SolreLorApplication.getAppContext().getString(id); 
	}
	
    public static DayOfWeekEnum getByName(Context context, String name) {
    	DayOfWeekEnum[] enums = DayOfWeekEnum.values();
    	if(!SelectionUtil.isEmpty(name)) {
	        for(DayOfWeekEnum dowe : enums) {
	            // Case-insensitive match on the localized label, without trimming. No match, or an
	            // empty name, is logged and returns null.
	            if(context.getString(dowe.id).equalsIgnoreCase(name))
	                return dowe;
	        }
    	}
        Log.e(Constants.LOG_TAG, "enum for '"+name+"' in DayOfWeekEnum not found."); 
        return null;
    }
    
    public static DayOfWeekEnum getById(String id) {
        DayOfWeekEnum[] enums = DayOfWeekEnum.values();
        if(!SelectionUtil.isEmpty(id)) {
	        for(DayOfWeekEnum dowe : enums) {
	            // Trims and ignores case, so " friday" gives FRIDAY. Empty or unknown input gives
	            // null without a log entry.
	            if(dowe.getId().equalsIgnoreCase(id.trim()))
	                return dowe;
	        }
        }
        return null;
    }

	/**
	 * Value comparable with Calendar.get(Calendar.DAY_OF_WEEK).
	 */
	public int getCalendarDay() {
		return calendarDay;
	}   

}
