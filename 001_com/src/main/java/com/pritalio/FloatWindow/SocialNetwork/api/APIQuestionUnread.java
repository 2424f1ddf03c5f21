/*
 * Builds an unsigned GET JSON request to the replyStatus.do path on the configured CS preferred
 * and spare URLs. It sends the game code, user id, role id and server code for one role.
 * ResourceUtil is initialized with the given context before the config singleton is read. The
 * class also holds return-code constants that callers can compare against.
 */
package com.pritalio.FloatWindow.SocialNetwork.api;

import android.content.Context;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class APIQuestionUnread extends RestGetJson {

	public APIQuestionUnread(Context act, String uid, String roleId, String serverCode) {
		
		Long timestamp = System.currentTimeMillis();
		// Initialization runs before ResConfigInfo is read.
		ResourceUtil.init(act);
		ResConfigInfo configInfo = ResConfigInfo.getInstance();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("gameCode", ResConfigInfo.getInstance().getGameCode()));
		params.add(new BasicNameValuePair("userId", uid));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		
		this.setParams(params);
		this.setUrl(configInfo.getCsPreferredUrl()
				+ "replyStatus.do");
		this.setSparedUrl(configInfo.getCsSparedUrl()
				+ "replyStatus.do");
	}
	
	/**成功返回代號**/
	public static final String RETURN_SUCCESS = "1000";
	/**
	 * A public return-code constant, kept next to RETURN_SUCCESS, that callers compare with the
	 * server's reply.
	 */
	public static final String ALREADY_EXIST = "1006";
	
}
