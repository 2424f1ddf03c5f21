package com.pritalio.GWalletPayment.googlepay.bean;

/**
 * The state of the owned-purchases query of the current Google payment; InitGooglePayment makes a
 * fresh one for each purchase.
 */
public class EfunQueryInventoryState {

}
