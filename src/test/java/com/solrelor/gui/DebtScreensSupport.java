package com.solrelor.gui;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import com.solrelor.AppTestSupport;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.ItemSinglton;
import com.solrelor.xmlbean.Category;
import com.solrelor.xmlbean.Debt;

import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests of the browsing, editing, returning and archive screens. */
public abstract class DebtScreensSupport extends AppTestSupport {

    /** From the home screen's debtors tile through the first contact's folder to that contact's debts. */
    public Activity openFirstDebtorsDebts() throws Exception {
        Activity home = launch();
        click(home, R.id.debtorsLinearLayoutM);
        Activity detail = follow(home);
        Gallery gallery = (Gallery) detail.findViewById(R.id.folderGalleryD);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        return follow(detail);
    }

    /** The data's category of that id. */
    public static Category category(String id) {
        for (Category item : ItemSinglton.getInstance().getAllDebts().getCategoryList()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** An object debt of the given category, as the add screen saves it. */
    public static Debt addObjectDebt(boolean myDebt, String name, long contactId, String contact, String category) {
        Debt debt = AppTestSupport.addObjectDebt(myDebt, name, contactId, contact);
        debt.setCategory(category(category));
        debt.setStatus(StatusEnum.NOT_SOON.getId());
        com.solrelor.util.XMLUtil.writeInXml(org.robolectric.RuntimeEnvironment.getApplication());
        return debt;
    }

    public static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }
}
