package com.solrelor.xmlbean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A category of lent objects: one entry of AllDebts' categoryList, with a copy kept in each
 * object Debt. Unknown elements are skipped on read, and an absent value keeps its Java default,
 * false or null.
 */
@Root(strict = false)
public class Category
{
    @Element(name = "isMy", required = false)
    private boolean isMy;
    @Element(name = "id", required = false)
    private String  id;
    @Element(name = "isOpen", required = false)
    private boolean isOpen;

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public boolean isMy()
    {
        return isMy;
    }

    public void setMy( boolean isMy )
    {
        this.isMy = isMy;
    }

    public boolean isOpen()
    {
        return isOpen;
    }

    public void setOpen( boolean isOpen )
    {
        this.isOpen = isOpen;
    }

}
