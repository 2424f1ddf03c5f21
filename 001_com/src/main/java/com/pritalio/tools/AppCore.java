/*
 * Holds a one-time snapshot of device and app details taken from OSInfo and AppInfo, plus a
 * settable user agent. The first getInstance(context, platform) call builds the snapshot. Later
 * calls ignore their arguments and return the same object, and getInstance() returns null until
 * then. The constructor calls OSInfo.getInstance() without a context, so
 * OSInfo.getInstance(context) must already have run.
 */
package com.pritalio.tools;

import android.content.Context;

public class AppCore {
    private static AppCore instance;
    protected boolean isLogined = false;
    /**
     * This is the only field with a setter, and it stays "" until setUserAgent is called.
     */
    protected String userAgent = "";
    protected String imei;
    protected String serialId;
    protected String mac;
    protected String ip;
    protected String androidId;
    protected String wifi;
    protected String systemVersion;
    protected String deviceType;
    protected String packageName;
    protected String versionCode;
    protected String versionName;
    protected String platform;
    protected Context context;

    /**
     * Every value is read once here, so later changes such as Wi-Fi turning on are not reflected.
     */
    private AppCore(Context context, String platform) {
        imei = OSInfo.getInstance().getSerialId();
        serialId = OSInfo.getInstance().getSerialId();
        mac = OSInfo.getInstance().getLocalMacAddress();
        ip = OSInfo.getInstance().getIpAddress();
        androidId = OSInfo.getInstance().getAndroidId();
        systemVersion = OSInfo.getInstance().getOsVersion();
        deviceType = OSInfo.getInstance().getDeviceType();
        packageName = context.getPackageName();
        versionCode = AppInfo.getInstance().getVersionCode();
        versionName = AppInfo.getInstance().getVersionName();
        this.platform = platform;
        // Stored as the string "yes" or "no", not as a boolean.
        wifi = OSInfo.isWifiAvailable(context) ? "yes" : "no";
    }

    public static AppCore getInstance(Context context, String platform) {
        if (instance == null) {
            instance = new AppCore(context, platform);
        }
        return instance;
    }

    public static AppCore getInstance() {
        return instance;
    }

    public String getImei() {
        return imei;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getWifi() {
        return wifi;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
