/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app event reporting, not available here): an
 * activation only keeps the application id it was given.
 */
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
        FacebookSdk.setApplicationId(applicationId);
    }
}
