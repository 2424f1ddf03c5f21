/*
 * Builds a signed GET request that registers a new account with name, password and email. It also
 * sends device identifiers, IP, system and app versions, and the advertising id. All of these
 * values are read from the ResConfigInfo and AppCore singletons and from stored preferences.
 */
package com.pritalio.login.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIRegister extends RestGetJson {
	public APIRegister(String loginName, String loginPwd,
					   String loginPwdConfirm, String loginEmail) {
		ResConfigInfo config = ResConfigInfo.getInstance();
		AppCore appCore = AppCore.getInstance();
		long timestamp = System.currentTimeMillis();
		String partnerName = "efun";
		String referrer = "";
		String advertiserName = "";
		String regionCode = "";
		// The advertising id is read with AccountActivity's static reference as the context.
		String advertisingId = SPUtil.getSimpleString(PritalioAppFragmentBase.accountActivity, "Efun.db",
				"EFUN_GOOGLE_ADVERTISING_ID");

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		this.setParams(parameters);
		parameters.add(new BasicNameValuePair("loginName", loginName));
		parameters.add(new BasicNameValuePair("loginPwd", loginPwd));
		parameters.add(new BasicNameValuePair("email", loginEmail));
		parameters.add(new BasicNameValuePair("gameCode", config.getGameCode()));
		parameters.add(new BasicNameValuePair("advertiser", advertiserName));
		parameters.add(new BasicNameValuePair("mac", OSInfo.getInstance()
				.getDeviceSerialID()));
		parameters.add(new BasicNameValuePair("imei", appCore.getImei()));
		parameters.add(new BasicNameValuePair("serialId", appCore.getSerialId()));
		parameters.add(new BasicNameValuePair("androidid", appCore
				.getAndroidId()));
		// The client IP comes from AppCore and is sent without being signed.
		parameters.add(new BasicNameValuePair("ip", appCore.getIp()));
		parameters.add(new BasicNameValuePair("systemVersion", appCore
				.getSystemVersion()));
		parameters.add(new BasicNameValuePair("deviceType", appCore
				.getDeviceType()));
		// The string is partner, game code and platform joined by commas; for example, game "abc"
		// and platform "p" give the fixed partner name followed by ",abc,p".
		parameters.add(new BasicNameValuePair("params", partnerName + ","
				+ config.getGameCode() + "," + appCore.getPlatform()));
		parameters.add(new BasicNameValuePair("timestamp", timestamp + ""));
		parameters.add(new BasicNameValuePair("referrer", referrer));
		parameters.add(new BasicNameValuePair("appPlatform", config.getAppPlatform()));
		parameters.add(new BasicNameValuePair("language", config.getLanguage()));
		parameters.add(new BasicNameValuePair("region", regionCode));
		parameters.add(new BasicNameValuePair("packageName",appCore.getPackageName()));
		parameters.add(new BasicNameValuePair("versionCode",appCore.getVersionCode()));
		parameters.add(new BasicNameValuePair("gameVersion",appCore.getVersionName()));
		parameters.add(new BasicNameValuePair("advertising_id",advertisingId));
		// The hash input is appKey, timestamp, loginName, loginPwd, loginEmail and gameCode, then
		// the empty advertiser (which adds nothing) and the same comma-joined partner, game and
		// platform text that is sent as params.
		String md5Str = config.getAppKey()
				+ timestamp
				+ loginName
				+ loginPwd
				+ loginEmail
				+ config.getGameCode()
				+ advertiserName
				+ partnerName
				+ ","
				+ config.getGameCode()
				+ ","
				+ appCore.getPlatform();
		parameters.add(new BasicNameValuePair("signature", StringUtil.toMd5(
				md5Str, false)));
		parameters.add(new BasicNameValuePair("apiVersion",
				"kr2_0"));

		// The register endpoint is appended to the preferred login base URL.
		setUrl(config.getLoginPreferredUrl() + "standard_registerSID.shtml");
	}
}
