/*
 * Stand-in for the Naver Cafe SDK's entry point: keeps what it was given. startHome marks the cafe
 * as started and, once the started listener is set, tells it; the cafe "stops" when
 * stoppedListener is called (the state is public so that a host can look at it and end it).
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;

public class Glink {
	public static String clientId;
	public static String clientSecret;
	public static int cafeId;
	public static boolean started;
	public static boolean showWidgetWhenUnload = true;
	public static OnSdkStartedListener startedListener;
	public static OnSdkStoppedListener stoppedListener;

	public interface OnSdkStartedListener {
		void onSdkStarted();
	}

	public interface OnSdkStoppedListener {
		void onSdkStopped();
	}

	public static void init(Context context, String id, String secret, int cafe) {
		clientId = id;
		clientSecret = secret;
		cafeId = cafe;
	}

	public static void startHome(Activity activity) {
		started = true;
		if (startedListener != null) {
			startedListener.onSdkStarted();
		}
	}

	public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
		startedListener = listener;
		if (started && listener != null) {
			listener.onSdkStarted();
		}
	}

	public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
		stoppedListener = listener;
	}

	public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
		showWidgetWhenUnload = show;
	}
}
