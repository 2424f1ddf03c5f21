package com.pritalio.GWalletPayment.googlepay.callback;

import java.util.Vector;

/**
 * Holds the listeners that hear Google payment results; one list for the whole app.
 */
public class EfunWalletService {

	private static EfunWalletService instance = new EfunWalletService();
	private Vector<EfunWalletListener> walletListeners = new Vector<EfunWalletListener>();

	private EfunWalletService() {
	}

	public static EfunWalletService getInstance() {
		return instance;
	}

	public Vector<EfunWalletListener> getWalletListeners() {
		return walletListeners;
	}
}
