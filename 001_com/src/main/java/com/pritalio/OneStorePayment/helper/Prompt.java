package com.pritalio.OneStorePayment.helper;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.OneStorePayment.InitOneStorePayment;

/**
 * The progress dialog over the page the OneStore payment was started from.
 */
public class Prompt {

    private InitOneStorePayment oneStorePayment;

    public Prompt(InitOneStorePayment oneStorePayment) {
        this.oneStorePayment = oneStorePayment;
    }

    public void showProgressDialog() {
        LoadingBar.showProgressDialog(oneStorePayment.ctx);
    }

    public void dismissProgressDialog() {
        LoadingBar.dismissLoadingDialog();
    }
}
