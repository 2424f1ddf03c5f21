/*
 * Callback that receives a payment result as a base wallet bean.
 */
package com.pritalio.GWalletPayment.googlepay.callback;

import com.pritalio.GWalletPayment.googlepay.bean.EfunBaseWalletBean;

public interface EfunWalletListener {
	
	public void efunWallet(EfunBaseWalletBean payResult);

}
