/*
 * Stand-in for the AppsFlyer attribution SDK (not available here): takes the customer id,
 * currency and dev key it is given and tracks nothing.
 */
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
    }

    public void setCurrencyCode(String code) {
    }

    public void startTracking(Application application, String key) {
    }
}
