package com.pritalio.tools;

import org.json.JSONObject;

/**
 * Checks on the server's JSON replies.
 */
public class JSONUtil {

	/**
	 * Returns the reply text as JSON text: the object between the first "{" and the last "}", or
	 * "" when there is none.
	 */
	public static String efunTransformToJSONStr(String str) {
		if (StringUtil.isEmpty(str)) {
			return "";
		}
		int start = str.indexOf("{");
		int end = str.lastIndexOf("}");
		if (start < 0 || end < start) {
			return "";
		}
		return str.substring(start, end + 1);
	}

	/**
	 * A reply is valid when it carries a result code.
	 */
	public static boolean efunVerificationRequest(JSONObject json) {
		return json != null && StringUtil.isNotEmpty(json.optString("result", ""));
	}
}
