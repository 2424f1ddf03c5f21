/*
 * Account-and-password login screen built on LoginFragmentBase. It supplies the layout and, in
 * afterCreateView, wires the setting, register and forgot-password buttons to push their pages and
 * the login button to the base login method. Both inputs are prefilled with the credentials the
 * base class stores after a login reply.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.tools.SPUtil;

public class LoginFragment extends LoginFragmentBase {
  private static final String TAG = LoginFragment.class.getSimpleName();

  @Override
  protected int getLayoutId() {
    return R.layout.login;
  }

  EditText acctInput;
  EditText pwInput;

  @Override
  protected void afterCreateView(View view, LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view.findViewById(R.id.v3_setting_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        accountActivity.pageStackAdd(new SettingFragment());
      }
    });

    view.findViewById(R.id.v3_register_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        accountActivity.pageStackAdd(new RegisterFragment());
      }
    });

    view.findViewById(R.id.v3_pw_forgot_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        accountActivity.pageStackAdd(new PwForgotFragment());
      }
    });

    // The inputs are read when the button is clicked, not when it is wired, so the fields assigned
    // just below are set by then; login itself rejects an empty account or password.
    view.findViewById(R.id.v3_login_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        login(acctInput.getText().toString(), pwInput.getText().toString(), false);
      }
    });

    acctInput = (EditText) view.findViewById(R.id.v3_acct_input);
    pwInput = (EditText) view.findViewById(R.id.v3_password_input);

    // LoginFragmentBase.login writes these keys on codes 1000 and 1099, so a returning user sees
    // the last submitted account and password.
    String acct = SPUtil.getSimpleString(accountActivity, "Efun.db", "LOGIN_USERNAME");
    String pw = SPUtil.getSimpleString(accountActivity, "Efun.db", "LOGIN_PASSWORD");
    acctInput.setText(acct);
    pwInput.setText(pw);
  }
}
