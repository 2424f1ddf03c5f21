/*
 * Builds the request that reports a finished OneStore purchase to the pay server so the player can
 * be credited. The developer payload and receipt data go out as given, together with the
 * configured language and the app's version name, version code and package name. The same endpoint
 * path is appended to both the preferred and the spare pay base URLs.
 */
package com.pritalio.OneStorePayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 向伺服器發送寶點兌換請求。
 *
 */
public class APIOneStoreExchange extends RestGetJson{
	/**
	 * Marks whether this send is a resend of a stored failed order; the constructor only copies
	 * its argument here.
	 */
	boolean retry = false;
	
	public APIOneStoreExchange(String payLoad, String receiptData, boolean retry) {
		this.retry = retry;
		
		AppCore appCore = AppCore.getInstance();
		ResConfigInfo config = ResConfigInfo.getInstance();
		
		List<NameValuePair> verifyParams = new ArrayList<NameValuePair>();
		setParams(verifyParams);
        verifyParams.add(new BasicNameValuePair("developerPayload", payLoad));
        verifyParams.add(new BasicNameValuePair("receiptData", receiptData));
        // The fixed version string is the same one the order-number request sends.
        verifyParams.add(new BasicNameValuePair("version", "20130522"));
        verifyParams.add(new BasicNameValuePair("language", config.getLanguage()));
        verifyParams.add(new BasicNameValuePair("gameVersion", appCore.getVersionName()));
        verifyParams.add(new BasicNameValuePair("versionCode", appCore.getVersionCode()));
        verifyParams.add(new BasicNameValuePair("packageName", appCore.getPackageName()));
        
        setUrl(config.getPayPreferredUrl() + "onestore_sendStone.shtml");
        setSparedUrl(config.getPaySpareUrl() + "onestore_sendStone.shtml");
    }
}
