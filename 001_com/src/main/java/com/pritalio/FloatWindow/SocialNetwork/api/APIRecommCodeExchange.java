/*
 * Builds a signed GET JSON request that exchanges the code sn for one role on a server. It reads
 * two configs: a platform-specific one, chosen by AppCore's platform, which supplies the game code
 * and the app key used for signing; and the default one, which supplies the game preferred and
 * spare URLs for the invite_exchange path. The signature covers every sent value except the device
 * id.
 */
package com.pritalio.FloatWindow.SocialNetwork.api;

import android.content.Context;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIRecommCodeExchange extends RestGetJson {

	public APIRecommCodeExchange(Context act, String serverCode, String uid, String roleId, String sn) {
		
		long timestamp = System.currentTimeMillis();
		ResourceUtil.init(act);
		ResConfigInfo configInfo = ResConfigInfo.getInstance();
		AppCore app = AppCore.getInstance();
		// Game code and app key come from this platform config, while the URLs come from
		// configInfo above, so the two can differ.
		ResConfigInfo platformConfigInfo = ResConfigInfo.getInstance(act, app.getPlatform());
		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", app.getSerialId()));
		// The same timestamp is sent and signed.
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		params.add(new BasicNameValuePair("gameCode", platformConfigInfo.getGameCode()));
		params.add(new BasicNameValuePair("userId", uid));
		params.add(new BasicNameValuePair("roleId", roleId));
		params.add(new BasicNameValuePair("serverCode", serverCode));
		params.add(new BasicNameValuePair("sn", sn));
		// The order is appKey, gameCode, serverCode, uid, roleId, sn, timestamp. For example,
		// "k","g","s1","u","r","X9" with timestamp 500 hash "kgs1urX9500".
		params.add(new BasicNameValuePair(
				"sign",
				StringUtil
						.toMd5(platformConfigInfo.getAppKey()
								+ platformConfigInfo.getGameCode()
								+ serverCode
								+ uid
								+ roleId
								+ sn
								+ timestamp,
								false)));
		
		this.setParams(params);
		// The URLs come from the default config, not the platform one.
		this.setUrl(configInfo.getGamePreferredUrl()
				+ "invite_exchange.shtml");
		this.setSparedUrl(configInfo.getGameSparedUrl()
				+ "invite_exchange.shtml");
	}
	
	/**成功返回代號**/
	public static final String RETURN_SUCCESS = "1000";
	/**
	 * A return-code constant that callers compare with the server's reply, alongside
	 * RETURN_SUCCESS.
	 */
	public static final String ALREADY_EXIST = "1006";
	
}
