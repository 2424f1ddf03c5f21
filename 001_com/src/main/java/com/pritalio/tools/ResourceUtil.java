package com.pritalio.tools;

import android.content.Context;

/**
 * Looks the app's resources up by name, so the SDK's settings and art can be replaced by the
 * game's own resources of the same name.
 */
public class ResourceUtil {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Returns 0 when no resource of that type and name exists.
	 */
	public static int getResourcesIdByName(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findStringIdByName(String name) {
		return getResourcesIdByName("string", name);
	}

	/**
	 * Returns "" when the string does not exist.
	 */
	public static String findStringByName(String name) {
		int id = findStringIdByName(name);
		return id == 0 ? "" : context.getString(id);
	}

	public static String getString(String name) {
		return findStringByName(name);
	}

	/**
	 * Returns 0 when the integer does not exist.
	 */
	public static int findIntegerByName(String name) {
		int id = getResourcesIdByName("integer", name);
		return id == 0 ? 0 : context.getResources().getInteger(id);
	}

	public static int findDrawableIdByName(String name) {
		return getResourcesIdByName("drawable", name);
	}

	public static int findColorByName(String name) {
		int id = getResourcesIdByName("color", name);
		return id == 0 ? 0 : context.getResources().getColor(id);
	}
}
