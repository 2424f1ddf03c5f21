package com.pritalio.tools;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdUtil {

	/**
	 * Asks Play services for the advertising id; returns "" when it can't be had. Must not run on
	 * the main thread.
	 */
	public static String getAdvertisingId(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return info.getId();
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return "";
	}
}
