/*
 * Shows a yes/no alert built in code as Over1YearAlertView. Yes removes the page and hands back a
 * Result with rtn true and the stored LoginInfo, which LoginFragmentBase.onResume uses to resend
 * the login with reopen true. No removes the page with no result.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.view.Over1YearAlertView;
import com.pritalio.tools.PritalioLogUtil;

public class Over1YearAlertFragment extends PritalioAppFragmentBase {
  private static final String TAG = "Over1YearAlertFragment ";

  private Over1YearAlertView view;
  /**
   * LoginFragmentBase sets this before pushing the page; otherwise it stays null and is handed
   * back as is.
   */
  private LoginInfo loginInfo = null;

  public void setLoginInfo(LoginInfo loginInfo) {
    this.loginInfo = loginInfo;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable
      ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = new Over1YearAlertView(accountActivity);
    view.getYesBtn().setOnClickListener(crazyClickListener);
    view.getNoBtn().setOnClickListener(crazyClickListener);
    return view;
  }

  private OnCrazyClickListener crazyClickListener = new OnCrazyClickListener() {
    @Override
    public void doClick(View v) {
      // The buttons are told apart by identity against the view's own buttons, so this listener
      // works only after onCreateView has built the view.
      if (v == view.getYesBtn()) {
        PritalioLogUtil.logD(TAG + "YesBtn click!");
        accountActivity.pageStackRemoveOne(new Result(true,loginInfo));
      } else if (v == view.getNoBtn()) {
        PritalioLogUtil.logD(TAG + "NoBtn click!");
        accountActivity.pageStackRemoveOne();
      }
    }
  };

  public class Result {
    public boolean rtn;
    public LoginInfo loginInfo;

    public Result(boolean rtn, LoginInfo loginInfo) {
      super();
      this.rtn = rtn;
      this.loginInfo = loginInfo;
    }
  }
}
