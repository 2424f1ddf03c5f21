/*
 * Builds a signed GET request that asks the server to recover an account password by email,
 * sending the login name and email with game, app-version and advertising-id details.
 */
package com.pritalio.login.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIRetrievePassword extends RestGetJson {
	public APIRetrievePassword(String loginName, String loginEmail) {
		ResConfigInfo config = ResConfigInfo.getInstance();
		AppCore appCore = AppCore.getInstance();
		long timestamp = System.currentTimeMillis();
		String referrer = "";
		// The advertising id is read through the static AccountActivity reference, which must be
		// set before construction.
		String advertisingId = SPUtil.getSimpleString(PritalioAppFragmentBase.accountActivity, "Efun.db",
				"EFUN_GOOGLE_ADVERTISING_ID");

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		this.setParams(parameters);
		parameters.add(new BasicNameValuePair("loginName", loginName));
		parameters.add(new BasicNameValuePair("email", loginEmail));
		parameters.add(new BasicNameValuePair("gameCode", config.getGameCode()));
		parameters.add(new BasicNameValuePair("timestamp", timestamp + ""));
		parameters.add(new BasicNameValuePair(
				"appPlatform", config.getAppPlatform()));
		parameters.add(new BasicNameValuePair("language", config.getLanguage()));
		// The region uses the empty referrer value, so it is always sent blank.
		parameters.add(new BasicNameValuePair("region", referrer));
		parameters.add(new BasicNameValuePair("packageName",appCore.getPackageName()));
		parameters.add(new BasicNameValuePair("versionCode",appCore.getVersionCode()));
		parameters.add(new BasicNameValuePair("gameVersion",appCore.getVersionName()));
		parameters.add(new BasicNameValuePair("advertising_id",advertisingId));
		// The signature is MD5 of appKey + timestamp + loginName + loginEmail + gameCode; the
		// version and advertising fields are not part of the hash.
		String md5Str = config.getAppKey()
				+ timestamp
				+ loginName
				+ loginEmail
				+ config.getGameCode();
		parameters.add(new BasicNameValuePair("signature", StringUtil.toMd5(
				md5Str, false)));
		parameters.add(new BasicNameValuePair("apiVersion",
				"kr2_0"));

		// The email recovery path is appended to the configured preferred login base URL.
		setUrl(config.getLoginPreferredUrl() + "standard_findPwdByEmail.shtml");
	}
}
