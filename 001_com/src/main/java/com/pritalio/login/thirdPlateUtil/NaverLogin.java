/*
 * Runs a Naver OAuth sign-in from the given activity. When the sign-in succeeds, it fetches the
 * profile on a worker thread and passes the id to the listener on the UI thread. The constructor
 * initialises the shared OAuthLogin instance, so it runs before any login. login stores the
 * listener that the profile step calls later. A cancelled or failed sign-in, or a profile without
 * resultcode "00" or an id, is only logged, and the listener is not called.
 */
package com.pritalio.login.thirdPlateUtil;

import android.app.Activity;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.pritalio.tools.NaverXMLParser;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import java.util.Map;

/**
 * Naver sign-in with the client id, secret and name from ResConfigInfo. After the sign-in the
 * user's profile (XML, read by NaverXMLParser) is fetched and its id handed to the listener.
 */
public class NaverLogin {

    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/getUserProfile.xml";

    private Activity activity;
    private OAuthLogin oAuthLogin;
    private Listener listener;

    public NaverLogin(Activity activity) {
        this.activity = activity;
        ResConfigInfo config = ResConfigInfo.getInstance();
        oAuthLogin = OAuthLogin.getInstance();
        oAuthLogin.init(activity, config.getNaverClientId(), config.getNaverClientSecret(),
                config.getNaverClientName());
    }

    public void login(Listener listener) {
        this.listener = listener;
        oAuthLogin.startOauthLoginActivity(activity, loginHandler);
    }

    private OAuthLoginHandler loginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                PritalioLogUtil.logD("Naver login success, get profile");
                // The access token is read only after success and handed to the worker, so the
                // blocking profile request stays off the UI thread.
                requestProfile(oAuthLogin.getAccessToken(activity));
            } else {
                PritalioLogUtil.logD("Naver login cancel or fail");
            }
        }
    };

    private void requestProfile(final String accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // requestApi blocks on the network, which is why it runs on this thread.
                    String xml = oAuthLogin.requestApi(activity, accessToken, PROFILE_URL);
                    PritalioLogUtil.logD("Naver profile = " + xml);
                    Map<String, String> profile = new NaverXMLParser().parse(xml);
                    if (profile != null && "00".equals(profile.get("resultcode"))) {
                        id = profile.get("id");
                    }
                } catch (Exception e) {
                    PritalioLogUtil.logE(e);
                }
                // Copied to a final local so the UI runnable can capture it. id stays null after
                // any exception or a non-"00" result.
                final String naverId = id;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isNotEmpty(naverId)) {
                            // listener is the one from the latest login call; a second login
                            // before this runs replaces it.
                            listener.onLogin(naverId);
                        } else {
                            PritalioLogUtil.logE("Naver profile has no id");
                        }
                    }
                });
            }
        }).start();
    }

    public interface Listener {
        public void onLogin(String id);
    }
}
