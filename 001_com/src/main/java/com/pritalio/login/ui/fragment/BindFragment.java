/*
 * Collects a new account name, a password entered twice and an email, validates them, then obtains
 * an identity for the chosen provider and sends both to the bind API. The flow runs bind, then
 * either a provider sign-in whose listener delivers an id or, for Guest, the device MAC address
 * directly, then callThirdPlateBindAPI. The fields acct, pw and email are filled in bind and read
 * later inside the asynchronous callbacks, and type, set through setType before the page is used,
 * decides both the provider and the plate name sent to the server. On success the credentials are
 * saved and login is finished with the returned data.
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
import com.pritalio.login.api.APIBind;
import com.pritalio.login.thirdPlateUtil.FacebookLogin;
import com.pritalio.login.thirdPlateUtil.GoogleSignIn;
import com.pritalio.login.thirdPlateUtil.NaverLogin;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.PritalioLoginHelper;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.SPUtil;

import org.json.JSONObject;

public class BindFragment extends PritalioAppFragmentBase {
    public enum Type {
        Google,
        Facebook,
        Naver,
        Guest,
        Non
    }

    private EditText acctInput;
    private EditText pwInput;
    private EditText pwConfirmInput;
    private EditText emailInput;
    /**
     * Defaults to Non, for which bind shows a "type is non" toast after validation and sends
     * nothing.
     */
    private Type type = Type.Non;
    /**
     * Set by bind and read in callThirdPlateBindAPI's callback, so they hold the values typed at
     * the moment of the click, not later edits.
     */
    private String acct;
    private String pw;
    private String email;

    public void setType(Type type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float scale = getResizeScale(getActivity());
        View view = inflater.inflate(R.layout.bind, container, false);
        ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) view.findViewById(R.id.root_rs_layout);
        rootRsLayout.setScale(scale);

        acctInput = (EditText) view.findViewById(R.id.v3_acct_input);
        pwInput = (EditText) view.findViewById(R.id.v3_password_input);
        pwConfirmInput = (EditText) view.findViewById(R.id.v3_password_confirm_input);
        emailInput = (EditText) view.findViewById(R.id.v3_email_input);

        view.findViewById(R.id.v3_back_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                accountActivity.pageStackRemoveOne();
            }
        });

        view.findViewById(R.id.v3_bind_btn).setOnClickListener(new OnCrazyClickListener() {
            @Override
            public void doClick(View v) {
                bind();
            }
        });

        return view;
    }

    private void bind() {
        acct = acctInput.getText().toString();
        pw = pwInput.getText().toString();
        String pwConfirm = pwConfirmInput.getText().toString();
        email = emailInput.getText().toString();

        // Checks run in the order account, password, confirm, email; the first failure shows its
        // message and returns, so only one error is shown at a time.
        PritalioLoginHelper.TextValidResult result = PritalioLoginHelper.textValid(acct, PritalioLoginHelper.TextType.RegisterAAccount);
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

        //email validation
        result = PritalioLoginHelper.textValid(email, PritalioLoginHelper.TextType.Email);
        if(!result.success) {
            Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The passwords are compared only after both pass their own checks, so a mismatch is
        // reported only for two otherwise valid values.
        if(!pw.equals(pwConfirm)) {
            toast("toast_confirm_password_wrong");
            return;
        }

        // Third-party types start an asynchronous sign-in and the bind call happens in its
        // listener; Guest calls the bind API at once with the MAC address as the id.
        switch (type) {
            case Google:
                accountActivity.getGoogleSignIn().startSignIn(googleSignInListener);
                break;
            case Facebook:
                FacebookLogin.shareInstance().login(facebookLoginListener);
                break;
            case Naver:
                accountActivity.getNaverLogin().login(naverLoginListener);
                break;
            case Guest:
                callThirdPlateBindAPI(OSInfo.getInstance().getLocalMacAddress());
                break;
            default:
                Toast.makeText(getContext(), "type is non", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Maps type to the plate string sent with the bind call, e.g. Facebook gives "fb"; Non matches
     * no case and yields the empty string.
     */
    private String getThirdPlate() {
        String plate = "";
        switch (type) {
            case Google:
                plate = "google";
                break;
            case Facebook:
                plate = "fb";
                break;
            case Naver:
                plate = "naver";
                break;
            case Guest:
                plate = "mac";
                break;
        }
        return plate;
    }

    /**
     * The Google and Naver listeners pass the received id on as given, unlike the Facebook
     * listener below.
     */
    private GoogleSignIn.Listener googleSignInListener = new GoogleSignIn.Listener() {
        @Override
        public void onLogin(GoogleSignIn.PersonInfo info) {
            callThirdPlateBindAPI(info.userId);
        }
    };

    private NaverLogin.Listener naverLoginListener = new NaverLogin.Listener() {
        @Override
        public void onLogin(String id) {
            callThirdPlateBindAPI(id);
        }
    };

    private FacebookLogin.Listener facebookLoginListener = new FacebookLogin.Listener() {
        @Override
        public void loginSuccess(String id) {
            // A null or empty id is dropped, so no bind request is sent and the page stays as it
            // is; failure and cancel likewise do nothing.
            if(id == null || "".equals(id))
                return;
            PritalioLogUtil.logD("FB Login(id=" + id + ")");
            callThirdPlateBindAPI(id);
        }

        @Override
        public void loginFail() {}

        @Override
        public void loginCancel() {}
    };

    private void callThirdPlateBindAPI(String thirdPlateId) {
        String plate = getThirdPlate();

        // acct, pw and email are the values stored by the last bind; the loading dialog is shown
        // after the request is started and dismissed first thing in done.
        APIBind api = new APIBind(thirdPlateId, plate, acct, pw, email);
        api.asyncExecute(new RestGetJson.Listener() {
            @Override
            public void done(JSONObject result) {
                LoadingBar.dismissLoadingDialog();
                // A missing code becomes "9999", which is not "1000", so it takes the failure
                // branch that shows the server message.
                String code = result.optString("code", "9999");
                String message = result.optString("message");
                if ("1000".equals(code)) {
                    // On success the account, the password and an "evatar" last-login channel are
                    // written to the "Efun.db" preferences before login is finished.
                    SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
                    SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", pw);
                    SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL", "evatar");

                    LoginParameters param = new LoginParameters();
                    String sign = result.optString("sign", "");
                    String timestamp = result.optString("timestamp", "");
                    String userId = result.optString("userid", "");

                    // Empty fields become null rather than empty strings; timestamp and userid are
                    // parsed to long, so a userid of "1700" becomes 1700L.
                    param.setCode("".equals(code) ? null : code);
                    param.setMessage("".equals(message) ? null : message);
                    param.setSign("".equals(sign) ? null : sign);
                    param.setTimestamp("".equals(timestamp) ? null : Long.parseLong(timestamp));
                    param.setUserId("".equals(userId) ? null : Long.parseLong(userId));
                    accountActivity.finishLogin(param);
                } else {
                    // On failure only the message is shown and the form is left as it is.
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        LoadingBar.showProgressDialog(accountActivity);
    }
}
