package com.pritalio.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read from the activity's display each time it is asked for.
 */
public class ScreenUtil {

	private static ScreenUtil instance;
	private Activity activity;

	private ScreenUtil(Activity activity) {
		this.activity = activity;
	}

	public static ScreenUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new ScreenUtil(activity);
		}
		instance.activity = activity;
		return instance;
	}

	private DisplayMetrics getMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public int getPxWidth() {
		return getMetrics().widthPixels;
	}

	public int getPxHeight() {
		return getMetrics().heightPixels;
	}

	public boolean isPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * A phone is a device whose screen layout is smaller than large.
	 */
	public boolean isPhone(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
