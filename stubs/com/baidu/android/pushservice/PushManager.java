/*
 * Stand-in for the Baidu push SDK's PushManager (a push service, not available here): keeps whether
 * work is started, the api key it started with and the default notification builder.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static boolean started;
    private static String apiKey;
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void startWork(Context context, int loginType, String key) {
        started = true;
        apiKey = key;
    }

    public static void stopWork(Context context) {
        started = false;
    }

    public static boolean isPushEnabled(Context context) {
        return started;
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static BasicPushNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }
}
