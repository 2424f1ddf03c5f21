package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.chartboost.sdk.Chartboost;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.pritalio.GWalletPayment.googleWalletPayment.InitGooglePayment;
import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.example.GameScript;
import com.pritalio.login.AccountActivity;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.tools.AppCore;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.ServerTest;
import testsupport.Wait;

/** J1 to J5: EvatarSDK's own jobs, driven as the game drives it. */
@RunWith(RobolectricTestRunner.class)
public class EvatarSDKTest extends ServerTest {

    /**
     * Runs init without waiting; tests that need its background work wait for it themselves.
     */
    private GameScript started() throws Exception {
        GameScript game = new GameScript();
        game.init();
        return game;
    }

    @Test
    public void initSetsUpEveryPartAndTellsTheGame() throws Exception {
        GameScript game = started();
        // Waits for both the announcement URL saved under Efun.db and the funs URL, so every
        // assert below reads settled values.
        Wait.until(() -> !SPUtil.getSimpleString(game.activity, "Efun.db", "SYSTEM_ANNOUNCEMENT_URL").isEmpty()
                && !OUOpenURL.getUrl(OUOpenURL.Type.funs).isEmpty());

        // The init report is the first thing the game hears.
        assertEquals("init succeeded: sdk init success info", game.heard.get(0));
        assertEquals("yjkr", ResConfigInfo.getInstance().getGameCode());
        assertEquals("http://127.0.0.1:18080/login/", ResConfigInfo.getInstance().getLoginPreferredUrl());
        assertEquals("1.0", AppCore.getInstance().getVersionName());
        assertEquals("android", AppCore.getInstance().getPlatform());
        assertNotNull(InitGooglePayment.getInstance());
        assertNotNull(InitOneStorePayment.getInstance());
        // The ids are compared with the string resources, so the test follows whatever the
        // resources hold.
        assertEquals(ResourceUtil.getString("pritalioChartboostId"), Chartboost.getAppId());
        assertEquals(ResourceUtil.getString("pritalioAdwordsConversionId"), AdWordsConversionReporter.getConversionId());
        // Push stays off until enablePushNotification turns it on.
        assertFalse(PushManager.isPushEnabled(game.activity));
    }

    @Test
    public void customActionAnswersAndBatteryFollowsBigChangesOnly() throws Exception {
        GameScript game = started();
        assertEquals("1", game.customAction("getChannelID"));
        assertEquals("Kr_PlayStore", game.customAction("getChannelName"));
        assertEquals("1", game.customAction("getAppId"));
        // An unknown action answers "true".
        assertEquals("true", game.customAction("noSuchAction"));

        battery(game, 50);
        assertEquals("50", game.customAction("getBatteryRatio"));
        // 52 differs from the kept 50 by 2 and is ignored, while 40 differs by 10 and is taken, so
        // changes of 2 are ignored and changes of 10 are followed.
        battery(game, 52);
        assertEquals("50", game.customAction("getBatteryRatio"));
        battery(game, 40);
        assertEquals("40", game.customAction("getBatteryRatio"));
    }

    private void battery(GameScript game, int level) {
        game.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        // Gives the battery receiver 50 ms before the next question.
        Wait.settle(50);
    }

    @Test
    public void lifecycleReachesAdsOverlayQuestionAndLoginGate() throws Exception {
        GameScript game = started();
        game.sdk.onStart(null);
        // getLastCall names the last lifecycle method the ads library was handed.
        assertEquals("onStart", Chartboost.getLastCall());
        game.sdk.onPause(null);
        assertEquals("onPause", Chartboost.getLastCall());

        game.sdk.onResume(null);
        assertEquals("onResume", Chartboost.getLastCall());
        // By now a dialog shows the system_alert_window_dialog_message text.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        assertEquals(ResourceUtil.getString("system_alert_window_dialog_message"),
                org.robolectric.Shadows.shadowOf(question).getMessage().toString());

        game.sdk.login();
        Wait.settle(50);
        // login raises isIntoLoginPage, and onStop lowers it again.
        assertTrue(AccountActivity.isIntoLoginPage);
        game.sdk.onStop(null);
        assertEquals("onStop", Chartboost.getLastCall());
        assertFalse(AccountActivity.isIntoLoginPage);
        game.sdk.onDestroy(null);
        assertEquals("onDestroy", Chartboost.getLastCall());
    }

    @Test
    public void pushTurnsOnWithTheManifestKeyAndOff() throws Exception {
        GameScript game = started();
        // Passes EnablePush=true; the API key then comes from the manifest and the status bar icon
        // from the drawable v2_floating_btn_icon.
        game.customAction("enablePushNotification", "EnablePush", "true");
        assertTrue(PushManager.isPushEnabled(game.activity));
        assertEquals("baiduPushKey01", PushManager.getApiKey());
        assertEquals(ResourceUtil.findDrawableIdByName("v2_floating_btn_icon"),
                PushManager.getNotificationBuilder().getStatusbarIcon());

        game.customAction("enablePushNotification", "EnablePush", "false");
        assertFalse(PushManager.isPushEnabled(game.activity));
    }

    @Test
    public void logoutIsHeard() throws Exception {
        GameScript game = started();
        game.sdk.logout();
        Wait.settle(50);
        // Logout's report is the latest callback heard.
        assertEquals("logout succeeded", game.heard.get(game.heard.size() - 1));
    }
}
