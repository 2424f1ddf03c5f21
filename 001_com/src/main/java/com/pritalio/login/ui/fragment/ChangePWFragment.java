/*
 * Lets the user change a password by entering the account, the current password and the new
 * password twice. changePassword validates each field with PritalioLoginHelper, checks that the
 * two new entries match, then sends account, old and new password to APIChangePassword
 * asynchronously. On a "1000" response it stores the account and new password, shows the server
 * message and closes the page; otherwise it only shows the message.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.api.APIChangePassword;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLoginHelper;
import com.pritalio.tools.SPUtil;

import org.json.JSONObject;

public class ChangePWFragment extends PritalioAppFragmentBase {
    private EditText acctInput;
    private EditText pwOrgInput;
    private EditText pwInput;
    private EditText pwConfirmInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        float scale = getResizeScale(getActivity());
        View view = inflater.inflate(R.layout.password_change, container, false);
        ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) view.findViewById(R.id.root_rs_layout);
        rootRsLayout.setScale(scale);

        view.findViewById(R.id.v3_back_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                accountActivity.pageStackRemoveOne();
            }
        });

        acctInput = (EditText) view.findViewById(R.id.v3_acct_input);
        pwOrgInput = (EditText) view.findViewById(R.id.v3_password_org_input);
        pwInput = (EditText) view.findViewById(R.id.v3_password_input);
        pwConfirmInput = (EditText) view.findViewById(R.id.v3_password_confirm_input);

        view.findViewById(R.id.v3_changepw_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                changePassword();
            }
        });

        return view;
    }

    private void changePassword() {
        // acct and pw are final because the anonymous listener reads them after the request
        // returns; pwConfirm is only used within this method.
        final String acct = acctInput.getText().toString();
        final String pwOrg = pwOrgInput.getText().toString();
        final String pw = pwInput.getText().toString();
        String pwConfirm = pwConfirmInput.getText().toString();

        // The account is checked with the Account rule, unlike the RegisterAAccount rule on the
        // bind page, and each check stops at the first failure and toasts its message.
        PritalioLoginHelper.TextValidResult result = PritalioLoginHelper.textValid(acct, PritalioLoginHelper.TextType.Account);
        if(!result.success) {
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The current password goes through the same Password rule as the new ones but is never
        // compared with them, so the new password may equal the old.
        result = PritalioLoginHelper.textValid(pwOrg, PritalioLoginHelper.TextType.Password);
        if(!result.success) {
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        result = PritalioLoginHelper.textValid(pw, PritalioLoginHelper.TextType.Password);
        if(!result.success) {
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        result = PritalioLoginHelper.textValid(pwConfirm, PritalioLoginHelper.TextType.Password);
        if(!result.success) {
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // A mismatch is caught before any network call, e.g. "abc123" against "abc124" stops here.
        if(!pw.equals(pwConfirm)) {
            toast("toast_confirm_password_wrong");
            return;
        }

        APIChangePassword api = new APIChangePassword(acct, pwOrg, pw);
        api.asyncExecute(new RestGetJson.Listener() {
            @Override
            public void done(JSONObject result) {
                // The loading dialog, shown after asyncExecute returns, is dismissed before the
                // result is examined, so both branches leave it closed.
                LoadingBar.dismissLoadingDialog();
                // A missing code defaults to "9999" and falls to the failure branch.
                String code = result.optString("code", "9999");
                String message = result.optString("message");
                if ("1000".equals(code)) {
                    // Only account and password are saved; unlike a bind, the last-login channel
                    // is left as it was.
                    SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
                    SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", pw);

                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    // The page closes only on success; on failure the fields keep their input.
                    accountActivity.pageStackRemoveOne();
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        LoadingBar.showProgressDialog(accountActivity);
    }
}
