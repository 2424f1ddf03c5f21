/*
 * Adapts the Pritalio platform SDK to the SDKBase channel interface. initImpl turns off platform
 * logging, starts the platform, disables push, registers this object for pay-page-close events and
 * reports init success. It then registers a battery receiver on the application context, which
 * onDestroy unregisters. Login and relogin both turn a platform result code of 1000 or 1006 into
 * an account token and user id before calling loginSucceed. Most lifecycle callbacks call SDKBase
 * first and then forward to the platform, while a few only delegate. customAction dispatches
 * string action names and runs UI work through runOnUiThread.
 */
package com.fennolor.unisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pritalio.Baidu_Push.PritalioPushNotification;
import com.pritalio.FloatWindow.SocialNetwork.util.SocialNetworkUtil;
import com.pritalio.entrance.PritalioPlatform;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnLoginListener;
import com.pritalio.payPageClose.PayPageCloseListener;
import com.pritalio.tools.PritalioLogUtil;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

/**
 * sdk 主要功能接口的实现
 * 
 */
public final class EvatarSDK extends SDKBase implements PayPageCloseListener {

    private static final String TAG = "EvatarSDK";
    /**
     * Returned as a string by getChannelAppid and by the getAppId custom action.
     */
    private static final String CHANNEL_APPID = "1";
    private static final String CHANNEL_NAME = "Kr_PlayStore";
    private static final String VERSION = "0.0.1";
    private static final int CHANNEL_ID = 1;
    /**
     * customAction returns this for every action without a value of its own, including unknown
     * action names.
     */
    private static final String RES = "true";
    /**
     * Passed as the app name when the float view is created after role creation.
     */
    private static final String APP_NAME = "御劍情緣";

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    protected void setLogoImage() {

    }

    @Override
    protected ConfigReader getConfigReader() {
        // A new reader is built on each call, bound to the current activity.
        return new EvatarConfigReader(getActivity());
    }

    @Override
    protected void initImpl() {
        Log.i(TAG, "sdk init");
        // Debug and info logging of the platform are both switched off before init.
        PritalioLogUtil.enableDebug(false);
        PritalioLogUtil.enableInfo(false);

        PritalioPlatform.getInstance().init(getActivity(), "android");
        // Push notifications start disabled; the enablePushNotification custom action can turn
        // them on later.
        PritalioPushNotification.set(getActivity(), false);
        PritalioPlatform.getInstance().setPayPageCloseListener(getActivity(), this);

        // Success is reported without checking any platform init outcome, before the battery
        // receiver is registered.
        initSucceed("sdk init success info");

        // The null check stops a repeated initImpl from registering a second receiver, and
        // onDestroy clears the field so a later init registers again.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryBroadcastReceiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after registering. The application context is used here, so
            // unregistering must use that same context.
            getActivity().getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

    }

    @Override
    protected void doLoginImpl() {
        Log.i(TAG, "login impl");
        // The "login" mode string is what separates this call from ReLogin, which passes
        // "relogin".
        PritalioPlatform.getInstance().pritalioLogin(getActivity(), "login", new OnLoginListener() {

            @Override
            public void onFinish(LoginParameters params) {
                // Only codes 1000 and 1006 count as success; any other code returns without
                // updating the account or notifying SDKBase.
                if (("1000".equals(params.getCode())) || ("1006".equals(params.getCode()))) {
                    Log.i("pritalioLog", "already login");
                    String userId = String.valueOf(params.getUserId());
                    // The token joins sign and timestamp with a dollar sign, so sign "ab12" with
                    // timestamp 1700 gives "ab12$1700".
                    getAccount().setToken(params.getSign() + "$" + params.getTimestamp());
                    getAccount().setUserId(userId);
                    loginSucceed("");

                }

            }

        });

    }

    @Override
    protected void doLogoutImpl() {
        LogUtil.d(TAG, "user logout");
        // Logout succeeds at once and makes no platform call.
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {

        LogUtil.d(TAG, "doPayImpl begin");
        LogUtil.d(TAG, "commonOrderId: " + getCommonOrderId() + ", commonOrderMsg: " + getCommonOrderMsg());
        String userid = _orderParams.getProductName();

        String productId = _orderParams.getProductId();
        // The server id is turned into text because the payment call takes it as a string.
        String serverCode = String.valueOf(_orderParams.getServerId());
        String roleLevel = _orderParams.getLv();
        String roleName = _orderParams.getRoleName();
        String remark = _orderParams.getExt();
        String roleId = _orderParams.getRoleId();

        // The arguments go in this order: activity, user, role id, server code, role name, level,
        // remark, product id.
        PritalioPlatform.getInstance().pritalioPayment(getActivity(), userid, roleId, serverCode, roleName, roleLevel,
                remark, productId);

        // Success is reported as soon as pritalioPayment returns; no platform payment result is
        // awaited here.
        paySucceed("pay success info");

        LogUtil.d(TAG, "doPayImpl end");

    }

    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo,
            SDKInterface.CompleteCallBack completeCallBack) {
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }

    /**************************** 实现生命周期接口 start ***************************************/
    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data,
            SDKInterface.CompleteCallBack _callBack) {
        super.onActivityResult(_requestCode, _resultCode, _data, _callBack);
        // SDKBase handles the result first, then the platform receives it for its own activity
        // flows.
        PritalioPlatform.getInstance().onActivityResult(_requestCode, _resultCode, _data);
    }

    @Override
    public void onCreate(Bundle _bundle, SDKInterface.CompleteCallBack _callBack) {
        super.onCreate(_bundle, _callBack);
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack) {
        return super.onKeyDown(_actionCode, _action, _callBack);
    }

    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
        super.onNewIntent(intent, _callBack);
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        super.onPause(_callBack);
        // The platform's pause and resume hooks run after SDKBase, so base state is updated before
        // the platform reacts.
        PritalioPlatform.getInstance().pritalioOnPause(getActivity());
    }

    @Override
    public void onRestart(SDKInterface.CompleteCallBack _callBack) {
        super.onRestart(_callBack);
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);
        PritalioPlatform.getInstance().pritalioOnResume(getActivity());
    }

    @Override
    public void onStart(SDKInterface.CompleteCallBack _callBack) {
        super.onStart(_callBack);
        PritalioPlatform.getInstance().pritalioOnStart(getActivity());
    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack _callBack) {
        super.onDestroy(_callBack);
        // The platform is torn down first, then the battery receiver is removed and nulled so that
        // a later initImpl can register a fresh one.
        PritalioPlatform.getInstance().pritalioOnDestroy(getActivity());
        if (batteryReceiver != null) {
            // This must match the application context used for registration in initImpl.
            getActivity().getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

    }

    @Override
    public void onStop(SDKInterface.CompleteCallBack _callBack) {
        super.onStop(_callBack);
        PritalioPlatform.getInstance().pritalioOnStop(getActivity());
    }

    /**************************** 实现生命周期接口 end ***************************************/

    /**************************** 实现自定义接口 start ***************************************/

    public void payPageClose() {
    }

    /**
     * Only getChannelID, getChannelName, getAppId and getBatteryRatio return real values. All
     * other actions, including UI ones whose runnable has not run yet and unknown names, return
     * RES. actionName must not be null because equals is called on it.
     */
    @Override
    public String customAction(String actionName, final HashMap<String, String> params,
            SDKInterface.CustomActionCallBack customActCallback) {
        Log.i(TAG, "customAction actionName ------------ " + actionName);
        if (actionName.equals("createRole")) {
            // runOnUiThread runs the task at once if already on the UI thread and otherwise posts
            // it. The final params map is read when the task runs, so the caller should not change
            // it before then.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AfterCreateRole(params);
                }
            });

        } else if (actionName.equals("getChannelID")) {
            return String.valueOf(getChannelId());
        } else if (actionName.equals("getChannelName")) {
            return getChannelName();
        } else if (actionName.equals("getAppId")) {
            return getChannelAppid();
        } else if (actionName.equals("reLogin")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReLogin();
                }
            });
        } else if (actionName.equals("hideFloatWindow")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HideFloatWindow(params);
                }
            });
        } else if (actionName.equals("closeFloatWindow")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloseFloatWindow(params);
                }
            });
        } else if (actionName.equals("enablePushNotification")) {
            // params must contain EnablePush; only the exact string "true" enables push, and any
            // other value such as "TRUE" disables it. Unlike the other actions, this one runs on
            // the calling thread.
            boolean enablePush = params.get("EnablePush").equals("true");

            PritalioPushNotification.set(getActivity(), enablePush);
        } else if (actionName.equals("getBatteryRatio")) {
            // This is the last stored battery percentage, which stays 0 until the first battery
            // broadcast is handled.
            return String.valueOf(RecentBatteryRatio);

        } else if (actionName.equals("gotoFunPage")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoFunPage();
                }
            });
        } else if (actionName.equals("gotoBahamutPage")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoBahamutPage();
                }
            });
        } else if (actionName.equals("gotoPritalioPage")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoPritalioPage();
                }
            });
        } else if (actionName.equals("gotoServicePage")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoServicePage();
                }
            });
        } else if (actionName.equals("fbShare")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fbShare(params);
                }
            });
        }

        return RES;
    }

    /**
     * This matches doLoginImpl except for the "relogin" mode string. A success overwrites the
     * account token and user id and calls loginSucceed again.
     */
    private void ReLogin() {
        Log.i(TAG, "Relogin");
        PritalioPlatform.getInstance().pritalioLogin(getActivity(), "relogin", new OnLoginListener() {
            @Override
            public void onFinish(LoginParameters params) {
                if (("1000".equals(params.getCode())) || ("1006".equals(params.getCode()))) {
                    Log.i("pritalioLog", "already login");
                    String userId = String.valueOf(params.getUserId());
                    getAccount().setToken(params.getSign() + "$" + params.getTimestamp());
                    getAccount().setUserId(userId);
                    loginSucceed("");
                }

            }

        });
    }

    /**
     * The keys appName, description, link and imageUrl are read from params, and a missing key is
     * passed on as null; the share result is only logged.
     */
    private void fbShare(HashMap<String, String> params) {
        PritalioPlatform.getInstance().fbShare(getActivity(), params.get("appName"), params.get("description"),
                params.get("link"), params.get("imageUrl"), new SocialNetworkUtil.Listener() {
                    @Override
                    public void done(String result) {
                        Log.i(TAG, "fbShare result: " + result);
                    }
                });
    }

    private void gotoServicePage() {
        PritalioPlatform.getInstance().gotoServicePage(getActivity());

    }

    private void gotoPritalioPage() {
        PritalioPlatform.getInstance().gotoPritalioPage(getActivity());

    }

    private void gotoBahamutPage() {
        PritalioPlatform.getInstance().gotoBahamutPage(getActivity());

    }

    private void gotoFunPage() {
        // The gotoFunPage action maps to the platform's gotoFunsPage call.
        PritalioPlatform.getInstance().gotoFunsPage(getActivity());
    }

    /**
     * params is not read here; this only hides the float view, whereas CloseFloatWindow destroys
     * it.
     */
    private void HideFloatWindow(HashMap<String, String> params) {
        PritalioPlatform.getInstance().pritalioHideFloatView(getActivity());

    }

    private void CloseFloatWindow(HashMap<String, String> params) {
        PritalioPlatform.getInstance().pritalioDestroyFloatView(getActivity());
    }

    /**
     * The five keys roleId, roleName, level, serverCode and userId are read from params, and any
     * missing key is passed as null. The float view receives them in the order user, server, role
     * id, level, APP_NAME, role name.
     */
    private void AfterCreateRole(HashMap<String, String> params) {
        Log.i(TAG, "after create Role...");
        String roleId = params.get("roleId");
        String roleName = params.get("roleName");
        String level = params.get("level");
        String serverCode = params.get("serverCode");
        String userid = params.get("userId");
        Log.i(TAG, "after create Role get params...");

        PritalioPlatform.getInstance().pritalioCreateFloatView(getActivity(), userid, serverCode, roleId, level, APP_NAME,
                roleName);
    }

    /**
     * The battery level as a percentage from 0 to 100, written by BatteryBroadcastReceiver and
     * read by the getBatteryRatio action.
     */
    private int RecentBatteryRatio = 0;
    /**
     * This is non-null only between registration in initImpl and clearing in onDestroy.
     */
    private BatteryBroadcastReceiver batteryReceiver;

    /**
     * It is an inner class so that it can update the enclosing instance's RecentBatteryRatio.
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                // If the extras are missing, level defaults to 0 and scale to 100, which gives a
                // ratio of 0.
                int scale = intent.getIntExtra("scale", 100);
                // Integer math truncates the result: level 45 with scale 50 gives 4500 / 50 = 90,
                // and level 1 with scale 3 gives 33.
                int newBatteryRatio = level * 100 / scale;

                // The stored value changes only when the new ratio differs by more than 2 points.
                // With 50 stored, 52 is ignored and 53 is stored, so a first real reading of 1 or
                // 2 leaves it at 0.
                if (Math.abs(newBatteryRatio - RecentBatteryRatio) > 2)
                    RecentBatteryRatio = newBatteryRatio;
            }
        }
    }

    @Override
    public String getChannelAppid() {
        // This returns the string constant "1", not the static int in EvatarConfigReader.
        return CHANNEL_APPID;
    }

}
