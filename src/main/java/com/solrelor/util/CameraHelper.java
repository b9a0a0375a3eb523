/*
 * Lets the user give an ObjectItem a photo from the camera or from the gallery, and loads stored
 * photos as square bitmaps. callViewPhotoDialog records the item in SolreLorApplication and shows
 * a dialog. From that dialog the user either starts the camera, which writes to a file whose path
 * is stored on the item first, or opens a gallery picker. Both results come back to the calling
 * activity's onActivityResult under request codes from Constants. galleryAddPic has the media
 * scanner index a saved photo, and the two deprecated loaders decode, rotate and crop a photo
 * file.
 */
package com.solrelor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.solrelor.bean.ObjectItem;
import com.solrelor.gui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraHelper {

    /**
     * Subfolder of the shared Pictures directory where new camera photos are saved.
     */
    private static final String ALBUM_NAME = "solrelor";
    private static final String IMAGE_PREFIX = "solrelor_";
    private static final String TIMESTAMP_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * Edge length in pixels of the thumbnail that _OLDgetPhotoByURI returns.
     */
    private static final int SMALL_SIZE = 125;

    public static void callViewPhotoDialog(final Activity activity, final ObjectItem object) {

        // Stored before the user makes any choice, so the activity that later receives the camera
        // or gallery result can reach the item the photo belongs to.
        SolreLorApplication.getInstance().setObjectItem(object);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_photo_dialog);

        LinearLayout callCameraLinearLayoutSPD = (LinearLayout) dialog.findViewById(R.id.callCameraLinearLayoutSPD);
        LinearLayout callLibraryLinearLayoutSPD = (LinearLayout) dialog.findViewById(R.id.callLibraryLinearLayoutSPD);

        callCameraLinearLayoutSPD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera(activity, object);
                dialog.dismiss();
            }
        });

        callLibraryLinearLayoutSPD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromGallery(activity);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private static void selectFromGallery(Activity activity) {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        galleryIntent.setType("image/*");

        // The result arrives in the activity's onActivityResult with PICK_IMAGE_REQUEST_CODE. The
        // chooser title is fixed English text.
        activity.startActivityForResult(Intent.createChooser(
                galleryIntent, "Select Picture"),
                Constants.PICK_IMAGE_REQUEST_CODE);
    }

    private static void callCamera(Activity activity, ObjectItem object) {


        File storageDir = getStorageDir();

        // The timestamp only goes down to seconds, so two photos taken within the same second get
        // the same file name.
        String timeStamp = new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date());

        String imageFileName = IMAGE_PREFIX + timeStamp + ".jpg";

        File image = new File(storageDir.getAbsolutePath() + File.separatorChar + imageFileName);

        String state = Environment.getExternalStorageState();

        // The camera is started only when external storage is mounted. Otherwise the user sees a
        // dialog naming the current storage state.
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            String path;
            // An item that already has a photo keeps its path, so a new shot overwrites the old
            // file instead of leaving it behind.
            if (SelectionUtil.isEmpty(object.getPhotoPath())) {
                path = image.getAbsolutePath();
            } else {
                path = object.getPhotoPath();
                image = new File(path);
            }
            // The path is set on the item before the camera starts, because the camera writes
            // straight to the file passed as EXTRA_OUTPUT and the item must already know where
            // that file is.
            object.setPhotoPath(path);

            if (!image.exists()) {
                // Creates the album folder on first use, so the target file's directory exists.
                image.getParentFile().mkdirs();
            }

            Log.v(Constants.APP_TAG, "image path: " + path);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));

            activity.startActivityForResult(intent,
                    Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {

            new AlertDialog.Builder(activity)
                    .setMessage(
                            activity.getText(R.string.sdcard_required) + " "
                                    + state)
                    .setCancelable(true).create().show();
        }
    }

    /**
     * invoke media scanner
     */
    public static void galleryAddPic(Activity activity, String photoUri) {

        Log.v(Constants.APP_TAG, "add to gallery: " + photoUri);

        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The string is parsed as a URI, not as a plain path; ImageHelper.getUriByFilename
            // turns a file name into that form.
            Uri contentUri = Uri.parse(photoUri);
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            // Any failure goes to SelectionUtil.handleError instead of reaching the caller.
            SelectionUtil.handleError(activity, e);
        }
    }


    private static File getStorageDir() {

        File storageDir;
        try {
            storageDir = new File(Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        } catch (Exception e) {
            // If the public Pictures directory cannot be resolved, photos go under the current
            // directory instead.
            storageDir = new File(".");
        }

        return storageDir;
    }

    /**
     * Returns photo as square drawable, rotated by its exif orientation.
     */
    @Deprecated
    public static Drawable _OLDgetBigPhotoByURI(Activity activity, String uri) {

        Log.v(Constants.APP_TAG, "image path: " + uri);

        // resize to desired dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in eight in each direction; for example, a 3264x2448
        // photo decodes as 408x306.
        options.inSampleSize = Constants.SAMPLE_SIZE_SMALL;

        Bitmap image = BitmapFactory.decodeFile(uri, options);
        // A file that is missing or cannot be decoded yields null rather than a placeholder.
        if (image == null) {
            return null;
        }

        Matrix mat = new Matrix();

        try {
            ExifInterface exif = new ExifInterface(uri);
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            if (!SelectionUtil.isEmpty(orientation)) {
                // Only the three pure rotations are handled. Any other EXIF value, such as a
                // mirrored orientation, leaves the matrix as identity.
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mat.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mat.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mat.postRotate(270);
                        break;
                }
            }
            Log.v(Constants.APP_TAG, "orientation: " + orientation);

        } catch (Exception e) {
            // A missing or unreadable EXIF block is reported but does not stop the method; the
            // image is then used unrotated.
            SelectionUtil.handleError(activity, e);
        }

        int min = Math.min(image.getWidth(), image.getHeight());
        // The square is cut from the top-left corner before any rotation. For 408x306 that square
        // is 306x306, and the rotation is then applied to it with filtering.
        image = Bitmap.createBitmap(image, 0, 0, min, min, mat, true);

        // The extra createBitmap copies the whole square, so the result has the same size as the
        // crop.
        return new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                        image.getHeight()));
    }

    /**
     * Returns photo as drawable in small resolution only.
     */
    @Deprecated
    public static Drawable _OLDgetPhotoByURI(Activity activity, String uri) {

        Log.v(Constants.APP_TAG, "image path: " + uri);

        // resize to desired dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Constants.SAMPLE_SIZE_SMALL;

        Bitmap image = BitmapFactory.decodeFile(uri, options);
        if (image == null) {
            return null;
        }

        Matrix mat = new Matrix();

        try {
            ExifInterface exif = new ExifInterface(uri);
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            if (!SelectionUtil.isEmpty(orientation)) {
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mat.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mat.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mat.postRotate(270);
                        break;
                }
            }
            Log.v(Constants.APP_TAG, "orientation: " + orientation);

        } catch (Exception e) {
            SelectionUtil.handleError(activity, e);
        }

        int min = Math.min(image.getWidth(), image.getHeight());
        // The bitmap gets the same sampling, EXIF rotation and top-left square crop as in
        // _OLDgetBigPhotoByURI.
        image = Bitmap.createBitmap(image, 0, 0, min, min, mat, true);

        // The square is then scaled to 125x125 without filtering; a 306x306 square shrinks to
        // about 41 percent.
        return new BitmapDrawable(activity.getResources(),
                Bitmap.createScaledBitmap(image, SMALL_SIZE, SMALL_SIZE, false));
    }

}
