/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in, not available here): the token of
 * a signed-in account; the current one is set by a sign-in and dropped by LoginManager.logOut.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String applicationId;
    private final String userId;

    public AccessToken(String applicationId, String userId) {
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
