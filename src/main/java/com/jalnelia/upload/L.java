/*
 * Thin static wrappers that send each message to android.util.Log at the named level under one
 * shared tag.
 */
package com.jalnelia.upload;

import android.util.Log;

public class L {
	private static final String TAG = "123";

	public static void v(String log) {
		Log.v(TAG, log);
	}

	public static void d(String log) {
		Log.d(TAG, log);
	}
	public static void e(String log) {
		Log.e(TAG, log);
	}

	public static void i(String log) {
		Log.i(TAG, log);
	}

	public static void w(String log) {
		Log.w(TAG, log);
	}
}
