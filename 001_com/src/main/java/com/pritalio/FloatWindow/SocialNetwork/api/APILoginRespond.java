/*
 * Builds an unsigned GET JSON request that reports a role logging in to a server. It sends the
 * device serial, game code, user id, role id, server code, role name and app version to the
 * role_serverLogin path. Only the login preferred URL is set, and no spare URL is set in this
 * class.
 */
package com.pritalio.FloatWindow.SocialNetwork.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色登入回報
 *
 */
public class APILoginRespond extends RestGetJson {

	public APILoginRespond(String serverCode, String uid, String roleId,
			String roleName) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The device serial from AppCore is sent as deviceId.
		String serial = AppCore.getInstance().getSerialId();

		params.add(new BasicNameValuePair("deviceId", serial));
		params.add(new BasicNameValuePair("gameCode", ResConfigInfo
				.getInstance().getGameCode()));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		params.add(new BasicNameValuePair("roleName", roleName));
		params.add(new BasicNameValuePair("version", AppCore.getInstance()
				.getVersionName()));

		this.setParams(params);
		// Unlike the other requests here, this one sets only a preferred URL and no spare URL.
		this.setUrl(ResConfigInfo.getInstance().getLoginPreferredUrl()
				+ "role_serverLogin.shtml");
	}

	/**
	 * This override only delegates, so it behaves exactly like the base execute.
	 */
	@Override
	public void execute() {
		super.execute();
	}
}
