/*
 * Builds a request that sends the configured game code and the app's version name to the
 * getBtnUrl.shtml path, under both the preferred and the spare base URLs from ResConfigInfo;
 * OUOpenURL runs it asynchronously and reads the "data" array of the reply.
 */
package com.pritalio.openurl.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 取得所有可供開啟的網址
 */
public class APIGetAllOpenURL extends RestGetJson
{

	public APIGetAllOpenURL()
	{
		super();
		ResConfigInfo config = ResConfigInfo.getInstance();
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		String gameCode = config.getGameCode();
		String versionName = AppCore.getInstance().getVersionName();
        param.add(new BasicNameValuePair("gameCode",gameCode));
        param.add(new BasicNameValuePair("version",versionName));
        setParams(param);
        setUrl(config.getFWPreferredUrl()+"twgame/getBtnUrl.shtml");
        setSparedUrl(config.getFWSpareUrl()+"twgame/getBtnUrl.shtml");
	}
}
