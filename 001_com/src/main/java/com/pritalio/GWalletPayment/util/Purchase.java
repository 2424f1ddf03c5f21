package com.pritalio.GWalletPayment.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase: the purchase data JSON the Play Store returns and its signature. Both
 * go to the payment server as they are; the token is what consuming needs.
 */
public class Purchase {

	private String mSku;
	private int mPurchaseState;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * 0 purchased, 1 cancelled, 2 refunded.
	 */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
