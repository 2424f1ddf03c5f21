/*
 * Stand-in for the AppsFlyer attribution SDK (not available here): keeps the customer id, currency
 * and dev key it was given and whether tracking started.
 */
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private String currencyCode;
    private String devKey;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void startTracking(Application application, String key) {
        devKey = key;
        tracking = true;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isTracking() {
        return tracking;
    }
}
