/*
 * Collects account, password, confirmation and email, validates them, and registers the account
 * through the registration API. PritalioLoginHelper.textValid checks each field in a fixed order,
 * then the two passwords are compared, and the first failure shows a toast and stops. On code 1000
 * the account, password and login channel are saved, and the reply fields are copied into
 * LoginParameters with empty strings turned into null. accountActivity.finishLogin then ends the
 * flow. Other codes show the server message and leave the form open.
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
import com.pritalio.login.api.APIRegister;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLoginHelper;
import com.pritalio.tools.SPUtil;

import org.json.JSONObject;

public class RegisterFragment extends PritalioAppFragmentBase {
	private static final String TAG = RegisterFragment.class.getSimpleName();

	private EditText acctInput;
	private EditText pwInput;
	private EditText pwConfirmInput;
	private EditText emailInput;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		float resizeScale = getResizeScale(getActivity());

		View v = inflater.inflate(R.layout.register, container, false);
		ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) v
				.findViewById(R.id.root_rs_layout);
		rootRsLayout.setScale(resizeScale);

		v.findViewById(R.id.v3_back_btn).setOnClickListener(
				new OnCrazyClickListener() {
					@Override
					public void doClick(View v) {
						accountActivity.pageStackRemoveOne();
					}
				});

		acctInput = (EditText) v.findViewById(R.id.v3_acct_input);
		pwInput = (EditText) v.findViewById(R.id.v3_password_input);
		pwConfirmInput = (EditText) v
				.findViewById(R.id.v3_password_confirm_input);
		emailInput = (EditText) v.findViewById(R.id.v3_email_input);

		v.findViewById(R.id.v3_register_btn).setOnClickListener(
				new OnCrazyClickListener() {
					@Override
					public void doClick(View v) {
						register();
					}
				});

		return v;
	}

	private void register() {
		// These final copies are captured by the listener, so the values saved on success are the
		// ones that were sent.
		final String acct = acctInput.getText().toString();
		final String pw = pwInput.getText().toString();
		final String pwConfirm = pwConfirmInput.getText().toString();
		final String email = emailInput.getText().toString();

		PritalioLoginHelper.TextValidResult vr;
		vr = PritalioLoginHelper.textValid(acct,
				PritalioLoginHelper.TextType.RegisterAAccount);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}

		// The confirmation is validated on its own before the match test, so a malformed
		// confirmation reports the validator's message instead of the mismatch toast.
		vr = PritalioLoginHelper.textValid(pw, PritalioLoginHelper.TextType.Password);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}

		vr = PritalioLoginHelper.textValid(pwConfirm,
				PritalioLoginHelper.TextType.Password);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}

		vr = PritalioLoginHelper.textValid(email, PritalioLoginHelper.TextType.Email);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}

		// Equality is tested last, so two different passwords that each pass validation end here.
		if (!pw.equals(pwConfirm)) {
			toast("toast_confirm_password_wrong");
			return;
		}

		// request

		new APIRegister(acct, pw, pwConfirm, email)
				.asyncExecute(new RestGetJson.Listener() {

					@Override
					public void done(JSONObject result) {
						LoadingBar.dismissLoadingDialog();

						// parse result
						String code = result.optString("code", "9999");
						String message = result.optString("message");

						if ("1000".equals(code)) {
							// success

							// save
							SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
							SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", pw);
							// Records the channel value evatar as the last login channel, under
							// the same file key as the username and password.
							SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL", "evatar");

							// finish login
							LoginParameters param = new LoginParameters();

							String sign, timestamp, userId;
							param.setCode("".equals(code) ? null : code);
							param.setMessage("".equals(message) ? null : message);
							// Each optional reply field is read with an empty default, so an
							// absent field and an empty one both become null. timestamp and userid
							// are parsed as long values, so "1500" becomes 1500L.
							param.setSign("".equals((sign = result.optString("sign", ""))) ? null : sign);
							param.setTimestamp("".equals((timestamp = result.optString("timestamp", ""))) ? null : Long.parseLong(timestamp));
							param.setUserId("".equals((userId = result.optString("userid", ""))) ? null : Long.parseLong(userId));

							// exit
							accountActivity.finishLogin(param);

						} else {
							Toast.makeText(getContext(), message,
									Toast.LENGTH_SHORT).show();
						}
					}

				});

		// Shown after the request has started; done() dismisses it before it parses the reply.
		LoadingBar.showProgressDialog(accountActivity);
	}
}
