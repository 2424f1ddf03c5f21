/*
 * Stand-in for the Chartboost ads SDK (an ad service, not available here): keeps the app id it
 * was started with and the last lifecycle call it was given.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    private static String appId;
    private static String lastCall;

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        lastCall = "startWithAppId";
    }

    public static void onCreate(Activity activity) {
        lastCall = "onCreate";
    }

    public static void onStart(Activity activity) {
        lastCall = "onStart";
    }

    public static void onResume(Activity activity) {
        lastCall = "onResume";
    }

    public static void onPause(Activity activity) {
        lastCall = "onPause";
    }

    public static void onStop(Activity activity) {
        lastCall = "onStop";
    }

    public static void onDestroy(Activity activity) {
        lastCall = "onDestroy";
    }

    public static String getAppId() {
        return appId;
    }

    public static String getLastCall() {
        return lastCall;
    }
}
