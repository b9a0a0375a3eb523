/*
 * Holds the one AllDebts model shared across the app in a singleton created on first use.
 * createAllDebts builds an empty model with default currencies and categories, and setAllDebts
 * installs a model built elsewhere. Until one of them runs, getAllDebts returns null.
 */
package com.solrelor.util;

import android.content.Context;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.CurrencyEnum;
import com.solrelor.xmlbean.AllDebts;
import com.solrelor.xmlbean.Category;

import java.util.ArrayList;
import java.util.List;

public class ItemSinglton {

    private static ItemSinglton instance;

    private AllDebts allDebts;

    private ItemSinglton() {
    }

    /**
     * True only before the first getInstance call, so callers can tell whether the singleton was
     * ever created.
     */
    public static boolean isSingletonEmpty() {
        return instance == null;
    }

    public static ItemSinglton getInstance() {
        if (instance == null) {
            instance = new ItemSinglton();
        }
        return instance;
    }

    public void createAllDebts(Context context) {

        // Replaces any model already held, discarding its debts and contacts.
        allDebts = new AllDebts();
        allDebts.setAllDebts(new ArrayList<>());
        allDebts.setAllContact(new ArrayList<>());
        allDebts.setCurrencyList(getCurrencyEnumAsList());
        allDebts.setCategoryList(createCategory());

    }

    public static List<Category> createCategory() {

        List<Category> categoryList = new ArrayList<>();

        // Adds one Category per CategoryEnum value, in enum order, each marked as not my own and
        // as open.
        for (CategoryEnum item : CategoryEnum.values()) {
            Category category = new Category();
            category.setId(item.getId());
            category.setMy(false);
            category.setOpen(true);
            categoryList.add(category);
        }

        return categoryList;
    }

    /**
     * Method returns default currrencies List. Only for initial creations of xml.
     */
    public static List<String> getCurrencyEnumAsList() {

        List<String> resultList;
        resultList = new ArrayList<>();

        // The codes follow CurrencyEnum declaration order.
        for (CurrencyEnum item : CurrencyEnum.values()) {
            resultList.add(item.getCode());
        }

        return resultList;

    }

    /**
     * @return the allDebts
     */
    public AllDebts getAllDebts() {
        return allDebts;
    }

    /**
     * @param allDebts the allDebts to set
     */
    public void setAllDebts(AllDebts allDebts) {
        this.allDebts = allDebts;
    }

}
