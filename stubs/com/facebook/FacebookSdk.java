/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in and sharing, not available here):
 * keeps whether it was initialised and the application id the app reported (AppEventsLogger).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized = false;
    private static String applicationId;

    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }
}
