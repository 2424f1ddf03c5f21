/*
 * Request for the floating button status, answered as JSON. The constructor builds the parameter
 * list, signs it with an MD5 over app key, game code and version name, and sets the same endpoint
 * path on the preferred and spare hosts.
 */
package com.pritalio.FloatWindow.FW.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIGetFloatBtnStatus extends RestGetJson {

	public APIGetFloatBtnStatus() {
		ResConfigInfo config = ResConfigInfo.getInstance();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		setParams(nvps);
		String appKey = config.getAppKey();
		String gameCode = config.getGameCode();
		String versionName = AppCore.getInstance().getVersionName();
		// Sign is MD5 of appKey + gameCode + versionName joined with no separator; the appKey
		// itself is not sent.
		String sign = StringUtil.toMd5(appKey + gameCode + versionName, false);
		nvps.add(new BasicNameValuePair("sign", sign));
		nvps.add(new BasicNameValuePair("gameCode", gameCode));
		nvps.add(new BasicNameValuePair("version", versionName));
		// Preferred and spare base URLs share the same endpoint path.
		setUrl(config.getFWPreferredUrl() + "invite_getBtnStatus.shtml");
		setSparedUrl(config.getFWSpareUrl() + "invite_getBtnStatus.shtml");
	}
}
