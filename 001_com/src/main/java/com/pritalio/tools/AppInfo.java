/*
 * Keeps the app's version code and name as strings, read through EfunPayHelper once when the first
 * getInstance(context) builds the single instance; later calls ignore their context.
 */
package com.pritalio.tools;

import android.content.Context;

import com.pritalio.GWalletPayment.googlepay.util.EfunPayHelper;

/**
 * The app's version, read once from the package manager.
 */
public class AppInfo {

	private static AppInfo instance;
	private String versionCode;
	private String versionName;

	private AppInfo(Context context) {
		versionCode = EfunPayHelper.getVersionCode(context);
		versionName = EfunPayHelper.getVersionName(context);
	}

	public static AppInfo getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfo(context);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(context) has run once.
	 */
	public static AppInfo getInstance() {
		return instance;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
