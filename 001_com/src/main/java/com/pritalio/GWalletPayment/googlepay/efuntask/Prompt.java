package com.pritalio.GWalletPayment.googlepay.efuntask;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.tools.PritalioLogUtil;

/**
 * The Google payment's messages to the user, shown over the page (the game's activity) the payment
 * was started from: the progress dialog while the payment works, and a message dialog when it
 * fails. The payment has no page of its own, so closing a message ends the payment: the pay page
 * is reported closed (InitGooglePayment.finish).
 */
public class Prompt {

	private InitGooglePayment googlePayment;

	public Prompt(InitGooglePayment googlePayment) {
		this.googlePayment = googlePayment;
	}

	public void showProgressDialog() {
		LoadingBar.showProgressDialog(googlePayment.ctx);
	}

	public void dismissProgressDialog() {
		LoadingBar.dismissLoadingDialog();
	}

	/**
	 * Shows the message; the user may close it with OK or back.
	 */
	public void complain(String message) {
		PritalioLogUtil.logI("complain: " + message);
		show(message, true);
	}

	/**
	 * Shows the message; only OK closes it, and with it the pay page.
	 */
	public void complainCloseAct(String message) {
		PritalioLogUtil.logI("complainCloseAct: " + message);
		show(message, false);
	}

	private void show(String message, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(googlePayment.ctx)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				googlePayment.finish();
			}
		});
		dialog.show();
	}
}
