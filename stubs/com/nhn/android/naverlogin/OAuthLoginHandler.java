/*
 * Stand-in for the Naver login SDK's OAuthLoginHandler (Naver sign-in, not available here): hears
 * on the main thread whether the sign-in started by OAuthLogin.startOauthLoginActivity succeeded.
 */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {

    public abstract void run(boolean success);
}
