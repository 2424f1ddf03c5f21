/*
 * Runs one session in order: init, custom actions around a simulated battery broadcast, login up
 * to the account screen, a role report, a purchase answered through InAppBillingService, a pause
 * and resume, then logout. Work that the SDK posts to the UI thread gets time through Wait.settle
 * or Wait.until before its effects are read.
 */
package com.pritalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.UserInfo;
import com.pritalio.login.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.ServerTest;
import testsupport.Wait;

/**
 * The start: runs the game's part under Robolectric against the server replacement (started by
 * ServerTest) and prints what the game hears. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample extends ServerTest {

    @Test
    public void start() throws Exception {
        GameScript game = new GameScript();
        game.init();
        // Lets initImpl, which is posted to the UI thread, finish before the custom actions.
        Wait.settle(1500);

        game.customAction("getChannelID");
        game.customAction("getChannelName");
        game.customAction("getAppId");
        // Reports level 57 of scale 100, then waits 100 ms for the receiver before asking for the
        // ratio.
        game.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        Wait.settle(100);
        game.customAction("getBatteryRatio");

        game.sdk.login();
        Wait.settle(200);
        // Robolectric records the started intent instead of launching it, so the login activity is
        // built by hand from that same intent.
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        System.out.println("login opens: " + next.getComponent().getClassName() + " loginType=" + next.getStringExtra("loginType"));
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        System.out.println("login page: " + login.getLastFragment().getClass().getSimpleName());

        game.sdk.submitUserInfo(SDKBase.UserInfoType.ENTER_GAME, new UserInfo("role01", "Hero", "10", 1),
                () -> System.out.println("submitUserInfo complete"));

        game.sdk.pay(GameScript.payParams("10001", "gem_60", "role01", 1));
        // pay posts its work, so the test waits until the purchase screen's IntentSender request
        // has been recorded.
        Wait.until(() -> shadowOf(game.activity).getLastIntentSenderRequest() != null);
        // The Play Store's purchase screen answers; the game hands its activity results on.
        InAppBillingService store = InAppBillingService.bind(game.activity);
        game.sdk.onActivityResult(10001, store.getScreenResultCode(), store.getScreenResultData(), null);
        Wait.settle(300);
        System.out.println("pay: the user is told: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The activity steps through pause and stop first, then the SDK hears each step, as it
        // would from a game forwarding its own callbacks.
        game.controller.pause().stop();
        game.sdk.onPause(null);
        game.sdk.onStop(null);
        game.controller.start().resume();
        game.sdk.onStart(null);
        game.sdk.onResume(null);
        game.sdk.logout();
        Wait.settle(100);
        System.out.println("the game heard " + game.heard.size() + " callbacks");
    }
}
