package com.pritalio.GWalletPayment.googlepay.efuntask;

/**
 * Whether the Google purchase flow has ended (a new purchase may start only then) and whether
 * purchasing is allowed at all.
 */
public class EndFlag {

	private static volatile boolean endFlag = true;
	private static volatile boolean canPurchase = true;

	public static boolean isEndFlag() {
		return endFlag;
	}

	public static void setEndFlag(boolean endFlag) {
		EndFlag.endFlag = endFlag;
	}

	public static boolean isCanPurchase() {
		return canPurchase;
	}

	public static void setCanPurchase(boolean canPurchase) {
		EndFlag.canPurchase = canPurchase;
	}
}
