/*
 * Hosts the account screens in one full-screen container and picks the first screen from the
 * "loginType" intent extra ("relogin", "login" or "pay"). fragmentStack mirrors what is shown:
 * pageStackNew resets it, pageStackAdd and pageStackAddByOriginal push onto it, and
 * pageStackRemoveOne pops it, then shows the page below or finishes when the last page goes. For
 * every type except "pay", both exits (the last pop and finishLogin) report to the static
 * onLoginListener. Activity results go to the FacebookLogin and GoogleSignIn helpers, and
 * permission results go to MPermissionManager.
 */
package com.pritalio.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.pritalio.FloatWindow.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.GWalletPayment.consumeretry.GWalletConsumeRetry;
import com.pritalio.OneStorePayment.helper.CheckOneStoreFailedOrder;
import com.pritalio.login.thirdPlateUtil.FacebookLogin;
import com.pritalio.login.thirdPlateUtil.GoogleSignIn;
import com.pritalio.login.thirdPlateUtil.NaverLogin;
import com.pritalio.login.ui.base.PritalioAppFragmentBase;
import com.pritalio.login.ui.base.ChildContent;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnLoginListener;
import com.pritalio.login.ui.fragment.AccountMenuFragment;
import com.pritalio.login.ui.fragment.BindAlertPay;
import com.pritalio.login.ui.fragment.GameRuleFragment;
import com.pritalio.login.ui.fragment.SysAnnounceFragment;
import com.pritalio.permission.MPermissionManager;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends FragmentActivity {
	/**
	 * Last element is the fragment currently in the container; only pageStackAddByOriginal also
	 * records its transaction on the FragmentManager back stack.
	 */
	private List<Fragment> fragmentStack =new ArrayList<Fragment>() ;
	/**
	 * Static, so it must be assigned before a non-"pay" flow ends; it is called directly with no
	 * null check, with code "1101" on back from the last page or with the caller's parameters in
	 * finishLogin.
	 */
	public static   OnLoginListener onLoginListener=null;
	public GoogleSignIn googleSignIn;
    public NaverLogin naverLogin;
    /**
     * A result with this request code is only logged in onActivityResult, so it never reaches the
     * Google sign-in handler.
     */
    public static int ActivityReqCode_LoginFacebook = 4031;
    public static int ActivityReqCode_BindFacebook = 4032;
    /**
     * Read again on every exit; the value "pay" suppresses the listener callback in both
     * pageStackRemoveOne and finishLogin.
     */
    private String loginType;
    /**
     * Cleared in finish(), so every path that ends this activity resets it.
     */
    public static boolean isIntoLoginPage = false;
    /**
     * Static container whose getLayoutId() is the target of every fragment transaction here.
     */
    public static ChildContent TabContent;

	protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Its result and destroy hooks are called later from onActivityResult and onDestroy, so it
        // must be initialised before either can run.
        FacebookLogin.shareInstance().init(AccountActivity.this);
		super.onCreate(savedInstanceState);
		Log.d("pritalio", "AccountActivity onCreate");
        // Published statically; the API request classes use this reference as the context for
        // reading stored preferences, so they depend on this activity having been created.
        PritalioAppFragmentBase.accountActivity = this;
		TabContent = new ChildContent(this, 789456);
		googleSignIn = new GoogleSignIn(this);
		naverLogin = new NaverLogin(this);
		setContentView(TabContent);
		// A missing extra makes the string switch throw a NullPointerException; a value outside
		// the three cases shows no page and leaves the stack empty.
		loginType= getIntent().getStringExtra("loginType");
		switch (loginType){
			case "relogin":
                AccountMenuFragment menuFragment = new AccountMenuFragment();
                // The menu is told not to log in automatically, so the user picks an account
                // again.
                menuFragment.setDonotAutoLogin(true);
                pageStackNew(menuFragment);
			    break;
			case "login":
				// An empty stored last-login channel means no earlier login, so the rules page
				// comes first; otherwise the announcement shows when a URL is stored, else the
				// menu.
				if(SPUtil.getSimpleString(this,"Efun.db","LAST_LOGIN_CHANNEL").equals(""))
					pageStackNew(new GameRuleFragment());
				else{
					if(isShowAnnouncement())
						pageStackNew(new SysAnnounceFragment());
					else
						pageStackNew(new AccountMenuFragment());
				}					
				break;
			case "pay":	 
				// The stack is empty at this point, so adding here leaves one page, the same
				// result as pageStackNew.
				pageStackAdd(new BindAlertPay());
				break;
		}

		// Hides the navigation and status bars; onWindowFocusChanged re-applies the same flags
		// whenever focus returns.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	public AccountActivity() {
		super();
	}
	/**
	 * Drops all earlier pages from the list, so back on this page ends the activity.
	 */
	public void pageStackNew(Fragment frg){
		fragmentStack.clear();
		fragmentStack.add(frg);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(TabContent.getLayoutId(), frg);
		ft.commit();
	}

	/**
	 * The replaced fragment stays in the list, which lets pageStackRemoveOne show it again later.
	 */
	public void pageStackAdd(Fragment frg){
		fragmentStack.add(frg);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(TabContent.getLayoutId(), frg);
		ft.commit();
	}

	/**
	 * Adds on top rather than replacing, and commitAllowingStateLoss lets the commit go through
	 * even after the activity state was saved.
	 */
	public void pageStackAddByOriginal(Fragment frg){
		fragmentStack.add(frg);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(TabContent.getLayoutId(), frg);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	public void pageStackRemoveOne(){
		pageStackRemoveOne(null);
	}
	/**
	 * With stack [Menu, Login], the size is 2: Login is removed and Menu is shown again with
	 * result. With [Menu], the size is 1: the list empties, the listener gets "1101" unless the
	 * type is "pay", and the activity finishes.
	 */
	public void pageStackRemoveOne(Object result){
		Fragment source;
		int counter = fragmentStack.size();
		if (counter==1){
			fragmentStack.remove(0);
			isIntoLoginPage = false;

			if(!loginType.equals("pay")){
				LoginParameters param = new LoginParameters();
				param.setCode("1101");
				onLoginListener.onFinish(param);
			}
			finish();

		}else{
			fragmentStack.remove(counter-1);
			counter = fragmentStack.size();
			source=fragmentStack.get(counter-1);
			// Only pages that extend PritalioAppFragmentBase receive the result; any other page is
			// shown again without it.
			if(source instanceof PritalioAppFragmentBase){
				((PritalioAppFragmentBase)source).setResult(result);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(TabContent.getLayoutId(), source);
			ft.commit();
		}
	}
	/**
	 * Throws IndexOutOfBoundsException when no page is on the stack.
	 */
	public Fragment getLastFragment(){
		return fragmentStack.get(fragmentStack.size()-1);
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		MPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		PritalioLogUtil.logD("AccountActivity onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook sees every result first, whatever its request code.
        FacebookLogin.shareInstance().handleActivityResult(requestCode, resultCode, data);
		PritalioLogUtil.logD("AccountActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
        // Any code other than the Facebook login one is handed to Google sign-in, provided the
        // helper is set.
        if (requestCode == ActivityReqCode_LoginFacebook) {
		    PritalioLogUtil.logD("onActivityResult from FacebookActivity of pritalio");
        } else if(googleSignIn != null){
			googleSignIn.handleActivityResult(this, requestCode, resultCode, data);
		}
	}

	public GoogleSignIn getGoogleSignIn(){
	    return googleSignIn;
    }

    public void setGoogleSignIn(GoogleSignIn googleSignIn){
        this.googleSignIn = googleSignIn;
    }

    public NaverLogin getNaverLogin(){
        return naverLogin;
    }

    public void setNaverLogin(NaverLogin naverLogin){
        this.naverLogin = naverLogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FacebookLogin.shareInstance().handleDestroy();
    }

    @Override
	protected void onStop(){
	    super.onStop();
    }

	/**
	 * Back is consumed (returns true) and pops one page; every other key, including Menu and Home,
	 * falls through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isProcessed = true;
			pageStackRemoveOne();
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		} else{
			return super.onKeyDown(keyCode, event);
		}
		
		return isProcessed;
	}
	/**
	 * Before closing, this retries pending GWalletConsumeRetry work if that singleton exists,
	 * starts the CheckOneStoreFailedOrder timer and removes the floating view. The listener is
	 * then notified (except for "pay") before finish().
	 */
	public  void finishLogin(LoginParameters param){
        if(GWalletConsumeRetry.getInstance() != null){
            GWalletConsumeRetry.getInstance().retry();
        }
        CheckOneStoreFailedOrder orderCheck = CheckOneStoreFailedOrder
                .getInstance(AccountActivity.this);
        orderCheck.setTimer();
        PritalioPlatformFloatViewManager.getInstance().pritalioDestroyFloatView(AccountActivity.this);
        if(!loginType.equals("pay")){
		    onLoginListener.onFinish(param);
        }
		finish();
	}

    @Override
    public void finish(){
        super.finish();
        isIntoLoginPage = false;
	}

	/**
	 * Returns true only when a non-empty announcement URL is stored in the preference file.
	 */
	public boolean isShowAnnouncement(){
		boolean isShow = true;
		if(SPUtil.getSimpleString(this,"Efun.db","SYSTEM_ANNOUNCEMENT_URL").equals("")){
			isShow = false;
		}
		return isShow;
	}
}
