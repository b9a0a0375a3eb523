package com.solrelor.bean;

import java.util.Date;

/**
 * A contact a debt belongs to: one from the phone book or one of the app's own contacts. The
 * last update date comes from the creation dates of the contact's open debts and orders the
 * contacts in the detail view.
 */
public class ContactBean {

    private Long id;
    private String name;
    private Date lastUpdateDate;

    public ContactBean() {
    }

    public ContactBean(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
