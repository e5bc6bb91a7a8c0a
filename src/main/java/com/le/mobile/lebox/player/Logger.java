/*
 * Thin wrappers over Android's Log; logSafe writes the text "null" instead of handing Log.d a null
 * message.
 */
package com.le.mobile.lebox.player;

import android.util.Log;

public class Logger {

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void debug(String msg) {
		Log.d("LeBoxVideo", msg);
	}

	public static void logSafe(String tag, String msg) {
		if (msg == null) {
			Log.d(tag, "null");
		} else {
			Log.d(tag, msg);
		}
	}

}
