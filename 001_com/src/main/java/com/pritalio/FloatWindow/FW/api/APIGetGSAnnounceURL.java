/*
 * Request for the announcement URL of one game server, answered as JSON. It sends the configured
 * gameCode and the caller's serverCode with no signature, and sets the same endpoint path on the
 * preferred and spare hosts.
 */
package com.pritalio.FloatWindow.FW.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class APIGetGSAnnounceURL extends RestGetJson {

	public APIGetGSAnnounceURL(String serverCode) {
		ResConfigInfo config = ResConfigInfo.getInstance();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		setParams(nvps);
		String gameCode = config.getGameCode();
		nvps.add(new BasicNameValuePair("gameCode", gameCode));
		nvps.add(new BasicNameValuePair("serverCode", serverCode));
		// Same path on both hosts, so only the base URL differs between them.
		setUrl(config.getFWPreferredUrl() + "invite_getAnnounceUrl.shtml");
		setSparedUrl(config.getFWSpareUrl() + "invite_getAnnounceUrl.shtml");
	}
}
