/*
 * Shared values used across the app: the alarm sentinel, activity request codes, preference keys,
 * the date format, image sampling, and the codes for debt direction and item kind.
 */
package com.solrelor.util;

public interface Constants {

    /**
     * ReminderHelper.findNextTime returns this value when no future reminder exists, and both
     * receivers then skip arming an alarm.
     */
    public final static int NO_NOTIFICATION = -1;

    /**
     * These request codes let onActivityResult tell camera, gallery and linking results apart, so
     * they must stay distinct.
     */
    public final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 4742;
    public final static int PICK_IMAGE_REQUEST_CODE = 5656;
    public final static int REQUEST_LINK_TO_DBX = 1515;
    
    public final static String LOG_TAG = "solrelor";
    public final static String APP_TAG = LOG_TAG;
    public final static String LITE_PACKAGE = "com.solrelor.lite";
    public final static String PRO_PACKAGE = "com.solrelor.pro";
    public final static String MARKET_URL = "https://play.google.com/store/apps/details?id=";
    public final static String TRACKING_NO_LITE = "YOUR_TRACKING_ID_LITE";
    public final static String TRACKING_NO_PRO = "YOUR_TRACKING_ID_PRO";
    
    public final static String PREF_FILE = "pref";
    public final static String PREF_DEFAULT_CURRENCY = "select_default_currency";
    public final static String DBX_APPKEY = "YOUR_DROPBOX_APP_KEY";
    public final static String DBX_APPSECRET = "YOUR_DROPBOX_APP_SECRET";
    public final static String ADMOB_ID = "YOUR_ADMOB_ID";
    public final static String PASSCODE = "passcode";

    
    public static final String APIKEY = "YOUR_API_KEY";

    public static final String XML_DATE_FORMAT = "dd.MM.yyyy";
    /**
     * Used as BitmapFactory inSampleSize: 8 shrinks each side to one eighth and the pixel count to
     * one sixty-fourth.
     */
    public static final int SAMPLE_SIZE_SMALL = 8;

    public static final int MY_DEBT = 0;
    public static final int DEBTORS_DEBT = 1;
    public static final int BOTH_DEBT = 2;
    public static final int UNKNOWN_DEBTORS = 10;
    
    /**
     * Has the same value as BOTH_DEBT.
     */
    public static final int BOTH = 2;
    
    public static final int MONEY = 0;
    public static final int OBJECT = 1;
    
}
