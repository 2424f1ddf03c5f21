/*
 * Shows a form that asks for an account name and an email, checks both locally, and sends them to
 * the password retrieval API. onCreateView inflates and scales the layout, wires the back and
 * submit buttons, and keeps the two input fields that retrievePassword reads later. On success
 * code 1000 the account name is saved, the saved password is overwritten with an empty string and
 * this page is popped from the activity's page stack. Any other code only shows the server
 * message.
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
import com.pritalio.login.api.APIRetrievePassword;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLoginHelper;
import com.pritalio.tools.SPUtil;

import org.json.JSONObject;

public class PwForgotFragment extends PritalioAppFragmentBase {

	private final static String TAG = PwForgotFragment.class.getSimpleName();
	
	/**
	 * Bound in onCreateView, so retrievePassword works only after the view has been created.
	 */
	private EditText acctInput;
	private EditText emailInput;
	
	@Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, 
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) 
    {
		// The scale factor comes from the base class and is handed to the root layout below.
		float resizeScale = getResizeScale(getActivity());
		
		View v = inflater.inflate( R.layout.password_forgot, container, false );
		ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout)v.findViewById( R.id.root_rs_layout );
		rootRsLayout.setScale(resizeScale);
		
		v.findViewById(R.id.v3_back_btn).setOnClickListener(new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				accountActivity.pageStackRemoveOne();
			}
		});
		
		v.findViewById(R.id.v3_pw_forgot_btn).setOnClickListener( new OnCrazyClickListener() {
			@Override
			public void doClick(View v) {
				retrievePassword();
			}
		});
		
		acctInput = (EditText)v.findViewById(R.id.v3_acct_input);
		emailInput = (EditText)v.findViewById(R.id.v3_email_input);
		
		return v;
	}
	
	private void retrievePassword() {
		// fill params
		final String acct = acctInput.getText().toString();
		final String email = emailInput.getText().toString();
		
		// Empty fields get their own toast and never reach textValid.
		if (acct.isEmpty() || email.isEmpty()) {
			toast("toast_account_or_email_empty");
			return;
		}
		
		// validate input
		PritalioLoginHelper.TextValidResult vr;
		// Each check returns on the first failure and shows the validator's own message, so one
		// tap reports at most one error.
		vr = PritalioLoginHelper.textValid(acct, PritalioLoginHelper.TextType.Account);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		vr = PritalioLoginHelper.textValid(email, PritalioLoginHelper.TextType.Email);
		if (!vr.success) {
			Toast.makeText(getActivity(), vr.msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// send request
		new APIRetrievePassword(acct, email).asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject result) {
				LoadingBar.dismissLoadingDialog();
				
				// parse result
				String code = result.optString("code", "9999");
				String message = result.optString("message");
				
				if ("1000".equals(code)) {
					// success
					SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
					SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", "");
					
					Toast.makeText(
							PwForgotFragment.this.getContext(), 
							message, Toast.LENGTH_SHORT).show();
					accountActivity.pageStackRemoveOne();
					
				} else {
					Toast.makeText(PwForgotFragment.this.getContext(),
							message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Shown only after the request has started; done() dismisses it as its first step on
		// either outcome.
		LoadingBar.showProgressDialog(accountActivity);
	}
}
