/*
 * Shows a photo file or URI in an ImageView through Universal Image Loader. One placeholder
 * resource is used while loading, for a missing source and on failure. Each display call first
 * configures the shared loader with ContactImageDownloader. It then either starts an asynchronous
 * load cached in memory and on disk, or sets the placeholder directly.
 */
package com.solrelor.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageHelper {

    /**
     * This variant also takes a decoding sample size; for example, 4 loads a 2000x1600 file at
     * 500x400.
     */
    public static void displayImage(Context context, File photoFile, final ImageView image, int defaultImage, int sampleSize) {


        initImageDownloader(context);

        // A null or missing file skips the loader and shows the placeholder at once.
        if (photoFile != null && photoFile.exists()) {

            try {
                Log.d(Constants.APP_TAG, "photoFile: " + photoFile.getName());

                ImageLoader imageLoader = ImageLoader.getInstance();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;

                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultImage)
                        .showImageForEmptyUri(defaultImage)
                        .showImageOnFail(defaultImage)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .decodingOptions(options)
                        .considerExifParams(true)
                                // fixes problem with rotation
                        .build();

                // The file is passed as a file URI string, the form the loader reads from disk.
                imageLoader.displayImage(Uri.fromFile(photoFile).toString(), image, displayOptions);

            } catch (Exception e) {
                // Errors thrown while starting the load also end with the placeholder. Failures
                // during the later asynchronous load show it through showImageOnFail instead.
                image.setImageResource(defaultImage);
                SelectionUtil.handleError(context, e);

            }

        } else {
            image.setImageResource(defaultImage);
        }
    }

    /**
     * Follows the same steps as the sampled variant, but decodes with the loader's default
     * options.
     */
    public static void displayImage(Context context, File photoFile, final ImageView image, int defaultImage) {

        initImageDownloader(context);

        if (photoFile != null && photoFile.exists()) {

            try {

                Log.d(Constants.APP_TAG, "photoFile: " + photoFile.getName());

                ImageLoader imageLoader = ImageLoader.getInstance();

                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultImage)
                        .showImageForEmptyUri(defaultImage)
                        .showImageOnFail(defaultImage)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                                // fixes problem with rotation
                        .build();
                imageLoader.displayImage(Uri.fromFile(photoFile).toString(), image, displayOptions);

            } catch (Exception e) {
                image.setImageResource(defaultImage);
                SelectionUtil.handleError(context, e);

            }

        } else {
            image.setImageResource(defaultImage);
        }

    }

    /**
     * Unlike the File variants, this one does not check that the source exists, and a bad URI ends
     * in the failure placeholder. Contacts content URIs are opened through ContactImageDownloader.
     */
    public static void displayImage(Context context, Uri photoUri, final ImageView image, int defaultImage) {

        initImageDownloader(context);

        if (photoUri != null) {

            try {

                Log.d(Constants.APP_TAG, "photoUri: " + photoUri.toString());

                ImageLoader imageLoader = ImageLoader.getInstance();

                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultImage)
                        .showImageForEmptyUri(defaultImage)
                        .showImageOnFail(defaultImage)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                                // fixes problem with rotation
                        .build();
                imageLoader.displayImage(photoUri.toString(), image, displayOptions);

            } catch (Exception e) {
                image.setImageResource(defaultImage);
                SelectionUtil.handleError(context, e);

            }

        } else {
            image.setImageResource(defaultImage);
        }

    }

    /**
     * This runs before every display call, but ImageLoader keeps its first configuration, so later
     * calls build a configuration that is never applied.
     */
    public static void initImageDownloader(Context context) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).imageDownloader(new ContactImageDownloader(context)).build();
        imageLoader.init(config);
    }

    /**
     * convert filename to equivalent uri
     */
    public static String getUriByFilename(String filename) {
        return Uri.fromFile(new File(filename)).toString();
    }
}
