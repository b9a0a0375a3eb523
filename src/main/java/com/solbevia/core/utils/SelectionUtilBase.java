/*
 * Prints a caught exception, sends it to Crashlytics and, when a caller object is given, logs its
 * class name.
 */
package com.solbevia.core.utils;

import com.crashlytics.android.Crashlytics;

public class SelectionUtilBase {

	public static void handleError(Object current, Exception e) {
		try {
			e.printStackTrace();
			
			Crashlytics.logException(e);
			if (current != null) {
				Crashlytics.log(current.getClass().getCanonicalName());
			}			
		} catch (Exception e2) {
			// A failure while reporting is only printed, so handleError never throws an exception
			// of its own.
			e2.printStackTrace();
		}
	}

}
