package com.pritalio.GWalletPayment.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.api.APIGoogleWalletExchange;
import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's billing service: set up, buy a product (the store's purchase screen
 * answers through the activity's onActivityResult), list the owned purchases and consume them.
 * A bought purchase is sent to the payment server (sendStone) before the purchase listener hears
 * of it: the listener gets success only when the server credited it, so that consuming follows.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	/** The payment server did not credit the purchase. */
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	private Context mContext;
	private InitGooglePayment mGooglePayment;
	private InAppBillingService mService;
	private boolean mSetupDone = false;
	private boolean mDebugLog = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(InitGooglePayment googlePayment) {
		this(googlePayment.ctx);
		mGooglePayment = googlePayment;
	}

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public boolean ismSetupDone() {
		return mSetupDone;
	}

	/**
	 * Binds the billing service and checks that it supports in-app billing for this app; the
	 * listener hears the result at once.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		IabResult result;
		mService = InAppBillingService.bind(mContext);
		if (mService == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
		} else {
			int response = mService.isBillingSupported(mContext.getPackageName());
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Error checking for billing support.");
			} else {
				mSetupDone = true;
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
			}
		}
		logDebug("Setup finished. " + result);
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	/**
	 * Opens the store's purchase screen for sku over the payment's activity; extraData travels
	 * with the purchase as its developer payload. The result arrives in handleActivityResult with
	 * requestCode.
	 */
	public void launchPurchaseFlow(InitGooglePayment act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
			return;
		}
		logDebug("Constructing buy intent for " + sku);
		Bundle buyIntentBundle = mService.getBuyIntent(mContext.getPackageName(), sku, extraData);
		int response = buyIntentBundle.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			PritalioLogUtil.logE("Unable to buy item, Error response: " + response);
			listener.onIabPurchaseFinished(new IabResult(response, purchaseFailedMessage(response)), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable(InAppBillingService.BUY_INTENT);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			((Activity) act.ctx).startIntentSenderForResult(pendingIntent.getIntentSender(),
					requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			PritalioLogUtil.logE(e);
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	/**
	 * Takes the purchase screen's answer. Returns false when the result is not the one the
	 * purchase flow waits for. A bought purchase is first sent to the payment server.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		final OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled.");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK) {
			PritalioLogUtil.logE("Purchase failed. Result code: " + resultCode);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		if (data == null) {
			PritalioLogUtil.logE("Null data in IAB activity result.");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			logDebug("Result code was OK but in-app billing response was not OK: " + response);
			listener.onIabPurchaseFinished(new IabResult(response, purchaseFailedMessage(response)), null);
			return true;
		}
		String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
		final Purchase purchase;
		try {
			purchase = new Purchase(purchaseData, dataSignature);
		} catch (Exception e) {
			PritalioLogUtil.logE("Failed to parse purchase data: " + purchaseData);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			return true;
		}
		logDebug("Purchase successful, sending it to the payment server.");
		APIGoogleWalletExchange api = new APIGoogleWalletExchange(
				mGooglePayment == null ? null : mGooglePayment.get_orderBean(),
				purchaseData, dataSignature, false);
		api.asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject result) {
				listener.onIabPurchaseFinished(exchangeResult(result), purchase);
			}
		});
		return true;
	}

	/**
	 * The payment server's answer to sendStone: "0000" credited; another result refused, with the
	 * server's msg ("efun" state); no result at all is a failed verification.
	 */
	public static IabResult exchangeResult(JSONObject result) {
		PritalioLogUtil.logI("sendStone result: " + result);
		String code = result.optString("result", "");
		if ("0000".equals(code)) {
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase credited.");
		}
		if (code.length() > 0) {
			return new IabResult(IABHELPER_VERIFICATION_FAILED, result.optString("msg", ""), "efun");
		}
		return new IabResult(IABHELPER_VERIFICATION_FAILED, "The payment server did not credit the purchase.");
	}

	/**
	 * The purchases the user owns and has not consumed; empty when the store cannot be asked.
	 */
	public List<Purchase> queryPurchases() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		if (!mSetupDone) {
			return purchases;
		}
		Bundle owned = mService.getPurchases(mContext.getPackageName());
		int response = owned.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			PritalioLogUtil.logE("getPurchases() failed: " + response);
			return purchases;
		}
		ArrayList<String> dataList = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
		for (int i = 0; dataList != null && i < dataList.size(); i++) {
			try {
				purchases.add(new Purchase(dataList.get(i), signatureList.get(i)));
			} catch (JSONException e) {
				PritalioLogUtil.logE("Failed to parse owned purchase: " + dataList.get(i));
			}
		}
		logDebug("Owned purchases: " + purchases.size());
		return purchases;
	}

	/**
	 * Consumes the purchase in the store, so that the product can be bought again.
	 */
	public IabResult consume(Purchase purchase) {
		if (!mSetupDone) {
			return new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up.");
		}
		logDebug("Consuming sku: " + purchase.getSku() + ", token: " + purchase.getToken());
		int response = mService.consumePurchase(mContext.getPackageName(), purchase.getToken());
		if (response == BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
		}
		return new IabResult(response, "Error consuming sku " + purchase.getSku());
	}

	/**
	 * consume on a worker thread; the listener hears the result on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	private String purchaseFailedMessage(int response) {
		return ResourceUtil.findStringByName("efun_pay_google_purchase_failed") + " (" + response + ")";
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			PritalioLogUtil.logD("IabHelper: " + msg);
		}
	}
}
