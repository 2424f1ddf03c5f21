package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * The framework's debug log, through android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
