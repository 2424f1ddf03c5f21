/*
 * Presents a bind prompt, scaled to the screen, and reports the user's choice by closing itself
 * through the shared account activity. The bind and not-bind buttons close the page with a Result
 * whose rtn is true or false, so whatever receives the result can tell the two answers apart from
 * a plain back.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLogUtil;

public class BindAlertDeniedLogin extends PritalioAppFragmentBase {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float scale = getResizeScale(getActivity());
        View view = inflater.inflate(R.layout.binding_alert_3, container, false);
        ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) view.findViewById(R.id.root_rs_layout);
        rootRsLayout.setScale(scale);

        // Back uses the no-argument pageStackRemoveOne, so no Result is sent with it.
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
                accountActivity.pageStackRemoveOne(new Result(true));
            }
        });

        view.findViewById(R.id.v3_not_bind_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                PritalioLogUtil.logD("not bind Btn click!");
                accountActivity.pageStackRemoveOne(new Result(false));
            }
        });

        return view;
    }
    /**
     * Result carries only the choice; as an inner non-static class, each instance also holds a
     * reference to the fragment that created it.
     */
    public class Result {
        public boolean rtn;

        public Result(boolean rtn) {
            this.rtn = rtn;
        }
    }
}
