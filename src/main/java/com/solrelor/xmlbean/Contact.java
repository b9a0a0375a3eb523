package com.solrelor.xmlbean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One of the app's own contacts, kept beside the phone book's. A hidden contact stays in the list
 * with isOpen false, so its debts keep their name.
 */
@Root(strict = false)
public class Contact
{
    /**
     * Boxed so that an absent element stays null rather than 0.
     */
    @Element(name = "id", required = false)
    private Long    id;
    @Element(name = "name", required = false)
    private String  name;
    @Element(name = "isOpen", required = false)
    private boolean isOpen;

    public Long getId()
    {
        return id;
    }

    public void setId( Long id )
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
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
