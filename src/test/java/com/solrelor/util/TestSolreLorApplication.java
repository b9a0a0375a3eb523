package com.solrelor.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Base64;

/**
 * The device's part that Robolectric lacks, taken in place of SolreLorApplication (Robolectric
 * uses a class named "Test" + the application's name when the class path holds one): the package
 * gets the signing certificate an installed APK has, the phone book and the media store get a
 * provider each, before the application starts as written.
 */
public class TestSolreLorApplication extends SolreLorApplication {

    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature(readCertificate())};
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        super.onCreate();
    }

    private static byte[] readCertificate() {
        try (InputStream in = TestSolreLorApplication.class.getResourceAsStream("signing-certificate.pem")) {
            String pem = new String(in.readAllBytes(), "US-ASCII");
            return Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
