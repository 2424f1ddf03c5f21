/*
 * Stand-in for the Naver Cafe SDK's message alert: a plain dialog with the message and an OK button.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogFragmentView {
	private final AlertDialog.Builder builder;

	private AlertDialogFragmentView(Context context, String message) {
		builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null);
	}

	public static AlertDialogFragmentView withMessage(Context context, String message) {
		return new AlertDialogFragmentView(context, message);
	}

	public void show() {
		builder.show();
	}
}
