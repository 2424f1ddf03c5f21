/*
 * Keeps one shared, non-cancelable progress dialog in a static field and fills its full-screen
 * window with a LoadingBarView. showProgressDialog and dismissLoadingDialog are meant to be called
 * as a pair.
 */
package com.pritalio.ApiUtil.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

public class LoadingBar {
	
	private static ProgressDialog dialog;

	public static void showProgressDialog(final Context ctx) {
		// A new dialog is built only when none is held or the held one is not showing, so repeated
		// calls while it shows do nothing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(ctx) {
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(new LoadingBarView(ctx));
					getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}

				// Setting a dismiss listener also clears the static field.
				public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
					super.setOnDismissListener(listener);
					dialog = null;
				}

			};

			if (dialog != null) {
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * Does nothing when no dialog is showing; otherwise it dismisses the dialog and clears the
	 * field, so the next show builds a fresh one.
	 */
	public static void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
