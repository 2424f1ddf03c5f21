/*
 * Checks Google Play support and the SKU, stores the SKU on the order bean, then creates
 * PurchaseDetail, which starts the server call itself.
 */
package com.pritalio.GWalletPayment.googlepay.efuntask;

import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.tools.StringUtil;

public class PurchaseFlow {

	
	public static  void startPurchase(InitGooglePayment googlePayment,String sku){

		if (googlePayment != null) {
			// 此設備不支援google play功能
			if (!googlePayment.isSupportGooglePlay()) {
				
				EndFlag.setEndFlag(true);
				googlePayment.showGoogleStoreErrorMessage();
				return;
			}

			// 檢查sku是否為空
			if (StringUtil.isEmpty(sku)) {
				EndFlag.setEndFlag(true);
				// The end flag is set before throwing, so it is set even though the caller gets an
				// exception.
				throw new RuntimeException("sku为空");
				
			} else {
				googlePayment.get_orderBean().setSku(sku);
				
				new PurchaseDetail(googlePayment);
			}
		
		}
	
	}

}
