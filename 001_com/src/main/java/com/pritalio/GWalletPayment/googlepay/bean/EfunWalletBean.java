package com.pritalio.GWalletPayment.googlepay.bean;

/**
 * The Google payment's result, kept by InitGooglePayment for the current purchase.
 */
public class EfunWalletBean extends EfunBaseWalletBean {

	private static final long serialVersionUID = 1L;

}
