/*
 * Stand-in for the Naver login SDK's OAuthLogin (Naver sign-in, not available here): signs in the
 * account that the Java system property "naver.account" names and cancels when none is named.
 * The profile API answers in XML for the account the access token belongs to.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OAuthLogin {

    public static final String ACCOUNT_PROPERTY = "naver.account";

    private static OAuthLogin instance;

    private String clientId;
    private String account;
    private String accessToken;

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /**
     * The sign-in page: answers later on the main thread, true with a fresh access token when an
     * account is named (and the client was set up), false as a cancelled sign-in otherwise.
     */
    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String named = System.getProperty(ACCOUNT_PROPERTY);
                if (clientId == null || clientId.isEmpty() || named == null || named.isEmpty()) {
                    account = null;
                    accessToken = null;
                    handler.run(false);
                } else {
                    account = named;
                    accessToken = UUID.randomUUID().toString();
                    handler.run(true);
                }
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    /**
     * The API call (blocking, as over the network): the user profile for a valid token, an
     * authentication failure otherwise, null for an API this stand-in does not know.
     */
    public String requestApi(Context context, String token, String url) {
        if (url == null || !url.endsWith("getUserProfile.xml")) {
            return null;
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><data><result>";
        if (token == null || !token.equals(accessToken)) {
            return head + "<resultcode>024</resultcode><message>Authentication failed</message></result></data>";
        }
        String id = escape(account);
        return head + "<resultcode>00</resultcode><message>success</message></result><response>"
                + "<email>" + id + "@naver.com</email><nickname>" + id + "</nickname>"
                + "<id>" + id + "</id><name>" + id + "</name></response></data>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
