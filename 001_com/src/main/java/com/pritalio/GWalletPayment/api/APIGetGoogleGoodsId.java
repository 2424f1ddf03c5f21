/*
 * Builds the request for the game's Google Play goods ids. Only the configured gameCode is sent,
 * and the googlePlay_getGoodsId.shtml path is added to both the preferred and the spare pay base
 * URLs.
 */
package com.pritalio.GWalletPayment.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class APIGetGoogleGoodsId extends RestGetJson {
	public APIGetGoogleGoodsId() {
		ResConfigInfo resConfig = ResConfigInfo.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String gameCode = resConfig.getGameCode();
		params.add(new BasicNameValuePair("gameCode", gameCode));
		setParams(params);
		
		setUrl(resConfig.getPayPreferredUrl() + "googlePlay_getGoodsId.shtml");
		setSparedUrl(resConfig.getPaySpareUrl() + "googlePlay_getGoodsId.shtml");
	}
}
