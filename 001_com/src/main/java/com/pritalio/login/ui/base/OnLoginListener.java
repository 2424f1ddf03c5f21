/*
 * Callback interface handing a LoginParameters object to implementers through onFinish.
 */
package com.pritalio.login.ui.base;

public interface OnLoginListener {
	public void onFinish(LoginParameters loginParameters);
}
