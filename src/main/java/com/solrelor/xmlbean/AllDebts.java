/*
 * Root object of the saved XML: lists of debts, categories, contacts and currencies, plus a
 * notification text and a version number, all optional on read. strict = false makes Simple skip
 * unknown elements. The debt and contact getters never return null, because a missing list is
 * replaced by an empty ArrayList. Missing categories and currencies are filled from ItemSinglton's
 * defaults. Each created list is stored in its field, so later changes and the next write include
 * it.
 */
package com.solrelor.xmlbean;

import com.solrelor.util.ItemSinglton;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AllDebts
{
    @ElementList(name = "allDebts", required = false)
    private List<Debt>     allDebts;
    @ElementList(name = "categoryList", required = false)
    private List<Category> categoryList;
    @ElementList(name = "allContact", required = false)
    private List<Contact>  allContact;
    @Element(name = "nextTextNotification", required = false)
    private String         nextTextNotification;
    @ElementList(name = "currencyList", required = false)
    private List<String>   currencyList;
    /**
     * A primitive int, so a file without a version element reads as 0.
     */
    @Element(name = "version", required = false)
    private int             version;

    public List<Debt> getAllDebts()
    {
        if ( allDebts == null )
        {
            allDebts = new ArrayList<Debt>();
        }
        return allDebts;
    }

    public void setAllDebts( List<Debt> allDebts )
    {
        this.allDebts = allDebts;
    }

    /**
     * Storing the defaults in the field means a file with no categories gets them written on the
     * next save, because Persister writes field values.
     */
    public List<Category> getCategoryList()
    {
        if ( categoryList == null )
        {
            categoryList = ItemSinglton.createCategory();
        }
        return categoryList;
    }

    public void setCategoryList( List<Category> categoryList )
    {
        this.categoryList = categoryList;
    }

    public List<Contact> getAllContact()
    {
        if ( allContact == null )
        {
            allContact = new ArrayList<Contact>();
        }
        return allContact;
    }

    public void setAllContact( List<Contact> allContact )
    {
        this.allContact = allContact;
    }

    public String getNextTextNotification()
    {
        return nextTextNotification;
    }

    public void setNextTextNotification( String nextTextNotification )
    {
        this.nextTextNotification = nextTextNotification;
    }

    public List<String> getCurrencyList()
    {
        if ( currencyList == null )
        {
            currencyList = ItemSinglton.getCurrencyEnumAsList();
        }
        return currencyList;
    }

    public void setCurrencyList( List<String> currencyList )
    {
        this.currencyList = currencyList;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion( int version )
    {
        this.version = version;
    }

}
