/*
 * Builds a GET JSON request for one role's invite data on a given server. The request is sent to
 * the preferred and spare FW URLs from the config with the same path. It signs with an MD5 of the
 * app key, game code, version, user id and timestamp, and the app key itself is not sent.
 */
package com.pritalio.FloatWindow.SocialNetwork.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIGetFbLineInvite extends RestGetJson {

    public APIGetFbLineInvite(String uid, String server, String roleId) {

        ResConfigInfo configInfo = ResConfigInfo.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // One timestamp value is used both as a parameter and inside the signature, so the two
        // always match.
        long timestamp = System.currentTimeMillis();

        String appKey = configInfo.getAppKey();
        String gameCode = configInfo.getGameCode();
        String version = AppCore.getInstance().getVersionName();

        params.add(new BasicNameValuePair("userId", uid));
        params.add(new BasicNameValuePair("gameCode", gameCode));
        params.add(new BasicNameValuePair("serverCode", server));
        params.add(new BasicNameValuePair("roleId", roleId));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("timestamp", timestamp + ""));
        // Server code and role id are not covered by the signature. For example, appKey "k",
        // gameCode "g", version "2", uid "u" and timestamp 500 hash the string "kg2u500".
        params.add(new BasicNameValuePair("sign", StringUtil.toMd5(
                appKey + gameCode + version + uid+ timestamp , false)));

        this.setParams(params);
        this.setUrl(configInfo.getFWPreferredUrl() + "invite_getFbLineInvite.shtml");
        this.setSparedUrl(configInfo.getFWSpareUrl() + "invite_getFbLineInvite.shtml");

    }
}
