/*
 * Builds a GET request that asks the login server whether this device already has a bound account
 * for the game. The constructor fills the whole parameter list and the URL, so the object is ready
 * to send once constructed. It uses the OSInfo device serial ID as the login id and fixes the
 * third platform to "mac".
 */
package com.pritalio.login.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 이미 이 기기로 게임에 로그인했는지 판별
 */
public class APIThirdFreeLoginHasBind extends RestGetJson {
    public APIThirdFreeLoginHasBind(){
        ResConfigInfo config = ResConfigInfo.getInstance();
        String timestamp = System.currentTimeMillis()+"";
        String partnerName = "efun";
        String thirdPlate = "mac";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        this.setParams(params);
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("loginid", OSInfo.getInstance().getDeviceSerialID()));
        params.add(new BasicNameValuePair("gameCode", config.getGameCode()));
        params.add(new BasicNameValuePair("partner", partnerName));
        params.add(new BasicNameValuePair("appPlatform", config.getAppPlatform()));
        params.add(new BasicNameValuePair("language", config.getLanguage()));
        params.add(new BasicNameValuePair("thirdPlate", thirdPlate));
        // The signature is the MD5 of app key + timestamp + device serial ID, concatenated in that
        // order, and it reuses the exact timestamp string sent above.
        params.add(new BasicNameValuePair("signature", StringUtil.toMd5(config.getAppKey() + timestamp + OSInfo.getInstance().getDeviceSerialID(), false)));
        params.add(new BasicNameValuePair("apiVersion", "kr2_0"));
        this.setUrl(config.getLoginPreferredUrl() + "third_hasBind8888.shtml");
    }
}
