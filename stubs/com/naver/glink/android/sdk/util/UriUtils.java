/*
 * Stand-in for the Naver Cafe SDK's URI helper.
 */
package com.naver.glink.android.sdk.util;

import android.net.Uri;

public class UriUtils {
	public static Uri parse(String uri) {
		return Uri.parse(uri);
	}
}
