/*
 * Builds the request that sends a Google Play purchase's data and signature, along with app and
 * version details, to the pay server's googlePlay_sendStone.shtml path on the preferred and spare
 * URLs. The four constructors differ only in whether an order bean and a shared-preferences mark
 * are given. Each one stores the retry flag and passes everything to apiAction, which fills the
 * parameters and sets both URLs.
 */
package com.pritalio.GWalletPayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.GWalletPayment.googlepay.bean.GoogleOrderBean;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class APIGoogleWalletExchange extends RestGetJson {
	/**
	 * Every constructor sets this, but apiAction builds the request from its own isRetry argument,
	 * not from this field.
	 */
	boolean retry = false;

	public APIGoogleWalletExchange(GoogleOrderBean bean, String purchaseData,
			String dataSignature, String isSharedPreferencesMark, boolean isRetry) {
		this.retry = isRetry;
		apiAction(bean, purchaseData, dataSignature, isSharedPreferencesMark, isRetry);
	}

	public APIGoogleWalletExchange(GoogleOrderBean bean, String purchaseData,
			String dataSignature, boolean isRetry) {
		this.retry = isRetry;
		apiAction(bean, purchaseData, dataSignature, null, isRetry);
	}

	public APIGoogleWalletExchange(String purchaseData,
			String dataSignature, String isSharedPreferencesMark, boolean isRetry) {
		this.retry = isRetry;
		apiAction(null, purchaseData, dataSignature, isSharedPreferencesMark, isRetry);
	}

	public APIGoogleWalletExchange(String purchaseData,
			String dataSignature, boolean isRetry) {
		this.retry = isRetry;
		apiAction(null, purchaseData, dataSignature, null, isRetry);
	}

	private void apiAction(GoogleOrderBean bean, String purchaseData,
			String dataSignature, String isSharedPreferencesMark, boolean isRetry) {

		AppCore core = AppCore.getInstance();
		ResConfigInfo resConfig = ResConfigInfo.getInstance();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		setParams(params);
        //加入包名packageName 版本号
		params.add(new BasicNameValuePair("packageName", core.getPackageName()));
        params.add(new BasicNameValuePair("purchaseData", purchaseData));
		params.add(new BasicNameValuePair("dataSignature", dataSignature));
		params.add(new BasicNameValuePair("versionCode", core.getVersionCode()));
		params.add(new BasicNameValuePair("gameVersion", core.getVersionName()));

		// language and version are sent only when a bean is given; the two constructors without a
		// bean leave them out.
		if(bean!=null){
			params.add(new BasicNameValuePair("language", bean.getLanguage()));
			params.add(new BasicNameValuePair("version",bean.getVersion()));
		}
		// The retry value is the game code plus "_retry", so game code "abc" sends
		// retry=abc_retry.
		if(isRetry){
			params.add(new BasicNameValuePair("retry", resConfig.getGameCode()+"_retry"));
		}

		// Only the exact mark "isSharedPreferences" adds the fixed missBill value. Null, which the
		// two shorter constructors pass, or any other string adds nothing.
		if ("isSharedPreferences".equals(isSharedPreferencesMark)) {
			params.add(new BasicNameValuePair("missBill", "201312161625"));
		}

		PritalioLogUtil.logI("purchaseData: " + purchaseData);
		PritalioLogUtil.logI("dataSignature: " + dataSignature);
		PritalioLogUtil.logI("exchage params: "+params.toString());
		setUrl(resConfig.getPayPreferredUrl() + "googlePlay_sendStone.shtml");
		setSparedUrl(resConfig.getPaySpareUrl() + "googlePlay_sendStone.shtml");

	}
}
