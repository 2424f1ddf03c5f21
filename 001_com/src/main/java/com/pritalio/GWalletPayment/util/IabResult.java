package com.pritalio.GWalletPayment.util;

/**
 * The outcome of a billing step: the response code (0 is success; positive codes come from the
 * Play Store, negative ones from IabHelper itself), a message, and mEfunState, which is "efun"
 * when the game's own payment server refused the purchase (the message is then the server's).
 */
public class IabResult {

	private int mResponse;
	private String mMessage;
	private String mEfunState;

	public IabResult(int response, String message) {
		this(response, message, null);
	}

	public IabResult(int response, String message, String efunState) {
		mResponse = response;
		mMessage = message;
		mEfunState = efunState;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getmEfunState() {
		return mEfunState;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mResponse + " " + mMessage + (mEfunState == null ? "" : " (" + mEfunState + ")");
	}
}
