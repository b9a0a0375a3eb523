/*
 * One debt entry in AllDebts' debt list, mapped by Simple with four boolean flags as XML
 * attributes and all other values as optional child elements. Unknown elements are skipped. Dates
 * are kept as text produced by SelectionUtil._formatXMLDate. The Date getters parse that text
 * through SelectionUtil.parseXmlDate on each call, and the RawString getters return it unparsed.
 * Null or empty text reads as a null Date, and setting a null Date clears the text. The reminder
 * and the part-payment list are created on first access, so callers need not check them for null.
 */
package com.solrelor.xmlbean;

import com.solrelor.bean.ReminderEnum;
import com.solrelor.util.SelectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Debt
{
    /**
     * Attributes that are absent in the XML read as false.
     */
    @Attribute(name = "isOpen", required = false)
    private boolean                 isOpen;
    @Element(name = "category", required = false)
    private Category                category;
    @Attribute(name = "isMyDept", required = false)
    private boolean                 isMyDept;
    @Element(name = "contactName", required = false)
    private String                  contactName;
    /**
     * A boxed Long, so a file without contactId reads as null rather than 0.
     */
    @Element(name = "contactId", required = false)
    private Long                        contactId;
    @ElementList(name = "partMoneyList", required = false)
    private List<PartMoneyDeptItem> partMoneyList;
    @Attribute(name = "isMoneyDept", required = false)
    private boolean                 isMoneyDept;
    @Element(name = "currency", required = false)
    private String                  currency;
    @Element(name = "reminder", required = false)
    private Reminder                reminder;
    /**
     * The three date fields hold formatted text, not Date objects, so Simple stores exactly what
     * _formatXMLDate produced.
     */
    @Element(name = "creationDate", required = false)
    private String                  creationDate;
    @Element(name = "returnDate", required = false)
    private String                  returnDate;
    @Element(name = "addInfo", required = false)
    private String                  addInfo;
    @Element(name = "objectName", required = false)
    private String                  objectName;
    @Element(name = "endDate", required = false)
    private String                  endDate;
    @Attribute(name = "isEndDate", required = false)
    private boolean                 isEndDate;
    @Element(name = "photoUri", required = false)
    private String                  photoUri;
    @Element(name = "repeat", required = false)
    private String                  repeat;
    /**
     * Null when absent; no total is computed here from partMoneyList.
     */
    @Element(name = "allSumma", required = false)
    private BigDecimal              allSumma;
    @Element(name = "status", required = false)
    private String                  status;
    @Element(name = "textNotification", required = false)
    private String                  textNotification;
    /**
     * A boxed Long, null when the element is absent.
     */
    @Element(name = "lastUpdateTimestamp", required = false)
    private Long                    lastUpdateTimestamp;

    public Long getContactId()
    {
        return contactId;
    }

    public void setContactId( Long contactId )
    {
        this.contactId = contactId;
    }

    public boolean isMyDept()
    {
        return isMyDept;
    }

    public void setMyDept( boolean isMyDept )
    {
        this.isMyDept = isMyDept;
    }

    public boolean isMoneyDept()
    {
        return isMoneyDept;
    }

    public void setMoneyDept( boolean isMoneyDept )
    {
        this.isMoneyDept = isMoneyDept;
    }

    public boolean isEndDate()
    {
        return isEndDate;
    }

    /**
     * Sets only the flag that the debt has a return date (see setReturnDate). setEndDate(Date)
     * sets the closing date, which this flag does not touch.
     */
    public void setEndDate( boolean isEndDate )
    {
        this.isEndDate = isEndDate;
    }

    /**
     * Returns null for null or empty text without calling the parser. Otherwise it parses on each
     * call and converts the parsed Calendar to a new Date through getTime.
     */
    public Date getCreationDate()
    {
        return SelectionUtil.notEmpty( creationDate ) ? SelectionUtil.parseXmlDate( creationDate ).getTime() : null;
    }

    public void setCreationDate( Date date )
    {
        if ( date == null )
        {
            this.creationDate = null;
        } else
        {
            this.creationDate = SelectionUtil._formatXMLDate( date );
        }
    }

    /**
     * The stored text as written, or null if it was never set; no parsing is done.
     */
    public String getCreationDateRawString()
    {
        return creationDate;
    }

    public String getReturnDateRawString()
    {
        return returnDate;
    }

    public String getEndDateRawString()
    {
        return endDate;
    }

    public Date getReturnDate()
    {
        return SelectionUtil.notEmpty( returnDate ) ? SelectionUtil.parseXmlDate( returnDate ).getTime() : null;
    }

    /**
     * Changes only the text of the return date; the separate isEndDate flag is set through
     * setEndDate(boolean).
     */
    public void setReturnDate( Date date )
    {
        if ( date == null )
        {
            this.returnDate = null;
        } else
        {
            this.returnDate = SelectionUtil._formatXMLDate( date );
        }
    }

    /**
     * A missing reminder is created with ReminderEnum.NEVER's id and kept in the field, so the
     * next save writes it.
     */
    public Reminder getReminders()
    {
        if ( reminder == null )
        {
            reminder = new Reminder();
            reminder.setReminder( ReminderEnum.NEVER.getId() );
        }
        return reminder;
    }

    /**
     * Same parsing as getCreationDate: null or empty text gives null.
     */
    public Date getEndDate()
    {
        return SelectionUtil.notEmpty( endDate ) ? SelectionUtil.parseXmlDate( endDate ).getTime() : null;
    }

    /**
     * Sets only the closing date's text; the isEndDate flag is left unchanged.
     */
    public void setEndDate( Date closeDate )
    {
        if ( closeDate == null )
        {
            this.endDate = null;
        } else
        {
            this.endDate = SelectionUtil._formatXMLDate( closeDate );
        }
    }

    public void setReminder( Reminder reminder )
    {
        this.reminder = reminder;
    }

    public Category getCategory()
    {
        return category;
    }

    public void setCategory( Category category )
    {
        this.category = category;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus( String status )
    {
        this.status = status;
    }

    public BigDecimal getAllSumma()
    {
        return allSumma;
    }

    public void setAllSumma( BigDecimal allSumma )
    {
        this.allSumma = allSumma;
    }

    /**
     * A missing list is replaced by a stored empty ArrayList, so items added to the returned list
     * are kept and saved.
     */
    public List<PartMoneyDeptItem> getPartMoneyList()
    {
        if ( partMoneyList == null )
        {
            partMoneyList = new ArrayList<PartMoneyDeptItem>();
        }
        return partMoneyList;
    }

    public void setPartMoneyList( List<PartMoneyDeptItem> partMoneyList )
    {
        this.partMoneyList = partMoneyList;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency( String currency )
    {
        this.currency = currency;
    }

    public String getAddInfo()
    {
        return addInfo;
    }

    public void setAddInfo( String addInfo )
    {
        this.addInfo = addInfo;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName( String objectName )
    {
        this.objectName = objectName;
    }

    public String getPhotoUri()
    {
        return photoUri;
    }

    public void setPhotoUri( String objectPhoto )
    {
        this.photoUri = objectPhoto;
    }

    public boolean isOpen()
    {
        return isOpen;
    }

    public void setOpen( boolean isOpen )
    {
        this.isOpen = isOpen;
    }

    public String getRepeat()
    {
        return repeat;
    }

    public void setRepeat( String repeat )
    {
        this.repeat = repeat;
    }

    public String getTextNotification()
    {
        return textNotification;
    }

    public void setTextNotification( String textNotification )
    {
        this.textNotification = textNotification;
    }

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName( String contactName )
    {
        this.contactName = contactName;
    }

    public Long getLastUpdateTimestamp()
    {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp( Long lastUpdateTimestamp )
    {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

}
