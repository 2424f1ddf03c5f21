/*
 * Saves and reads single string, boolean and int values in a private SharedPreferences file named
 * on each call. Saves commit synchronously, and reads fall back to "", false or 0 for an absent
 * key.
 */
package com.pritalio.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple values kept in the SharedPreferences file that the caller names.
 */
public class SPUtil {

	private static SharedPreferences sp(Context ctx, String file) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void saveSimpleInfo(Context ctx, String file, String key, String value) {
		// commit writes before returning, so a read made right after, even through another SPUtil
		// call, sees the value.
		sp(ctx, file).edit().putString(key, value).commit();
	}

	public static void saveSimpleInfo(Context ctx, String file, String key, boolean value) {
		sp(ctx, file).edit().putBoolean(key, value).commit();
	}

	public static void saveSimpleInteger(Context ctx, String file, String key, int value) {
		sp(ctx, file).edit().putInt(key, value).commit();
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getSimpleString(Context ctx, String file, String key) {
		return sp(ctx, file).getString(key, "");
	}

	public static boolean getSimpleBoolean(Context ctx, String file, String key) {
		return sp(ctx, file).getBoolean(key, false);
	}

	public static int getSimpleInteger(Context ctx, String file, String key) {
		return sp(ctx, file).getInt(key, 0);
	}
}
