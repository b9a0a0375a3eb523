package com.solrelor.xmlbean;

import com.solrelor.util.SelectionUtil;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The reminder of one debt: its kind (a ReminderEnum id), the date and the time ("HH.mm") it was
 * set for, and the epoch milliseconds of its next alarm.
 */
@Root(strict = false)
public class Reminder
{
    @Element(name = "reminder", required = false)
    private String reminder;
    /**
     * Stored as text in SelectionUtil's XML date format, like the dates of Debt.
     */
    @Element(name = "date", required = false)
    private String date;
    @Element(name = "time", required = false)
    private String time;
    @Element(name = "nextReminder", required = false)
    private long   nextReminder;

    public String getReminder()
    {
        return reminder;
    }

    public void setReminder( String reminder )
    {
        this.reminder = reminder;
    }

    public Date getDate()
    {
        return SelectionUtil.notEmpty( date ) ? SelectionUtil.parseXmlDate( date ).getTime() : null;
    }

    public void setDate( Date date )
    {
        this.date = date == null ? null : SelectionUtil._formatXMLDate( date );
    }

    public String getTime()
    {
        return time;
    }

    public void setTime( String time )
    {
        this.time = time;
    }

    public long getNextReminder()
    {
        return nextReminder;
    }

    public void setNextReminder( long nextReminder )
    {
        this.nextReminder = nextReminder;
    }

}
