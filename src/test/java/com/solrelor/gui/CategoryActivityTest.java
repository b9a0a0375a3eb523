/*
 * Drives the category picker reached from the add screen in object mode. The test checks the eight
 * default names and adds a new name, which is shown capitalized. It checks that a name differing
 * only in case is refused, that a long-press and confirm remove a category, and that picking a row
 * fills the add screen's field. The stored categories are then checked by id and open flag.
 */
package com.solrelor.gui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.solrelor.AppTestSupport;
import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Category;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivityTest extends AppTestSupport {

    @Test
    public void addsHidesAndPicksACategoryForTheObjectDebt() throws Exception {
        AddDebtActivity add = openAddScreen();
        add.findViewById(R.id.objectCheckBoxADS).performClick();
        add.findViewById(R.id.categoryEditTextADS).performClick();
        Activity categories = follow(add);
        assertEquals(asList("Books", "CDs & DVDs", "Clothes", "Documents", "Gadgets", "Toys", "Personal care", "Other"),
                texts(categories, R.id.categoryListC));

        Dialog dialog = addInDialog(categories, R.id.addCategoryButtonC, R.id.addCategoryACY, "tools");
        // "tools" was typed but "Tools" is listed, so the name is capitalized on adding.
        assertTrue(texts(categories, R.id.categoryListC).contains("Tools"));
        // "TOOLS" is refused against "Tools", so the duplicate check ignores case.
        dialog = addInDialog(categories, R.id.addCategoryButtonC, R.id.addCategoryACY, "TOOLS");
        assertEquals(categories.getString(R.string.allert_category), alertMessage());
        assertTrue(dialog.isShowing()); // kept open to change the name
        dialog.cancel();

        rowWithText(categories, R.id.categoryListC, "Toys").performLongClick();
        assertEquals("Delete Toys?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(texts(categories, R.id.categoryListC).contains("Toys"));

        rowWithText(categories, R.id.categoryListC, "Tools").performClick();
        assertTrue(categories.isFinishing());
        returnTo(add);
        assertEquals("Tools", text(add, R.id.categoryEditTextADS));

        reloaded();
        List<String> open = new ArrayList<String>();
        for (Category category : ItemSinglton.getInstance().getAllDebts().getCategoryList()) {
            // Hidden categories get " (hidden)" so that ids and open flags are compared in one
            // list.
            open.add(category.getId() + (category.isOpen() ? "" : " (hidden)"));
        }
        // The deleted "Toys" is still stored under id "toys" but not open. Default ids differ from
        // the shown names, for example "Books" is "book", while the added category's id is its
        // shown name "Tools".
        assertEquals(asList("all", "book", "cd", "clothing", "document", "gadget", "toys (hidden)", "care",
                "another", "Tools"), open);
    }
}
