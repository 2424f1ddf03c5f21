/*
 * Builds the GET request that logs a user in, or registers them, on the login server with an ID
 * from a third-party platform such as Facebook ("fb"). The constructor gathers device details from
 * AppCore and OSInfo, game settings from ResConfigInfo and two values from shared preferences,
 * then sets the URL, so the request is complete once constructed. The business-ID list read here
 * is the one FacebookLogin.getBusinessIds saves under the same store and key.
 */
package com.pritalio.login.api;

import android.util.Log;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIThirdPlatLoginOrReg extends RestGetJson {

    public APIThirdPlatLoginOrReg(String userId, String thirdPlate, boolean reOpen){
        AppCore appCore = AppCore.getInstance();
        ResConfigInfo config = ResConfigInfo.getInstance();
        String timestamp = System.currentTimeMillis()+"";
        // advertiser, referrer and region are always sent as empty strings.
        String advertiser = "";
        String partnerName = "efun";
        // Read before the thirdPlate check but sent only when thirdPlate is "fb". It holds the
        // comma-separated scopeId_appId pairs saved after a Facebook login, or the empty string
        // that lookup saves when it finds none.
        String apps = SPUtil.getSimpleString(PritalioAppFragmentBase.accountActivity,"Efun.db","APP_BUSINESS_IDS");
        String referrer = "";
        String region = "";

        String advertisingId = SPUtil.getSimpleString(PritalioAppFragmentBase.accountActivity,"Efun.db","EFUN_GOOGLE_ADVERTISING_ID");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        this.setParams(params);
        params.add(new BasicNameValuePair("timestamp", timestamp));
        params.add(new BasicNameValuePair("thirdId", userId));
        params.add(new BasicNameValuePair("advertiser", advertiser));
        params.add(new BasicNameValuePair("mac", OSInfo.getInstance().getDeviceSerialID()));
        params.add(new BasicNameValuePair("imei", appCore.getImei()));
        params.add(new BasicNameValuePair("serialId", appCore.getSerialId()));
        params.add(new BasicNameValuePair("androidid", appCore.getAndroidId()));
        params.add(new BasicNameValuePair("ip", appCore.getIp()));
        params.add(new BasicNameValuePair("systemVersion", appCore.getSystemVersion()));
        params.add(new BasicNameValuePair("deviceType", appCore.getDeviceType()));
        params.add(new BasicNameValuePair("referrer", referrer));
        params.add(new BasicNameValuePair("appPlatform", config.getAppPlatform()));
        params.add(new BasicNameValuePair("language", config.getLanguage()));
        params.add(new BasicNameValuePair("region", region));
        params.add(new BasicNameValuePair("packageName", appCore.getPackageName()));
        params.add(new BasicNameValuePair("versionCode", appCore.getVersionCode()));
        params.add(new BasicNameValuePair("gameVersion", appCore.getVersionName()));
        params.add(new BasicNameValuePair("advertising_id", advertisingId));
        params.add(new BasicNameValuePair("platForm", appCore.getPlatform()));

        params.add(new BasicNameValuePair("thirdPlate", thirdPlate));
        params.add(new BasicNameValuePair("gameCode", config.getGameCode()));

        // thirdPlate must be non-null, since equals is called on it. For any other platform the
        // apps parameter is left out entirely.
        if(thirdPlate.equals("fb")){
            params.add(new BasicNameValuePair("apps", apps));
        }

        params.add(new BasicNameValuePair("partner", partnerName));
        // The signature is the MD5 of appKey + timestamp + userId + thirdPlate + gameCode +
        // platform in that order. For example, thirdPlate "fb" puts the literal "fb" between the
        // user ID and the game code.
        params.add(new BasicNameValuePair("signature", StringUtil.toMd5(config.getAppKey() + timestamp + userId + thirdPlate + config.getGameCode() + appCore.getPlatform(), false)));
        // Only a true reOpen adds reOpen=Y. When false, the parameter is omitted rather than sent
        // with another value.
        if(reOpen)
            params.add(new BasicNameValuePair("reOpen", "Y"));

        params.add(new BasicNameValuePair("apiVersion", "kr2_0"));
        this.setUrl(config.getLoginPreferredUrl() + "third_thirdPlateLoginSID.shtml");
    }

    private boolean existClass(String clsName){
        boolean exists = true;
        try {
            Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.w("pritalio","not include google-play-services.jar");
            exists = false;
        }
        return exists;
    }
}
