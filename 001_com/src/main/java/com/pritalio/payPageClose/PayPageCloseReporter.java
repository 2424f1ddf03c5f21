package com.pritalio.payPageClose;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pritalio.tools.PritalioLogUtil;

/**
 * Reports the closed pay page of the Google and OneStore payments to the game's listener, on the
 * main thread. Without a listener the report is only logged.
 */
public class PayPageCloseReporter {

	private static PayPageCloseReporter instance;
	private PayPageCloseListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private PayPageCloseReporter() {
	}

	public static synchronized PayPageCloseReporter getInstance(Context ctx) {
		return getInstance();
	}

	public static synchronized PayPageCloseReporter getInstance() {
		if (instance == null) {
			instance = new PayPageCloseReporter();
		}
		return instance;
	}

	public void setListener(PayPageCloseListener listener) {
		this.listener = listener;
	}

	public void report() {
		PritalioLogUtil.logD("PayPageCloseReporter: pay page closed");
		final PayPageCloseListener l = listener;
		if (l == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			l.payPageClose();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.payPageClose();
				}
			});
		}
	}
}
