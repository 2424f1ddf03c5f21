package com.pritalio.Baidu_Push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pritalio.tools.PritalioLogUtil;

public class Utils {

	/**
	 * The value of the application's meta-data entry named metaKey in the manifest, or null when
	 * there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName()
					, PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			PritalioLogUtil.logE(e);
		}
		return value;
	}
}
