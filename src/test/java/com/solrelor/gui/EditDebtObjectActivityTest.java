/*
 * Covers the object debt edit screen. Name, category, photo, status and note are changed, and
 * going back stores them. The category and photo come back through results or through picks left
 * on the application, which the screen reads when it resumes. Picks left by earlier screens are
 * ignored, and an unchanged debt finishes without a toast or a save.
 */
package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.ContactBean;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EditDebtObjectActivityTest extends DebtScreensSupport {

    @Test
    public void nameCameraPhotoCategoryStatusAndNoteAreSavedOnBack() throws Exception {
        long anna = addPhoneContact("Anna");
        addObjectDebt(false, "Drill", anna, "Anna", CategoryEnum.gadget.getId());
        Activity contact = openFirstDebtorsDebts();
        click(rows(contact, R.id.objectDebtListDDC).get(0), R.id.linearLayoutDCIO);
        Activity edit = follow(contact);

        ((EditText) edit.findViewById(R.id.objectEditTextEDO)).setText("Cordless drill");
        click(edit, R.id.categoryEditTextEDO);
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Stands in for the category screen: the pick waits on the application, and returning to
        // the screen applies it.
        SolreLorApplication.getInstance().setSelectedCategory(category(CategoryEnum.book.getId()));   // the pick
        returnTo(edit);
        assertEquals(edit.getString(R.string.book), text(edit, R.id.categoryEditTextEDO));

        // The camera option is tried only with external storage mounted, so the state is set
        // before the photo button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's memory card
        click(edit, R.id.photoButtonEDO);
        ShadowDialog.getLatestDialog().findViewById(R.id.callCameraLinearLayoutSPD).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes a picture to the file the camera intent named, as a real camera would, before the
        // result arrives.
        takePicture((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);   // the camera took the picture
        returnTo(edit);

        click(edit, R.id.statusEditTextEDO);
        // Item 3 of the status list is saved as still needed.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        ((EditText) edit.findViewById(R.id.additionallyEditTextEDO)).setText("Lent with its case");
        pressBack(edit);

        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
        Debt saved = reloaded().get(0);
        assertEquals("Cordless drill", saved.getObjectName());
        assertEquals(CategoryEnum.book.getId(), saved.getCategory().getId());
        // The camera photo is stored under a path the screen chose, so only its ending is checked.
        assertTrue(saved.getPhotoUri(), saved.getPhotoUri().endsWith(".jpg"));
        assertEquals(StatusEnum.STILL_NEEDED.getId(), saved.getStatus());
        assertEquals("Lent with its case", saved.getAddInfo());
    }

    @Test
    public void aPhotoFromTheGalleryAloneIsSaved() throws Exception {
        Uri drill = addPhonePicture("/sdcard/DCIM/drill.jpg");
        SolreLorApplication.getInstance().setEditDebt(
                addObjectDebt(false, "Drill", addPhoneContact("Anna"), "Anna", CategoryEnum.gadget.getId()));
        Activity edit = start(EditDebtObjectActivity.class);
        click(edit, R.id.photoButtonEDO);
        ShadowDialog.getLatestDialog().findViewById(R.id.callLibraryLinearLayoutSPD).performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The gallery result carries the picture's content URI, and the screen stores it as the
        // picture's file path.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(drill));
        returnTo(edit);
        pressBack(edit);

        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
        assertEquals("/sdcard/DCIM/drill.jpg", reloaded().get(0).getPhotoUri());
    }

    @Test
    public void picksLeftByEarlierScreensAreDroppedAndAnUnchangedDebtIsNotSaved() throws Exception {
        long anna = addPhoneContact("Anna");
        long boris = addPhoneContact("Boris");
        // A debt for the second contact, with category and contact picks for other debts left
        // waiting on the application.
        Debt debt = addObjectDebt(true, "Drill", anna, "Anna", CategoryEnum.gadget.getId());
        // left waiting by the add screen (a debt for Boris) and by the object list's filter
        SolreLorApplication.getInstance().setDebtContact(new ContactBean(boris, "Boris"));
        SolreLorApplication.getInstance().setSelectedCategory(category(CategoryEnum.book.getId()));
        SolreLorApplication.getInstance().setEditDebt(debt);
        Activity edit = start(EditDebtObjectActivity.class);
        assertEquals("Anna", text(edit, R.id.contactEditTextEDO));

        pressBack(edit);
        assertTrue(edit.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Back started nothing and saved nothing, since neither waiting pick was taken up.
        assertNull(shadowOf(edit).getNextStartedActivity());
        Debt saved = reloaded().get(0);
        assertEquals(Long.valueOf(anna), saved.getContactId());
        // The stored debt keeps its own contact and category.
        assertEquals(CategoryEnum.gadget.getId(), saved.getCategory().getId());
    }
}
