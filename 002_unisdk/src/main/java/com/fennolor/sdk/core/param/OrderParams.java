package com.fennolor.sdk.core.param;

import com.fennolor.sdk.CInterface.PayParams;

/**
 * The channel's view of the game's order: the PayParams the game passed to SDKBase.pay, read
 * through getters.
 */
public class OrderParams {

    private final PayParams payParams;

    public OrderParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public String getProductName() {
        return payParams.productName;
    }

    public String getProductId() {
        return payParams.productId;
    }

    public int getServerId() {
        return payParams.serverId;
    }

    public String getLv() {
        return payParams.level;
    }

    public String getRoleName() {
        return payParams.roleName;
    }

    public String getExt() {
        return payParams.ext;
    }

    public String getRoleId() {
        return payParams.roleId;
    }
}
