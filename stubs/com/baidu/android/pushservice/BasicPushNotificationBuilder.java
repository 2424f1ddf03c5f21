/*
 * Stand-in for the Baidu push SDK's BasicPushNotificationBuilder (a push service, not available
 * here): keeps the status-bar icon it is given.
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {

    private int statusbarIcon;

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setNotificationSound(String sound) {
    }

    public int getStatusbarIcon() {
        return statusbarIcon;
    }
}
