package com.pritalio.GWalletPayment.googlepay.bean;

import android.content.Context;

import com.pritalio.tools.ResourceUtil;

/**
 * The texts shown when Google payment fails: the store is not usable on this device, the payment
 * server did not answer properly, or the purchase was not credited. Read from the string resources
 * of the same names, so a game can replace them.
 */
public class EfunPayError {

	private String efunGoogleStoreError;
	private String efunGoogleServerError;
	private String efunGoogleBuyFailError;

	public EfunPayError(Context ctx) {
		efunGoogleStoreError = ResourceUtil.findStringByName("efun_pay_google_store_error");
		efunGoogleServerError = ResourceUtil.findStringByName("efun_pay_google_server_error");
		efunGoogleBuyFailError = ResourceUtil.findStringByName("efun_pay_google_buy_fail_error");
	}

	public String getEfunGoogleStoreError() {
		return efunGoogleStoreError;
	}

	public String getEfunGoogleServerError() {
		return efunGoogleServerError;
	}

	public String getEfunGoogleBuyFailError() {
		return efunGoogleBuyFailError;
	}
}
