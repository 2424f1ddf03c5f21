/*
 * Builds a signed GET request that asks the login server whether the configured announcement
 * activity is open, using the game code and announcement code from ResConfigInfo.
 */
package com.pritalio.login.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIAnnouncementOpen extends RestGetJson{
    public APIAnnouncementOpen(){
        ResConfigInfo configInfo = ResConfigInfo.getInstance();
        List<NameValuePair> params = new ArrayList<>();
        this.setParams(params);
        String gameCode = configInfo.getGameCode();
        String timestamp = System.currentTimeMillis() + "";
        String activityNumber = configInfo.getAnnouncementCode();
        // The hash input is appKey + timestamp + gameCode + activityCode, in that order, using the
        // same timestamp string that is sent as its own parameter below.
        String md5Str = StringUtil.toMd5(configInfo.getAppKey() + timestamp +
                gameCode + activityNumber, false);
        params.add(new BasicNameValuePair("signature", md5Str));
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("gameCode", gameCode));
        params.add(new BasicNameValuePair("activityCode", activityNumber));
        params.add(new BasicNameValuePair("apiVersion",
                "kr2_0"));
        // The endpoint path is appended to the configured preferred login base URL.
        setUrl(configInfo.getLoginPreferredUrl() + "fb_checkActivityisOpen.shtml");
    }
}
