/*
 * Callback interface with separate cancel and finish hooks, each given an Activity.
 */
package com.pritalio.login.ui.base;

import android.app.Activity;

public interface OnPayBindListener {
	
	public void onCancel(Activity activity);
	
	public void onFinish(Activity activity);
}
