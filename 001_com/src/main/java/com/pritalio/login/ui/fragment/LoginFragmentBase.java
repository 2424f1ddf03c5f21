/*
 * Shared login logic for screens whose layouts hold a resizable root and the Google, Naver,
 * Facebook and guest buttons. onCreateView inflates the subclass layout, scales it, wires those
 * buttons and then calls the subclass hook. onResume either tries one automatic login per process
 * from the last stored channel, or handles a Result handed back by Over1YearAlertFragment,
 * BindAlertLogin or BindAlertDeniedLogin. Each login path calls a server API asynchronously behind
 * a loading dialog, turns a successful reply into LoginParameters and ends in finishLogin. Guest
 * logins first check binding status, which can detour through bind prompts.
 */
package com.pritalio.login.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.api.APILogin;
import com.pritalio.login.api.APIThirdFreeLoginHasBind;
import com.pritalio.login.api.APIThirdPlatLoginOrReg;
import com.pritalio.login.thirdPlateUtil.FacebookLogin;
import com.pritalio.login.thirdPlateUtil.GoogleSignIn;
import com.pritalio.login.thirdPlateUtil.NaverLogin;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.login.ui.base.ResizeSubViewLinearLayout;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginFragmentBase extends PritalioAppFragmentBase {
  private static final String TAG = LoginFragmentBase.class.getSimpleName();

  /**
   * Per-instance switch that suppresses the auto-login branch of onResume. It is set before any
   * alert or bind page is pushed, because the channel saved just before could make the auto-login
   * condition true on return and skip the result-handling branches.
   */
  private boolean donotAutoLogin = false;

  public void setDonotAutoLogin(boolean donotAutoLogin) {
    this.donotAutoLogin = donotAutoLogin;
  }

  /**
   * 做個static 目的是讓自動登入的檢查在Process內共用，完成登入時才重置。
   */
  private static boolean checkedAutoLogin = false;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Every subclass layout must contain a ResizeSubViewLinearLayout with id root_rs_layout and
    // the four third-party buttons, or the cast and listener calls below fail. The subclass hook
    // runs last so it sees a fully wired view.
    int layoutId = getLayoutId();
    float scale = PritalioAppFragmentBase.getResizeScale(getActivity());
    View view = inflater.inflate(layoutId, container, false);
    ResizeSubViewLinearLayout rootRsLayout = (ResizeSubViewLinearLayout) view
        .findViewById(R.id.root_rs_layout);
    rootRsLayout.setScale(scale);
    initThirdPlateLoginBtn(view);
    afterCreateView(view, inflater, container, savedInstanceState);
    return view;
  }

  protected abstract void afterCreateView(View view, LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

  protected abstract int getLayoutId();

  @Override
  public void onResume() {
    PritalioLogUtil.logD(TAG + " onResume");
    super.onResume();

    // parseLoginResult and login write this value on success or on code 1099, so it names the last
    // platform that reached the server.
    String lastLoginChannel = SPUtil
        .getSimpleString(accountActivity, "Efun.db",
            "LAST_LOGIN_CHANNEL");
    if (!checkedAutoLogin && !donotAutoLogin && !lastLoginChannel.isEmpty()) {
      // Set before dispatching, so later onResume calls do not retry a failed or cancelled
      // attempt; only finishLogin clears it. An unknown channel string matches no case and still
      // uses up the attempt.
      checkedAutoLogin = true;
      switch (lastLoginChannel) {
        case "google":
          accountActivity.getGoogleSignIn().startSignIn(googleSignInListener);
          break;
        case "fb":
          FacebookLogin.shareInstance().login(facebookLoginListener);
          break;
        case "naver":
          accountActivity.getNaverLogin().login(naverLoginListener);
          break;
        case "mac":
          callThirdPlateLoginAPI(OSInfo.getInstance().getLocalMacAddress(), "mac", false);
          break;
        case "evatar":
          String acct = SPUtil
              .getSimpleString(accountActivity, "Efun.db", "LOGIN_USERNAME");
          String pw = SPUtil
              .getSimpleString(accountActivity, "Efun.db", "LOGIN_PASSWORD");
          login(acct, pw, false);
          break;
      }
    } else if (getResult() != null && getResult() instanceof Over1YearAlertFragment.Result) {
      Over1YearAlertFragment.Result result = (Over1YearAlertFragment.Result) getResult();
      if (result.rtn) {
        if (result.loginInfo.platform.equals("evatar")) {
          login(result.loginInfo.id, result.loginInfo.pw, true);
        } else {
          callThirdPlateLoginAPI(result.loginInfo.id, result.loginInfo.platform, true);
        }

      }

    } else if (getResult() != null && getResult() instanceof BindAlertLogin.Result) {
      BindAlertLogin.Result result = (BindAlertLogin.Result) getResult();
      if (result.rtn) {
        donotAutoLogin = true;
        BindFragment frg = new BindFragment();
        frg.setType(BindFragment.Type.Guest);
        accountActivity.pageStackAdd(frg);
      } else {
        int macLoginCount = SPUtil
            .getSimpleInteger(getContext(), "Efun.db", "MAC_LOGIN_COUNT");
        SPUtil.saveSimpleInteger(getContext(), "Efun.db",
            "MAC_LOGIN_COUNT", macLoginCount + 1);
        finishLogin(result.param);
      }
    } else if (getResult() != null && getResult() instanceof BindAlertDeniedLogin.Result) {
      BindAlertDeniedLogin.Result result = (BindAlertDeniedLogin.Result) getResult();
      if (result.rtn) {
        donotAutoLogin = true;
        BindFragment frg = new BindFragment();
        frg.setType(BindFragment.Type.Guest);
        accountActivity.pageStackAdd(frg);
      }
    }
  }


  /**
   * A null or empty Facebook id is ignored, and failure or cancel leaves the screen as it is.
   */
  private FacebookLogin.Listener facebookLoginListener = new FacebookLogin.Listener() {
    @Override
    public void loginSuccess(String fbId) {
      if (fbId != null && !"".equals(fbId)) {
        PritalioLogUtil.logD("FB Login(id=" + fbId + ")");
        callThirdPlateLoginAPI(fbId, "fb", false);
      }
    }

    @Override
    public void loginFail() {}

    @Override
    public void loginCancel() {}
  };

  private GoogleSignIn.Listener googleSignInListener = new GoogleSignIn.Listener() {
    @Override
    public void onLogin(GoogleSignIn.PersonInfo info) {
      callThirdPlateLoginAPI(info.userId, "google", false);
    }
  };

  private NaverLogin.Listener naverLoginListener = new NaverLogin.Listener() {
    @Override
    public void onLogin(String id) {
      callThirdPlateLoginAPI(id, "naver", false);
    }
  };

  /**
   * Each button starts the same flow as the matching auto-login case; the guest button uses the
   * device MAC address as the id under platform mac.
   */
  private void initThirdPlateLoginBtn(View view) {
    view.findViewById(R.id.v3_google_plus_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        accountActivity.getGoogleSignIn().startSignIn(googleSignInListener);
      }
    });
    view.findViewById(R.id.v3_naver_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        accountActivity.getNaverLogin().login(naverLoginListener);
      }
    });
    view.findViewById(R.id.v3_facebook_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        FacebookLogin.shareInstance().login(facebookLoginListener);
      }
    });
    view.findViewById(R.id.v3_guest_btn).setOnClickListener(new OnCrazyClickListener() {
      @Override
      public void doClick(View v) {
        callThirdPlateLoginAPI(OSInfo.getInstance().getLocalMacAddress(), "mac", false);
      }
    });
  }

  /**
   * Sends the platform id to the login-or-register API and registers the request with
   * addRestToMng. The reply dismisses the loading dialog and goes to parseLoginResult with the
   * same id and platform. reopen is true only when retrying after Over1YearAlertFragment.
   */
  private void callThirdPlateLoginAPI(final String thirdPlateId, final String thirdPlate,
      boolean reopen) {

    APIThirdPlatLoginOrReg api = new APIThirdPlatLoginOrReg(thirdPlateId, thirdPlate, reopen);
    addRestToMng(api);
    api.asyncExecute(new RestGetJson.Listener() {
      @Override
      public void done(JSONObject result) {
        LoadingBar.dismissLoadingDialog();
        parseLoginResult(result, thirdPlateId, thirdPlate);
      }
    });

    LoadingBar.showProgressDialog(accountActivity);
  }

  private void parseLoginResult(JSONObject result, String thirdPlateId, String thirdPlate) {
    // A reply without a code defaults to 9999, which matches no branch and ends in a toast of the
    // server message.
    String code = result.optString("code", "9999");
    String message = result.optString("message");

    // Codes 1000 and 1006 count as success: the id is saved under EUFN_USER_NAME and the platform
    // as the auto-login channel. Empty strings become null, and timestamp and userid are parsed as
    // longs; for example, userid "123" gives 123L, while a non-numeric value makes Long.parseLong
    // throw.
    if ("1000".equals(code) || "1006".equals(code)) {
      SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "EUFN_USER_NAME", thirdPlateId);
      SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL",
          thirdPlate);
      LoginParameters param = new LoginParameters();
      String sign = result.optString("sign", "");
      String timestamp = result.optString("timestamp", "");
      String userId = result.optString("userid", "");

      param.setCode("".equals(code) ? null : code);
      param.setMessage("".equals(message) ? null : message);
      param.setSign("".equals(sign) ? null : sign);
      param.setTimestamp("".equals(timestamp) ? null : Long.parseLong(timestamp));
      param.setUserId("".equals(userId) ? null : Long.parseLong(userId));
      // Guest logins are not finished yet; the binding check decides whether to finish or show a
      // bind prompt.
      if (thirdPlate.equals("mac")) {
        callHadBindAPI(param);
      } else {
        finishLogin(param);
      }
    } else if ("1099".equals(code)) {
      SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "EUFN_USER_NAME", thirdPlateId);
      SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL",
          thirdPlate);
      donotAutoLogin = true;
      Over1YearAlertFragment frg = new Over1YearAlertFragment();
      frg.setLoginInfo(new LoginInfo(thirdPlate, thirdPlateId, ""));
      accountActivity.pageStackAdd(frg);
    } else {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
  }

  private void callHadBindAPI(final LoginParameters param) {
    APIThirdFreeLoginHasBind api = new APIThirdFreeLoginHasBind();
    api.asyncExecute(new RestGetJson.Listener() {
      @Override
      public void done(JSONObject result) {
        LoadingBar.dismissLoadingDialog();
        parseHadBindResult(result, param);
      }
    });
    LoadingBar.showProgressDialog(accountActivity);
  }

  private void parseHadBindResult(JSONObject result, LoginParameters param) {
    try {
      String status = result.getString("code");
      int state = 0;
      // Maps the server code to a local state: 1001 becomes 0, 1015 becomes 1, 1000 becomes 2 and
      // anything else becomes -1.
      switch (status) {
        case "1000":
          state = 2;
          break;
        case "1001":
          state = 0;
          break;
        case "1015":
          state = 1;
          break;
        default:
          state = -1;
          break;
      }

      // States 0 and 1 store HAD_BIND as false or true and finish at once. State 2 stores false
      // and prompts for binding, and -1 shows the server message without finishing.
      switch (state) {
        case 0:
          SPUtil.saveSimpleInfo(getContext(), "Efun.db",
              "HAD_BIND", false);
          finishLogin(param);
          break;
        case 1:
          SPUtil.saveSimpleInfo(getContext(), "Efun.db",
              "HAD_BIND", true);
          finishLogin(param);
          break;
        case 2:
          SPUtil.saveSimpleInfo(getContext(), "Efun.db",
              "HAD_BIND", false);
          int macLoginCount = SPUtil
              .getSimpleInteger(getContext(), "Efun.db", "MAC_LOGIN_COUNT");
          // MAC_LOGIN_COUNT grows only when the user declines BindAlertLogin. Counts 0 to 3 show
          // that declinable prompt carrying param, and 4 or more show BindAlertDeniedLogin.
          if (macLoginCount < 4) {
            donotAutoLogin = true;
            BindAlertLogin frg = new BindAlertLogin();
            frg.setParam(param);
            accountActivity.pageStackAdd(frg);
          } else {
            donotAutoLogin = true;
            accountActivity.pageStackAdd(new BindAlertDeniedLogin());
          }
          break;
        default:
          Toast.makeText(getActivity(), result.getString("message"),
              Toast.LENGTH_SHORT)
              .show();
          break;
      }
    } catch (JSONException e) {
      PritalioLogUtil.logE(e);
      toast("notify_internet_time_out");
    }
  }

  /**
   * Rejects an empty account or password with a toast and sends nothing. Otherwise calls the
   * account login API. Code 1000 saves the credentials and channel evatar for prefill and
   * auto-login, builds LoginParameters the same way parseLoginResult does and finishes. Code 1099
   * saves the same and asks through Over1YearAlertFragment, keeping the password so onResume can
   * resend it. Other codes toast the server message.
   */
  protected void login(final String acct, final String pw, boolean reopen) {
    if (TextUtils.isEmpty(acct)) {
      toast("toast_account_or_password_empty");
    } else if (TextUtils.isEmpty(pw)) {
      toast("toast_account_or_password_empty");
    } else {

      new APILogin(acct, pw, reopen).asyncExecute(new RestGetJson.Listener() {
        @Override
        public void done(JSONObject result) {
          LoadingBar.dismissLoadingDialog();
          String code = result.optString("code", "9999");
          String message = result.optString("message");
          if ("1000".equals(code)) {
            SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
            SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", pw);
            SPUtil
                .saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL",
                    "evatar");

            LoginParameters param = new LoginParameters();
            String sign = result.optString("sign", "");
            String timestamp = result.optString("timestamp", "");
            String userId = result.optString("userid", "");
            param.setCode("".equals(code) ? null : code);
            param.setMessage("".equals(message) ? null : message);
            param.setSign("".equals(sign) ? null : sign);
            param.setTimestamp("".equals(timestamp) ? null : Long.parseLong(timestamp));
            param.setUserId("".equals(userId) ? null : Long.parseLong(userId));

            finishLogin(param);
          } else if ("1099".equals(code)) {
            SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_USERNAME", acct);
            SPUtil.saveSimpleInfo(accountActivity, "Efun.db", "LOGIN_PASSWORD", pw);
            SPUtil
                .saveSimpleInfo(accountActivity, "Efun.db", "LAST_LOGIN_CHANNEL",
                    "evatar");
            donotAutoLogin = true;
            Over1YearAlertFragment frg = new Over1YearAlertFragment();
            frg.setLoginInfo(new LoginInfo("evatar", acct, pw));
            accountActivity.pageStackAdd(frg);
          } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
          }
        }
      });

      LoadingBar.showProgressDialog(accountActivity);
    }
  }

  /**
   * Clears the process-wide auto-login flag before handing the parameters to the activity, so the
   * next login screen in this process may auto-login again.
   */
  private void finishLogin(LoginParameters param) {
    checkedAutoLogin = false;
    accountActivity.finishLogin(param);
  }
}
