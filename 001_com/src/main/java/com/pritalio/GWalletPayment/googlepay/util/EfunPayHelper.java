/*
 * Static helpers for the Google payment code: pick the payment base URL, log a fixed version line,
 * and read this app's version code and version name from PackageManager. None of them keep state
 * between calls.
 */
package com.pritalio.GWalletPayment.googlepay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

public class EfunPayHelper {
    /**
     * The URL set on the InitGooglePayment object takes priority. The value from ResConfigInfo is
     * used only when that one is empty, and whichever wins is passed through StringUtil.checkUrl
     * before it is returned.
     */
    public static String getPreferredUrl(InitGooglePayment initGooglePayment) {
        String payPreferredUrl = initGooglePayment.getPayPreferredUrl();
        if (StringUtil.isEmpty(payPreferredUrl)) {
            payPreferredUrl = ResConfigInfo.getInstance().getPayPreferredUrl();
        }
        return StringUtil.checkUrl(payPreferredUrl);
    }

    public static void logCurrentVersion() {
        Log.d("pritalio", "pay version 1.4");
    }

    /**
     * Returns the int versionCode as a decimal string, for example 12 becomes "12", or an empty
     * string when the package lookup throws NameNotFoundException.
     */
    public static String getVersionCode(Context ctx) {
        String versionCode = "";
        try {
            //---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(ctx.getPackageName(),0);
            versionCode =String.valueOf( pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            //---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(ctx.getPackageName(),0);
            versionName =pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
