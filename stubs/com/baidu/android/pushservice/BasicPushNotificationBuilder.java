/*
 * Stand-in for the Baidu push SDK's BasicPushNotificationBuilder (a push service, not available
 * here): keeps the notification settings it is given.
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {

    private int notificationFlags;
    private int notificationDefaults;
    private int statusbarIcon;
    private String notificationSound;

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setNotificationSound(String sound) {
        notificationSound = sound;
    }

    public int getNotificationFlags() {
        return notificationFlags;
    }

    public int getNotificationDefaults() {
        return notificationDefaults;
    }

    public int getStatusbarIcon() {
        return statusbarIcon;
    }

    public String getNotificationSound() {
        return notificationSound;
    }
}
