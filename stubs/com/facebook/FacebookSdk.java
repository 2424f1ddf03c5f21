/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in and sharing, not available here):
 * keeps the application id the app reported (AppEventsLogger).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;

    public static synchronized void sdkInitialize(Context applicationContext) {
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }
}
