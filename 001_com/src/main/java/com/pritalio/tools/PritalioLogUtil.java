/*
 * Wraps android.util.Log under one tag. Two static flags, both on from the start, gate debug and
 * info lines, and enableDebug or enableInfo changes them for every later call.
 */
package com.pritalio.tools;

import android.util.Log;

/**
 * The SDK's log switch: debug and info lines are written only while enabled; errors always are.
 */
public class PritalioLogUtil {

	private static final String TAG = "pritalio";
	private static boolean debug = true;
	private static boolean info = true;

	public static void enableDebug(boolean enable) {
		debug = enable;
	}

	public static void enableInfo(boolean enable) {
		info = enable;
	}

	public static void logD(String msg) {
		logD(TAG, msg);
	}

	public static void logD(String tag, String msg) {
		if (debug) {
			// String.valueOf logs a null message as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logI(String msg) {
		if (info) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void logE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logE(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
