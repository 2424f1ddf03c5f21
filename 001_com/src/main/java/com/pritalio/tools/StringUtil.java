package com.pritalio.tools;

import java.security.MessageDigest;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Hex MD5 of the UTF-8 bytes, in upper case when upperCase is true.
	 */
	public static String toMd5(String str, boolean upperCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return upperCase ? sb.toString().toUpperCase() : sb.toString();
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return "";
		}
	}

	/**
	 * A base URL comes back ending in "/", so that a path can be appended to it.
	 */
	public static String checkUrl(String url) {
		if (isEmpty(url)) {
			return "";
		}
		url = url.trim();
		return url.endsWith("/") ? url : url + "/";
	}
}
