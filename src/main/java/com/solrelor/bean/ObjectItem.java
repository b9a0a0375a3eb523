package com.solrelor.bean;

import com.solrelor.xmlbean.Category;

/**
 * One object row of the add screen: its name, the path of its photo and its category. Rows are
 * told apart by identity, so equals is not overridden.
 */
public class ObjectItem {

    private String name;
    private String photoPath;
    private Category category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
