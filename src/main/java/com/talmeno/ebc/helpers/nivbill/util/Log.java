package com.talmeno.ebc.helpers.nivbill.util;

/**
 * A central Logging class
 * 
 */
public class Log {
	/**
	 * The TAG for this app that will be included in all log messages.
	 */
	private static final String TAG = "SIAPv4";

	/**
	 * Logs a debug message.
	 * 
	 * @param msg
	 *            to print
	 */
	public static void d(String msg) {
		// Every message uses one tag, so filtering logcat by it shows them all.
		android.util.Log.d(TAG, msg);
	}

}
