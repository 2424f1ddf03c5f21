/*
 * login, logout, pay and the channel's init are posted to the activity's UI thread, while
 * submitUserInfo and the lifecycle calls only log and signal completion on the caller's thread.
 * The state shared with the channel is the activity and callback stored by init, the current
 * Account, and the order id and description stored by pay. init must run before login, logout, pay
 * or any success report, since these use the activity or callback it stores.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.PayParams;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The channel framework. The game creates a channel's SDKBase, calls init on its activity with an
 * SDKCallBack, then login, logout, pay, submitUserInfo, customAction and the lifecycle calls;
 * the channel implements the hooks and reports back through initSucceed, loginSucceed,
 * logoutSucceed and paySucceed, which reach the game's SDKCallBack.
 */
public abstract class SDKBase {

    private static final String TAG = "SDKBase";

    /**
     * The moments at which the game reports its role.
     */
    public enum UserInfoType {
        CREATE_ROLE, ENTER_GAME, LEVEL_UP
    }

    private Activity mActivity;
    private SDKInterface.SDKCallBack mCallBack;
    /**
     * The channel fills this through getAccount before calling loginSucceed; logoutSucceed
     * replaces it with an empty one.
     */
    private Account mAccount = new Account();
    /**
     * Set by each pay and kept until the next one, so paySucceed logs the latest order's id.
     */
    private String mCommonOrderId;
    private String mCommonOrderMsg;

    /**************************** the game's side ***************************************/

    /**
     * Reads the channel's init parameters, then runs the channel's init on the UI thread.
     */
    public void init(Activity activity, SDKInterface.SDKCallBack callBack) throws IOException, JSONException {
        mActivity = activity;
        mCallBack = callBack;
        LogUtil.d(TAG, "init channel " + getChannelName() + "(" + getChannelId() + ") version " + getVersion());
        // Read on the calling thread before anything is posted; if it throws, mActivity and
        // mCallBack are already set but initImpl never runs.
        Map<String, Param> params = getConfigReader().read();
        LogUtil.d(TAG, "channel init params: " + params.size());
        setLogoImage();
        // runOnUiThread runs the task at once when init is called on the UI thread and queues it
        // otherwise, so initImpl may finish before or after init returns.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initImpl();
            }
        });
    }

    public void login() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoginImpl();
            }
        });
    }

    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogoutImpl();
            }
        });
    }

    /**
     * The game's order id is the common order id, its product description the common order message.
     */
    public void pay(PayParams payParams) {
        // Stored before posting, so doPayImpl reads this order's values unless another pay
        // replaces them first.
        mCommonOrderId = payParams.orderId;
        mCommonOrderMsg = payParams.productDesc;
        // OrderParams keeps the same PayParams object, so later changes the game makes to it show
        // through.
        final OrderParams orderParams = new OrderParams(payParams);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPayImpl(orderParams);
            }
        });
    }

    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, SDKInterface.CompleteCallBack completeCallBack) {
        LogUtil.d(TAG, "submitUserInfo " + userInfoType + ": " + userInfo);
        // The role is only logged; completion is signalled at once.
        complete(completeCallBack);
    }

    public abstract String customAction(String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActCallback);

    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        complete(callBack);
    }

    public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onCreate");
        complete(callBack);
    }

    /**
     * Returns whether the SDK used the key; the framework itself uses none.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onKeyDown " + keyCode);
        complete(callBack);
        return false;
    }

    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onNewIntent");
        complete(callBack);
    }

    public void onPause(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onPause");
        complete(callBack);
    }

    public void onRestart(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onRestart");
        complete(callBack);
    }

    public void onResume(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onResume");
        complete(callBack);
    }

    public void onStart(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onStart");
        complete(callBack);
    }

    public void onDestroy(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onDestroy");
        complete(callBack);
    }

    public void onStop(SDKInterface.CompleteCallBack callBack) {
        LogUtil.d(TAG, "onStop");
        complete(callBack);
    }

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelAppid();

    /**************************** the channel's side ***************************************/

    protected abstract String getVersion();

    /**
     * Called on init's calling thread, after the parameters are read.
     */
    protected abstract void setLogoImage();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    /**
     * The game hears of a login only when the channel calls loginSucceed.
     */
    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    /**
     * Runs on the UI thread; getCommonOrderId and getCommonOrderMsg give the same order's id and
     * description.
     */
    protected abstract void doPayImpl(OrderParams orderParams);

    protected Activity getActivity() {
        return mActivity;
    }

    protected Account getAccount() {
        return mAccount;
    }

    protected String getCommonOrderId() {
        return mCommonOrderId;
    }

    protected String getCommonOrderMsg() {
        return mCommonOrderMsg;
    }

    protected void initSucceed(String msg) {
        LogUtil.d(TAG, "initSucceed " + msg);
        // Uses the callback stored by init; a report before init throws NullPointerException.
        mCallBack.onInitSucceed(msg);
    }

    protected void loginSucceed(String msg) {
        LogUtil.d(TAG, "loginSucceed userId " + mAccount.getUserId());
        // The game receives the live Account, not a copy. Logout swaps in a new object, so the
        // reference the game holds keeps its values.
        mCallBack.onLoginSucceed(mAccount, msg);
    }

    /**
     * The logged-in account is dropped before the game hears it.
     */
    protected void logoutSucceed() {
        LogUtil.d(TAG, "logoutSucceed");
        mAccount = new Account();
        mCallBack.onLogoutSucceed();
    }

    protected void paySucceed(String msg) {
        LogUtil.d(TAG, "paySucceed " + mCommonOrderId);
        mCallBack.onPaySucceed(msg);
    }

    /**
     * A null callback is accepted, for callers that need no completion signal.
     */
    private void complete(SDKInterface.CompleteCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete();
        }
    }
}
