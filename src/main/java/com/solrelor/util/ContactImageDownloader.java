/*
 * Extends the image loader's downloader so that contacts-provider URIs load the contact's photo.
 * Every other content URI goes through the base class unchanged, and ImageHelper installs this
 * downloader for all image loading.
 */
package com.solrelor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContactImageDownloader extends BaseImageDownloader {
    
    public ContactImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
    
    public ContactImageDownloader(Context context) {
        super(context);
    }
    
    @Override
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        
        InputStream stream = null;
        // The prefix test matches URIs of the contacts provider. openContactPhotoInputStream can
        // return null when the contact has no photo, and that null is passed on to the caller.
        if (imageUri != null && imageUri.startsWith("content://com.android.contacts")) {
            ContentResolver res = context.getContentResolver();
            Uri uri = Uri.parse(imageUri);
            stream = ContactsContract.Contacts.openContactPhotoInputStream(res, uri);
            
            
        } else {
            stream = super.getStreamFromContent(imageUri, extra);
        }
        
        return stream;
    }

}
