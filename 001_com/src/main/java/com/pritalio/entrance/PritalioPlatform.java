/*
 * Acts as the single entry point a game calls. It sets up helper singletons and third-party SDKs,
 * routes purchases to Google or OneStore by the platform string given to init, forwards activity
 * lifecycle calls to Chartboost and the floating window, and opens login, share and web pages.
 * init must run first, with an Activity, because later calls read the AppCore and ResConfigInfo
 * singletons that utilInit fills. The shared state is the lazily created instance, the static
 * hadReportedFBActive flag, and AccountActivity's static login flag, which pritalioLogin sets and
 * pritalioOnStop clears.
 */
package com.pritalio.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.pritalio.ApiUtil.http.HttpUtilNew;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.SocialNetwork.util.SocialNetworkUtil;
import com.pritalio.FloatWindow.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.GWalletPayment.consumeretry.GWalletConsumeRetry;
import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.OneStorePayment.helper.CheckOneStoreFailedOrder;
import com.pritalio.login.AccountActivity;
import com.pritalio.login.api.APIAnnouncementOpen;
import com.pritalio.login.ui.base.OnLoginListener;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.payPageClose.PayPageCloseListener;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.permission.GetSystemAlertWindowUtil;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.AppInfo;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.GoogleAdUtil;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.ScreenUtil;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import org.json.JSONObject;

/**
 * 扳手Android SDK API
 *
 */
public class PritalioPlatform {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static PritalioPlatform instance = null;
    /**
     * Static, so Facebook activation is reported once per process even when pritalioAds runs again.
     */
    private static boolean hadReportedFBActive = false;

    private PritalioPlatform() {

    }

    /**
     * Every call after the first returns the same object, so all callers share one platform.
     */
    public static PritalioPlatform getInstance() {
        if (PritalioPlatform.instance != null) {
            return PritalioPlatform.instance;
        } else {
            PritalioPlatform.instance = new PritalioPlatform();
            return PritalioPlatform.instance;
        }
    }

    /**
     * ctx must be an Activity, because utilInit, pritalioAds and sdkInit all cast it. utilInit runs
     * first so that AppCore and ResConfigInfo receive the context and platform before the later
     * steps read ResConfigInfo.
     */
    public void init(Context ctx, String platform) {
        // The Facebook SDK is initialized with the application context before the other steps, so
        // the AppEventsLogger call in pritalioAds runs after it.
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        utilInit(ctx, platform);

        //刷新URL
        OUOpenURL.init();
        pritalioAds((Activity) ctx);
        sdkInit(ctx);

        // The announcement request is asynchronous, so init returns before its result is stored.
        saveSysAnnouncement(ctx);
    }

    /**
     * 各种SDK载入
     */
    private void sdkInit(Context context) {
        //支付功能初始化
        InitGooglePayment.init(context);
        // The returned instance is not kept here and is built with the application context, not
        // the activity.
        GWalletConsumeRetry.getInstance(context.getApplicationContext());
        InitOneStorePayment.init(context);

        //广告功能初始化
        PritalioLogUtil.logD("Chartboost id=" + ResConfigInfo.getInstance().getChartboostId());
        // The Chartboost id and signature come from ResConfigInfo, which utilInit has already set
        // up, and Chartboost needs the context to be an Activity.
        Chartboost.startWithAppId(((Activity) context), ResConfigInfo.getInstance().getChartboostId()
                , ResConfigInfo.getInstance().getChartboostSignature());
        Chartboost.onCreate(((Activity) context));

        // Reports a conversion with the value "0.00" and the final argument false on every call to
        // init.
        AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext()
                , ResConfigInfo.getInstance().getAdwordsConversionId()
                , ResConfigInfo.getInstance().getAdwordsConversionLabel(), "0.00", false);
    }

    /**
     * 广告，内购数据上报功能初始化
     */
    public void pritalioAds(Activity activity) {
        //FB activateApp
        if (!hadReportedFBActive) {
            // The flag is set before the call, so a repeated pritalioAds skips this step even if
            // the first activation did not finish.
            hadReportedFBActive = true;
            AppEventsLogger.activateApp(activity.getApplicationContext(), ResConfigInfo.getInstance().getFBApplicationId());
        }
        //AppsFlyer
        AppsFlyerLib.getInstance().setCustomerUserId("My-Unique-ID");
        AppsFlyerLib.getInstance().setCurrencyCode("USD");
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "YOUR_APPSFLYER_DEV_KEY");

        // The advertising id is read on a background thread because it cannot be returned here. It
        // is stored in the "Efun.db" preferences under EFUN_GOOGLE_ADVERTISING_ID, and an empty or
        // null id leaves any earlier value in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checking for the class first lets apps built without Play services skip the
                // lookup instead of failing.
                if (existClass("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
                    String advertisingId = GoogleAdUtil.getAdvertisingId(activity.getApplicationContext());
                    if (!TextUtils.isEmpty(advertisingId)) {
                        SPUtil.saveSimpleInfo(activity.getApplicationContext(), "Efun.db"
                                , "EFUN_GOOGLE_ADVERTISING_ID", advertisingId);
                    }
                }
            }
        }).start();
    }

    /**
     * Class.forName loads and initializes the named class. Only ClassNotFoundException is caught
     * and turned into false with a warning, so other loading errors propagate to the caller.
     */
    private boolean existClass(String className) {
        boolean ret = false;
        try {
            Class.forName(className);
            ret = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = false;
            Log.w("pritalio", "not include google-play-services.jar");
        }
        return ret;
    }

    /**
     * Only a call made while the flag is false starts AccountActivity. Later calls are ignored
     * until the flag is cleared, and their listener is not stored.
     */
    public void pritalioLogin(Context ctx, String loginType,
                            OnLoginListener onLoginListener) {
        // The static flag stops a second login page from opening while one is already open.
        // pritalioOnStop clears it again.
        if (!AccountActivity.isIntoLoginPage) {
            AccountActivity.isIntoLoginPage = true;

            // The listener lives in a static field, so the login page reports to whichever call
            // last opened it.
            AccountActivity.onLoginListener = onLoginListener;
            Intent intent = new Intent(ctx, AccountActivity.class);
            intent.putExtra("loginType", loginType);
            ctx.startActivity(intent);
        }
    }


    /**
     * The share result arrives through the listener, which relies on onActivityResult forwarding
     * results to SocialNetworkUtil.
     */
    public void fbShare(Activity activity, String appName, String description, String link, String imageUrl, SocialNetworkUtil.Listener listener) {
        SocialNetworkUtil.getInstance().doShare(activity, appName, description, link, imageUrl, listener);
    }



    public void pritalioPayment(Context ctx, String userId, String roleId, String serverCode
            , String efunRole, String efunLevel, String remark, String sku) {
        // The platform string is the one given to init and held by AppCore. Only "android" and
        // "onestore" start a purchase, any other value does nothing, and a null value makes the
        // String switch throw NullPointerException.
        switch (AppCore.getInstance().getPlatform()) {
            case "android":
                pritalioGooglePayment(ctx, userId, roleId, serverCode
                        , efunRole, efunLevel, remark, sku);
                break;
            case "onestore":
                // For OneStore, sku is passed through as the product id.
                pritalioOneStorePayment(ctx, userId, roleId, serverCode
                        , efunRole, efunLevel, remark, sku);
                break;
        }
    }

    private void pritalioGooglePayment(Context ctx, String userId, String roleId, String serverCode
            , String efunRole, String efunLevel, String remark, String sku) {
        PritalioLogUtil.logD("PritalioPlatform: pritalioGooglePayment");
        // InitGooglePayment.init was already called from sdkInit, and it runs again before each
        // Google purchase.
        InitGooglePayment.init(ctx);
        InitGooglePayment.getInstance().initPurchaseWithBindAlert(ctx, userId
                , roleId, serverCode, efunRole, efunLevel, remark, sku);
    }

    private void pritalioOneStorePayment(Context ctx, String userId, String roleId, String serverCode
            , String efunRole, String efunLevel, String remark, String pid) {
        PritalioLogUtil.logD("PritalioPlatform: pritalioOneStorePayment");
        // Starts the failed-order checker's timer before the purchase begins.
        CheckOneStoreFailedOrder checkOrder = CheckOneStoreFailedOrder.getInstance(ctx);
        checkOrder.setTimer();

        // Unlike the Google path, no context is passed to the OneStore purchase.
        InitOneStorePayment.getInstance().initPurchaseWithBindAlert(userId
                , roleId, serverCode, efunRole, efunLevel, remark, pid);
    }

    //浮动窗体开始
    public void pritalioCreateFloatView(Context ctx, String uid, String serverCode, String roleId
            , String level, String appName, String roleName)
    {
        PritalioPlatformFloatViewManager.getInstance().pritalioCreateFloatView(ctx, uid, serverCode, roleId
                , level, appName, roleName);
    }

    public void pritalioDestroyFloatView(Context context) {
        PritalioPlatformFloatViewManager.getInstance().pritalioDestroyFloatView(context);
    }

    /**
     * Hiding uses the same pause-and-stop call as the lifecycle methods, and showing uses the same
     * resume call as pritalioOnResume.
     */
    public void pritalioHideFloatView(Context context) {
        PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
    }

    public void pritalioShowFloatView(Context context){
        PritalioPlatformFloatViewManager.getInstance().pritalioResumeFloatView(context);
    }
    //浮动窗体结束


    /**
     * 必须在Activity中调用
     */
    public void pritalioOnStart(Context context) {
        Chartboost.onStart((Activity)context);
    }

    /**
     * 必须在Activity中调用
     */
    public void pritalioOnPause(Context context) {

        Chartboost.onPause((Activity)context);
        // pritalioOnPause, pritalioOnStop and pritalioOnDestroy all make this same float-view
        // call.
        PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
    }

    /**
     * 必须在Activity中调用
     */
    public void pritalioOnStop(Context context) {

        Chartboost.onStop ((Activity)context);
        PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
        // Resetting the flag lets pritalioLogin open the login page again after this activity stops.
        AccountActivity.isIntoLoginPage = false;
    }

    /**
     * 必须在Activity中调用
     */
    public void pritalioOnResume(Context context) {
        Chartboost.onResume((Activity)context);
        PritalioPlatformFloatViewManager.getInstance().pritalioResumeFloatView(context);

        PritalioLogUtil.logD("pritalioOnResume");

        // The overlay permission is checked on every resume. Each resume without the permission
        // therefore starts the request again.
        GetSystemAlertWindowUtil.init(context);
        if (!GetSystemAlertWindowUtil.getInstance().canDrawOverlays()) {
            GetSystemAlertWindowUtil.getInstance().toOpenSystemAlertWindowPremission();
        }
    }

    /**
     * 必须在Activity中调用
     */
    public void pritalioOnDestroy(Context context) {
        Chartboost.onDestroy ((Activity)context);
        PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(context);
    }

    /**
     * 设置关闭订单支付页面后的回调
     * @param ctx
     */
    public void setPayPageCloseListener(Context ctx, PayPageCloseListener listener) {
        // The listener is set on the PayPageCloseReporter obtained for this context, not on this
        // class.
        PayPageCloseReporter.getInstance(ctx).setListener(listener);
    }



    /**
     * Order matters here. The HTTP and resource helpers get the context first, then each singleton
     * is created with it. ScreenUtil's cast means the context must be an Activity.
     */
    private void utilInit(Context context, String platform) {
        HttpUtilNew.setContext(context);
        ResourceUtil.init(context);

        OSInfo.getInstance(context);
        AppInfo.getInstance(context);
        AppCore.getInstance(context, platform);
        ResConfigInfo.getInstance(context, platform);
        ScreenUtil.getInstance((Activity) context);


    }

    private void saveSysAnnouncement(Context context) {
        APIAnnouncementOpen api = new APIAnnouncementOpen();
        api.asyncExecute(new RestGetJson.Listener() {
            @Override
            public void done(JSONObject result) {
                // A missing code defaults to "9999" and so takes the clearing branch. For example,
                // {"code":"1000"} without an activityUrl stores "", and {"code":"2000"} also
                // stores "".
                String code = result.optString("code", "9999");
                if ("1000".equals(code)) {
                    String activityUrl = result.optString("activityUrl", "");
                    SPUtil.saveSimpleInfo(context, "Efun.db"
                            , "SYSTEM_ANNOUNCEMENT_URL", activityUrl);
                } else {
                    SPUtil.saveSimpleInfo(context, "Efun.db"
                            , "SYSTEM_ANNOUNCEMENT_URL", "");
                }
            }
        });

    }

    private void gotoWebPage(Context context, String url) {
        // ACTION_VIEW lets the system pick an app for the URL. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public void gotoFunsPage(Context context) {
        String url = OUOpenURL.getUrl(OUOpenURL.Type.funs);
        // An empty URL from OUOpenURL opens nothing. The same check guards the bahamut and
        // pritalio pages.
        if (url.length() != 0) {
            gotoWebPage(context, url);
        }
    }

    public void gotoBahamutPage(Context context) {
        String url = OUOpenURL.getUrl(OUOpenURL.Type.bahamut);
        if (url.length() != 0) {
            gotoWebPage(context, url);
        }
    }

    public void gotoPritalioPage(Context context) {
        String url = OUOpenURL.getUrl(OUOpenURL.Type.pritalio);
        if (url.length() != 0) {
            gotoWebPage(context, url);
        }
    }


    public void gotoServicePage(Context context) {
        // The service page goes through the float-view manager's question handler rather than an
        // OUOpenURL address.
        PritalioPlatformFloatViewManager.getInstance().onClickedAskQuestion();
    }

    /**
     * 必须在Activity中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers get every result, social first and then Google. Each is expected to ignore
        // request codes that are not its own.
        SocialNetworkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        InitGooglePayment.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

}
