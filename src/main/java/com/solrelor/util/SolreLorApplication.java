/*
 * Application subclass that publishes itself and the application context through static fields and
 * carries in-memory state passed between screens and receivers. onCreate fills the static fields
 * and computes the debug flag once. The other accessors are plain fields, so whatever one
 * component sets is what the next reader sees until the process ends. Examples are the work
 * contact set by TimeNotificationReceiver and the item set by CameraHelper. getDefaultCurrency
 * reads the currency preference.
 */
package com.solrelor.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.solrelor.bean.ContactBean;
import com.solrelor.bean.CurrencyEnum;
import com.solrelor.bean.ObjectItem;
import com.solrelor.xmlbean.Category;
import com.solrelor.xmlbean.Debt;
import com.solrelor.xmlbean.Reminder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SolreLorApplication extends Application {
    /**
     * Contains Application Context.
     */
    private static Context context;
    /**
     * Both static fields stay null until onCreate runs, so getInstance and getAppContext return
     * null before then.
     */
    private static SolreLorApplication instance;
    /**
     * Contact currently being worked on; TimeNotificationReceiver sets it before opening
     * DetailContactActivity.
     */
    private ContactBean workContact;
    private ContactBean debtContact;

    private Category selectedCategory;
    private Reminder reminder;
    private Debt editDebt;
    private String photoPath;
    /**
     * TimeNotificationReceiver sets this from the third field of the notification text.
     */
    private int whoseDebt;
    private boolean isGeneralView;
    private boolean isShowAllCategoryItem;
    private int gallaryPosition;
    private boolean debug;
    /**
     * Item whose photo is being chosen; CameraHelper.callViewPhotoDialog sets it before the camera
     * or gallery starts.
     */
    private ObjectItem objectItem;

    @Override
    public void onCreate() {
        super.onCreate();
        SolreLorApplication.context = getApplicationContext();
        SolreLorApplication.instance = this;
        // Computed once at startup; isDebug returns this cached value.
        debug = checkDevelopmentMode();
    }

    /**
     * Returns Application Context.
     *
     * @return the application Context
     */
    public static Context getAppContext() {
        return SolreLorApplication.context;
    }

    public static SolreLorApplication getInstance() {
        return instance;
    }

    /**
     * Returns workContact.
     */
    public ContactBean getWorkContact() {
        return workContact;
    }

    /**
     * Sets workContact.
     *
     * @param debtor the workContact to set
     */
    public void setWorkContact(ContactBean debtor) {
        this.workContact = debtor;
    }

    public ContactBean getDebtContact() {
        return debtContact;
    }

    public void setDebtContact(ContactBean debtContact) {
        this.debtContact = debtContact;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public Reminder getReminder() {
        return reminder;
    }

    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public Debt getEditDebt() {
        return editDebt;
    }

    public void setEditDebt(Debt editDebt) {
        this.editDebt = editDebt;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getWhoseDebt() {
        return whoseDebt;
    }

    public void setWhoseDebt(int whoseDebt) {
        this.whoseDebt = whoseDebt;
    }

    public boolean isGeneralView() {
        return isGeneralView;
    }

    public void setGeneralView(boolean isGeneralView) {
        this.isGeneralView = isGeneralView;
    }

    public boolean isShowAllCategoryItem() {
        return isShowAllCategoryItem;
    }

    public void setShowAllCategoryItem(boolean isShowAllCategoryItem) {
        this.isShowAllCategoryItem = isShowAllCategoryItem;
    }

    public void setGallaryPosition(int position) {
        this.gallaryPosition = position;
    }

    public int getGallaryPosition() {
        return gallaryPosition;
    }

    /**
     * Checks whether the app is signed with the Android debug certificate.
     */
    public boolean checkDevelopmentMode() {

        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        // GET_SIGNATURES fills packageInfo.signatures, which the next steps read.
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            SelectionUtil.handleError(this, e);
        }

        Signature[] signatures = packageInfo.signatures;
        // Only the first signing certificate is checked.
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            // The certificate bytes are parsed as X.509 to reach the subject name.
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            SelectionUtil.handleError(this, e);
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            SelectionUtil.handleError(this, e);
        }

        // The debug keystore's certificate has a subject containing "Android Debug"; any other
        // signer yields false.
        return c.getSubjectDN().toString().contains("Android Debug");
    }

    public boolean isDebug() {
        return debug;
    }

    public ObjectItem getObjectItem() {
        return objectItem;
    }

    public void setObjectItem(ObjectItem objectItem) {
        this.objectItem = objectItem;
    }
    
    /**
     * Returns the default Currency-Code
     */
    public String getDefaultCurrency() {
        // Reads the app's default shared preferences, not the file named by Constants.PREF_FILE.
        // When no value is stored, the dollar code is returned.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return prefs.getString(Constants.PREF_DEFAULT_CURRENCY, CurrencyEnum.DOLLAR.getCode());
    }    
}
