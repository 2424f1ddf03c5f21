package com.fennolor.sdk.core.open;

/**
 * The callbacks through which the game hears the SDK.
 */
public interface SDKInterface {

    /**
     * Given at init; hears the results the channel reports.
     */
    interface SDKCallBack {
        void onInitSucceed(String msg);

        void onLoginSucceed(Account account, String msg);

        void onLogoutSucceed();

        void onPaySucceed(String msg);
    }

    /**
     * Told when a submitUserInfo or lifecycle call has been handled.
     */
    interface CompleteCallBack {
        void onComplete();
    }

    /**
     * Passed with customAction. The channel here answers every action through customAction's
     * return value, so nothing calls back through it.
     */
    interface CustomActionCallBack {
    }
}
