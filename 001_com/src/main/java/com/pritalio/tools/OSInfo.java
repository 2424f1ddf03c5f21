/*
 * Collects device facts for the other tools. The constructor records screen size and density once,
 * while identifiers, addresses and network state are read from the system on each getter call.
 * getInstance(context) creates the shared instance on its first call and ignores later contexts.
 * getInstance() returns null until then, and AppCore relies on that order. Missing values come
 * back as the string "null", as "", or as a fixed fallback, depending on the getter.
 */
package com.pritalio.tools;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class OSInfo {
    private static final String TAG = OSInfo.class.getName();
    /**
     * These are the reference design size that the ratio fields compare against; changing them
     * after construction does not update the ratios.
     */
    public float defaultWidthPx = 1080;
    public float defaultHeightPx = 1920;
    private static OSInfo instance;
    protected Context context;
    protected int screenWidthPxl;
    protected int screenHeightPxl;
    protected String deviceType;
    protected String systemVersion;
    protected String androidId;
    protected String serialId;
    protected String mac;
    protected String ip;
    protected float screen_density;
    protected float scaled_density;
    protected float ratioByHeight;
    protected float ratioByWidth;

    /**
     * The constructor is public, so other instances can exist besides the one getInstance keeps.
     */
    public OSInfo(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidthPxl = size.x;
        screenHeightPxl = size.y;
        screen_density = context.getResources().getDisplayMetrics().density;
        scaled_density = context.getResources().getDisplayMetrics().scaledDensity;

        // Example: a 720x1280 screen gives about 0.667 for both ratios, and a 1440x2560 screen
        // gives about 1.333.
        ratioByHeight = (float) screenHeightPxl / defaultHeightPx;
        ratioByWidth = (float) screenWidthPxl / defaultWidthPx;
        Log.i(TAG, "ratioByHeight = " + ratioByHeight);
        Log.i(TAG, "ratioByWidth = " + ratioByWidth);
    }

    public static OSInfo getInstance(Context context) {
        if (instance == null) {
            instance = new OSInfo(context);
        }
        return instance;
    }

    public static OSInfo getInstance() {
        return instance;
    }

    /**
     * 回傳Build.SERIAL，而非MAC位址
     */
    public String getLocalMacAddress() {
        return Build.SERIAL;
    }

    public String getDeviceSerialID() {
        return Build.SERIAL;
    }

    /**
     * Only the wlan0 interface's address is kept; other interfaces are formatted and then
     * discarded. When wlan0 is absent or has no hardware address, the fixed fallback string is
     * returned.
     */
    public String getMacAddress() {
        String macAddress = "999999999999999";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface iF = en.nextElement();
                byte[] addr = iF.getHardwareAddress();
                if (addr == null || addr.length == 0) continue;
                StringBuilder buf = new StringBuilder();
                // Formatter prints a negative byte as unsigned, so bytes 0x02 and 0xAB give
                // "02:AB:" before the trailing colon is removed.
                for (byte b : addr) buf.append(String.format("%02X:", b));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                String mac = buf.toString();
                if (iF.getName().equals("wlan0")) {
                    macAddress = mac;
                }
            }
        } catch (SocketException e) {
            Log.i(TAG, "get MacAddress Failed!");
            e.printStackTrace();
        }
        Log.i(TAG, "MAC Address = " + macAddress);
        return macAddress;
    }

    /**
     * Returns the string "null" when there is no device id or the read throws, whereas
     * MachineIdUtil.getIMEIGranted returns "" in those cases.
     */
    public String getImei() {
        String imei = "null";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId() == null ? "null" : telephonyManager.getDeviceId();
        } catch (Exception ex) {
        }
        return imei;
    }

    /**
     * Build.SERIAL is read only from Gingerbread on; below that, on null, or on an exception the
     * result is "null".
     */
    public String getSerialId() {
        String serialId = "null";
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                serialId = Build.SERIAL;
                if (serialId == null) {
                    serialId = "null";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            serialId = "null";
        }
        Log.i(TAG, "Serial Id = " + serialId);
        return serialId;
    }

    public String getIpAddress() {
        String ipAddress;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            int ip = info.getIpAddress();
            ipAddress = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        } catch (Exception ex) {
            ex.printStackTrace();
            ipAddress = "null";
        }
        return ipAddress;
    }

    public String getAndroidId() {
        String androidID;
        try {
            // When Settings.Secure has no value this falls back to Settings.System under the same
            // key, and then to "null".
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidID == null) {
                androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (androidID == null) {
                androidID = "null";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            androidID = "null";
        }
        return androidID;
    }

    public boolean isNetworkAvaiable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a fully connected network counts here, unlike NetWorkUtil.checkNetWork(), which
        // also accepts one that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * Uses the same callback sequence as NetWorkUtil.checkNetWork(proxy), with only
     * isConnected(false) when no network is active.
     */
    public void isNetworkAvaiable(NetWorkUtil.NetWorkStateProxy proxy) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            proxy.isConnected(mNetworkInfo.isConnected());
            proxy.getNetWorksType(mNetworkInfo.getTypeName());
            proxy.getState(mNetworkInfo.getState());
            proxy.isAvailable(mNetworkInfo.isAvailable());
            proxy.isFailover(mNetworkInfo.isFailover());
            proxy.isRoaming(mNetworkInfo.isRoaming());
        } else {
            proxy.isConnected(false);
        }
    }

    /**
     * Returns wifi state, true yes mean wifi
     *
     * @return boolean
     */
    public static boolean isWifiAvailable(Context context) {
        boolean isWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not available, gives false before the type is checked.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            isWifi = false;
        } else {
            // network is available for use
            int netType = activeNetInfo.getType();
            Log.i("pritalioLog", "netType:" + netType);
            isWifi = netType == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }

    public String getDeviceType() {
        String vendor = Build.MANUFACTURER;
        String model = Build.MODEL;
        vendor = vendor == null ? "" : vendor;
        model = model == null ? "" : model;
        // A null maker or model becomes "", so a device with no model reports "maker@@".
        return vendor + "@@" + model;
    }

    public String getOsVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        systemVersion = systemVersion == null ? "" : systemVersion;
        return systemVersion;
    }

    /**
     * Unlike getSimOperatorGranted, this never returns the Wi-Fi marker, and exceptions from
     * TelephonyManager reach the caller.
     */
    public String getSimOperator() {
        String MCCMNC = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        MCCMNC = manager.getSimOperator();
        if (StringUtil.isEmpty(MCCMNC)) {
            MCCMNC = "";
        }
        return MCCMNC;
    }

    public int getScreenWidthPxl() {
        return screenWidthPxl;
    }

    public int getScreenHeightPxl() {
        return screenHeightPxl;
    }

    public float getScreenDensity() {
        return screen_density;
    }

    public float getScaledDensity() {
        return scaled_density;
    }

    public float getRatioByHeight() {
        return ratioByHeight;
    }

    public float getRatioByWidth() {
        return ratioByWidth;
    }

}
