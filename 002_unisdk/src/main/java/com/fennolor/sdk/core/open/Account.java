package com.fennolor.sdk.core.open;

/**
 * The account the channel logged in: its user id and the token the game's server checks.
 */
public class Account {

    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
