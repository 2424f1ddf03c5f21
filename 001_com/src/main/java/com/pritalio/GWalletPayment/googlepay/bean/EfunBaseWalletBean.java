package com.pritalio.GWalletPayment.googlepay.bean;

import java.io.Serializable;

/**
 * The payment result an EfunWalletListener receives.
 */
public class EfunBaseWalletBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
