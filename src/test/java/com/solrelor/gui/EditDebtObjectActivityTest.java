package com.solrelor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.solrelor.bean.CategoryEnum;
import com.solrelor.bean.ContactBean;
import com.solrelor.bean.ObjectItem;
import com.solrelor.bean.StatusEnum;
import com.solrelor.util.CameraHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.xmlbean.Debt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        SolreLorApplication.getInstance().setSelectedCategory(category(CategoryEnum.book.getId()));   // the pick
        returnTo(edit);
        assertEquals(edit.getString(R.string.book), text(edit, R.id.categoryEditTextEDO));

        // The photo dialog (the add screen's layout) offers the camera; its camera choice is played here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Field item = EditDebtObjectActivity.class.getDeclaredField("editObjectItem");
        item.setAccessible(true);
        Method camera = CameraHelper.class.getDeclaredMethod("callCamera", Activity.class, ObjectItem.class);
        camera.setAccessible(true);
        camera.invoke(null, edit, item.get(edit));
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);   // the camera took the picture
        returnTo(edit);

        click(edit, R.id.statusEditTextEDO);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
        ((EditText) edit.findViewById(R.id.additionallyEditTextEDO)).setText("Lent with its case");
        pressBack(edit);

        assertEquals(edit.getString(R.string.change_save), ShadowToast.getTextOfLatestToast());
        Debt saved = reloaded().get(0);
        assertEquals("Cordless drill", saved.getObjectName());
        assertEquals(CategoryEnum.book.getId(), saved.getCategory().getId());
        assertTrue(saved.getPhotoUri(), saved.getPhotoUri().endsWith(".jpg"));
        assertEquals(StatusEnum.STILL_NEEDED.getId(), saved.getStatus());
        assertEquals("Lent with its case", saved.getAddInfo());
    }

    @Test
    public void picksLeftByEarlierScreensAreDroppedAndAnUnchangedDebtIsNotSaved() throws Exception {
        long anna = addPhoneContact("Anna");
        long boris = addPhoneContact("Boris");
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
        assertNull(shadowOf(edit).getNextStartedActivity());
        Debt saved = reloaded().get(0);
        assertEquals(Long.valueOf(anna), saved.getContactId());
        assertEquals(CategoryEnum.gadget.getId(), saved.getCategory().getId());
    }

    /** The phone's media store, as far as the camera intent asks it: it names the file to be taken. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
