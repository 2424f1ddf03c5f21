/*
 * Builds a signed GET request that binds a third-party login identity (loginId plus its loginType)
 * to a named account with password and email. The request carries game, app-version and
 * advertising-id details. Values come from the ResConfigInfo and AppCore singletons, plus the
 * shared preference file read through AccountActivity's static reference.
 */
package com.pritalio.login.api;

import com.pritalio.ApiUtil.http.BasicNameValuePair;
import com.pritalio.ApiUtil.http.NameValuePair;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class APIBind extends RestGetJson {
    public APIBind(String loginId, String loginType, String loginName, String pwd, String email) {
        ResConfigInfo config = ResConfigInfo.getInstance();
        AppCore appCore = AppCore.getInstance();
        long timestamp = System.currentTimeMillis();
        // The partner name is fixed, while advertiser and region are always sent empty.
        String partnerName = "efun";
        String advertiserName = "";
        String referrer = "";
        // Reads through the static AccountActivity reference, so that activity must exist before
        // this request is built.
        String advertisingId = SPUtil.getSimpleString(PritalioAppFragmentBase.accountActivity, "Efun.db",
                "EFUN_GOOGLE_ADVERTISING_ID");
        // This is a comma-joined string of game code, bind login type and platform; for example,
        // "abc", "google" and "p" give "abc,google,p". The same string is sent and also hashed.
        String params = config.getGameCode() + "," + loginType + "," + appCore.getPlatform();

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        this.setParams(parameters);
        parameters.add(new BasicNameValuePair("timestamp", timestamp + ""));
        parameters.add(new BasicNameValuePair("loginid",loginId));
        parameters.add(new BasicNameValuePair("loginName",loginName));
        parameters.add(new BasicNameValuePair("loginPwd",pwd));
        parameters.add(new BasicNameValuePair("gameCode", config.getGameCode()));
        parameters.add(new BasicNameValuePair("email",email));
        parameters.add(new BasicNameValuePair("advertiser",advertiserName));
        parameters.add(new BasicNameValuePair("partner",partnerName));
        parameters.add(new BasicNameValuePair("appPlatform", config.getAppPlatform()));
        parameters.add(new BasicNameValuePair("language",config.getLanguage()));
        parameters.add(new BasicNameValuePair("region", referrer));
        parameters.add(new BasicNameValuePair("packageName",appCore.getPackageName()));
        parameters.add(new BasicNameValuePair("versionCode",appCore.getVersionCode()));
        parameters.add(new BasicNameValuePair("gameVersion",appCore.getVersionName()));
        parameters.add(new BasicNameValuePair("advertising_id",advertisingId));
        parameters.add(new BasicNameValuePair("params",params));
        // The signature covers appKey, timestamp, loginId, loginName, pwd, gameCode and params, in
        // that order. The email, version and advertising fields are not covered, so changing them
        // leaves the signature unchanged.
        String md5Str = config.getAppKey()
                + timestamp
                + loginId
                + loginName
                + pwd
                + config.getGameCode()
                + params;
        parameters.add(new BasicNameValuePair("signature", StringUtil.toMd5(md5Str, false)));
        parameters.add(new BasicNameValuePair("apiVersion",
                "kr2_0"));
        // The bind endpoint is appended to the configured preferred login base URL.
        setUrl(config.getLoginPreferredUrl() + "third_accountBind.shtml");
    }
}
