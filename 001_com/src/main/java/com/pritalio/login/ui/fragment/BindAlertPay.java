/*
 * Shows a bind prompt whose answers lead either to account binding or back to a payment flow. Bind
 * pushes a BindFragment of type Guest on top of this page with pageStackAdd, so this prompt stays
 * underneath it. Not bind calls onFinish on the onPayBindListener of the Google or One Store
 * payment singleton, chosen by the platform string, and does not touch the page stack here. Back
 * simply closes the page.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.PritalioLogUtil;

public class BindAlertPay extends PritalioAppFragmentBase {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float scale = getResizeScale(getActivity());
        View view = inflater.inflate(R.layout.binding_alert_2, container, false);
        ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) view.findViewById(R.id.root_rs_layout);
        rootRsLayout.setScale(scale);

        view.findViewById(R.id.v3_back_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                accountActivity.pageStackRemoveOne();
            }
        });

        view.findViewById(R.id.v3_bind_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                PritalioLogUtil.logD("bind Btn click!");
                BindFragment frg = new BindFragment();
                // With the Guest type, BindFragment skips any third-party sign-in and sends this
                // device's MAC address as the id.
                frg.setType(BindFragment.Type.Guest);
                accountActivity.pageStackAdd(frg);
            }
        });

        view.findViewById(R.id.v3_not_bind_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                PritalioLogUtil.logD("not bind Btn click!");
                // continue the pending payment on the store matching the platform
                if (AppCore.getInstance().getPlatform().equals("android")) {
                    InitGooglePayment.getInstance().onPayBindListener.onFinish(accountActivity);
                } else {
                    InitOneStorePayment.getInstance().onPayBindListener.onFinish(accountActivity);
                }
            }
        });

        return view;
    }
}
