/*
 * An immutable role record built by the game; SDKBase.submitUserInfo only logs it through
 * toString.
 */
package com.fennolor.sdk.core.open;

/**
 * The game's role as it is reported through SDKBase.submitUserInfo.
 */
public class UserInfo {

    private final String roleId;
    private final String roleName;
    private final String lv;
    private final int serverId;

    public UserInfo(String roleId, String roleName, String lv, int serverId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.lv = lv;
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        // Null names print as "null", since string concatenation converts them.
        return "roleId=" + roleId + ", roleName=" + roleName + ", lv=" + lv + ", serverId=" + serverId;
    }
}
