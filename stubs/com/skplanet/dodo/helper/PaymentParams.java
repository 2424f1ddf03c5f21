/*
 * Stand-in for the OneStore IAP SDK's PaymentParams: the app id, product id and order number (tid)
 * of a payment request.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {

    private final String appId;
    private final String productId;
    private final String tid;

    private PaymentParams(Builder builder) {
        this.appId = builder.appId;
        this.productId = builder.productId;
        this.tid = builder.tid;
    }

    public String getAppId() {
        return appId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTid() {
        return tid;
    }

    public static class Builder {
        private final String appId;
        private final String productId;
        private String tid;

        public Builder(String appId, String productId) {
            this.appId = appId;
            this.productId = productId;
        }

        public Builder addTid(String tid) {
            this.tid = tid;
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
