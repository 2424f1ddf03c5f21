/*
 * Tests the Google Play purchase flow through the game's SDK: GameServer is asked for the goods id
 * and an order, the fake store's purchase screen is launched, and a paid answer is sent to
 * sendStone, consumed and credited. pay() starts a purchase and returns the bound billing service
 * once the screen's launch is seen; answer() passes that service's result back through
 * onActivityResult as the game would. setUp wraps the pay-page-close listener so closes counts
 * every close. alert(), waitAlert() and closeAlert() read and dismiss message alerts. Billing
 * behaviour is switched by static calls on InAppBillingService, undone after each test.
 */
package com.pritalio.GWalletPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.pritalio.GWalletPayment.googlepay.efuntask.EndFlag;
import com.pritalio.example.GameScript;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.AccountActivity;
import com.pritalio.login.ui.fragment.BindAlertPay;
import com.pritalio.login.ui.fragment.BindFragment;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.tools.SPUtil;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import testsupport.ServerTest;
import testsupport.Wait;

/** J17 Google Play payment, J18 its consume retry, J21 the bind alert before a guest pays. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends ServerTest {

    /**
     * Order request; its count shows whether a purchase reached the order step.
     */
    private static final String CREDIT = "/pay/googlePlay_credit.shtml";
    /**
     * Where a paid purchase is delivered; its count shows whether anything was sent.
     */
    private static final String SEND_STONE = "/pay/googlePlay_sendStone.shtml";

    private GameScript game;
    private int closes;

    @Before
    public void setUp() throws Exception {
        game = new GameScript();
        game.init();
        // The game's listener (EvatarSDK.payPageClose) is the one set at init; count its calls.
        Field f = PayPageCloseReporter.class.getDeclaredField("listener");
        f.setAccessible(true);
        assertSame(game.sdk, f.get(PayPageCloseReporter.getInstance()));
        // The replacement counts and still forwards to game.sdk.payPageClose, so the game keeps
        // hearing every close.
        PayPageCloseReporter.getInstance().setListener(() -> {
            closes++;
            game.sdk.payPageClose();
        });
    }

    @After
    public void tearDown() {
        // setPaid and setAvailable are called on the class, so their settings are reset here
        // rather than carried into the next test.
        InAppBillingService.reset();
    }

    /** Pays for sku from the game and waits until the store's purchase screen is launched. */
    private InAppBillingService pay(String sku) throws Exception {
        // A different request object afterwards means this purchase launched its screen, not an
        // earlier one.
        IntentSenderRequest before = shadowOf(game.activity).getLastIntentSenderRequest();
        game.sdk.pay(GameScript.payParams("10001", sku, "role01", 1));
        Wait.until(() -> shadowOf(game.activity).getLastIntentSenderRequest() != before);
        // Bound after the launch so the returned service holds this purchase's screen result.
        return InAppBillingService.bind(game.activity);
    }

    /** The purchase screen's answer, handed on as the game does. */
    private void answer(InAppBillingService s) {
        // 10001 is the request code the purchase flow answers to; iabHelperHandlesEachScreenAnswer
        // shows a result under 64206 is passed over.
        game.sdk.onActivityResult(10001, s.getScreenResultCode(), s.getScreenResultData(), null);
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is an AlertDialog, so it is excluded to keep loading spinners from
        // counting; null means no message alert is showing.
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? String.valueOf(shadowOf(d).getMessage()) : null;
    }

    private static String waitAlert() {
        Wait.until(() -> alert() != null);
        return alert();
    }

    private static void closeAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, such as the pay page close, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> owned(InAppBillingService s) {
        // Purchases the fake store still holds; consuming a purchase removes it from this list.
        return s.getPurchases("com.pritalio.korea.sdk").getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = GameServer.received(path);
        // Expects at least one request at the path.
        return list.get(list.size() - 1);
    }

    @Test
    public void unpaidPurchaseTellsTheUserAndClosesThePayPage() throws Exception {
        int sends = GameServer.received(SEND_STONE).size();
        InAppBillingService s = pay("gem_60");
        // The goods lookup carries the game code, and the order carries the pay parameters plus
        // device id and game version.
        assertEquals("yjkr", last("/pay/googlePlay_getGoodsId.shtml").get("gameCode"));
        Map<String, String> order = last(CREDIT);
        assertEquals("10001", order.get("userId"));
        assertEquals("gem_60", order.get("goodsId"));
        assertEquals("role01", order.get("creditId"));
        assertEquals("1", order.get("serverCode"));
        assertEquals("9774d56d682e549c", order.get("androidid"));
        assertEquals("1.0", order.get("gameVersion"));
        answer(s);
        // The unpaid answer appears in the alert as code 1 and ends the flow.
        assertEquals("The purchase was not completed. (1)", waitAlert());
        assertTrue(EndFlag.isEndFlag());
        // The pay page closes only when the alert is dismissed: 0 before, 1 after, and nothing is
        // sent.
        assertEquals(0, closes);
        closeAlert();
        assertEquals(1, closes);
        assertEquals(sends, GameServer.received(SEND_STONE).size());
    }

    @Test
    public void paidPurchaseIsSentConsumedAndCredited() throws Exception {
        InAppBillingService.setPaid(true);
        InAppBillingService s = pay("gem_300");
        answer(s);
        Wait.until(() -> closes == 1);
        Map<String, String> sent = last(SEND_STONE);
        // purchaseData is JSON whose developerPayload is itself a JSON string, so it is parsed
        // twice to reach orderId and ggmid.
        JSONObject payload = new JSONObject(new JSONObject(sent.get("purchaseData")).getString("developerPayload"));
        String orderId = payload.getString("orderId");
        assertEquals(orderId, GameServer.creditedOrders().get(GameServer.creditedOrders().size() - 1));
        assertTrue(payload.getString("ggmid").startsWith("GM"));
        // A first delivery carries no retry parameter; the purchase is consumed and no alert
        // shows.
        assertNull(sent.get("retry"));
        assertTrue(owned(s).isEmpty());
        assertNull(alert());
    }

    @Test
    public void lostServerReplyShowsBuyFailAndTheRetryCreditsOnce() throws Exception {
        InAppBillingService.setPaid(true);
        InAppBillingService s = pay("gem_980");
        // The server credits the order but its reply is lost (it fails after crediting).
        Object messages = GameServer.data().remove("messages");
        try {
            answer(s);
            assertEquals("The purchase could not be credited this time. It will be credited when the game connects again.",
                    waitAlert());
        } finally {
            GameServer.data().put("messages", messages);
        }
        List<String> credited = GameServer.creditedOrders();
        String orderId = credited.get(credited.size() - 1);
        // The purchase stays owned because its delivery counted as failed.
        assertEquals(1, owned(s).size());
        int sends = GameServer.received(SEND_STONE).size();
        // Dismissing the alert starts the retry: one more sendStone tagged "yjkr_retry", the
        // purchase consumed, and the credited list unchanged, so the order is credited once.
        closeAlert();
        assertEquals(1, closes);
        Wait.until(() -> owned(s).isEmpty());
        assertEquals(sends + 1, GameServer.received(SEND_STONE).size());
        assertEquals("yjkr_retry", last(SEND_STONE).get("retry"));
        assertEquals(credited, GameServer.creditedOrders());
        assertEquals(orderId, credited.get(credited.size() - 1));
    }

    @Test
    public void unboundGuestIsAskedToBindFirst() throws Exception {
        // Saving "mac" as the last login channel makes this player the unbound guest the pay check
        // stops.
        SPUtil.saveSimpleInfo(game.activity, "Efun.db", "LAST_LOGIN_CHANNEL", "mac");
        // Runs the bind choice first, then the decline; each round compares with the order count
        // taken at its start.
        for (boolean bind : new boolean[] {true, false}) {
            int orders = GameServer.received(CREDIT).size();
            game.sdk.pay(GameScript.payParams("10001", "gem_60", "role01", 1));
            // Idling lets the pay call start the account page.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(game.activity).getNextStartedActivity();
            assertEquals("pay", next.getStringExtra("loginType"));
            AccountActivity page = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
            assertTrue(page.getLastFragment() instanceof BindAlertPay);
            if (bind) {
                page.findViewById(R.id.v3_bind_btn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(page.getLastFragment() instanceof BindFragment);
                // Choosing to bind opens BindFragment and places no order.
                assertEquals(orders, GameServer.received(CREDIT).size());
            } else {
                IntentSenderRequest before = shadowOf(game.activity).getLastIntentSenderRequest();
                // Declining finishes the page and lets the purchase go on: one new order and a new
                // store launch.
                page.findViewById(R.id.v3_not_bind_btn).performClick();
                assertTrue(page.isFinishing());
                Wait.until(() -> shadowOf(game.activity).getLastIntentSenderRequest() != before);
                assertEquals(orders + 1, GameServer.received(CREDIT).size());
            }
        }
    }

    @Test
    public void setupFailureAndServerErrorsShowTheirTexts() throws Exception {
        // With billing unavailable the purchase stops at setup and shows its alert; dismissing it
        // counts one close.
        InAppBillingService.setAvailable(false);
        game.sdk.pay(GameScript.payParams("10001", "gem_60", "role01", 1));
        assertEquals("Google Play payment is not available on this device.", waitAlert());
        closeAlert();
        assertEquals(1, closes);
        // Billing works again: the next purchase goes on.
        InAppBillingService.setAvailable(true);
        // pay() returns only once the store screen launches, proving billing works again.
        pay("gem_60");

        // With the server stopped, the goods request gets no proper answer: an alert plus the
        // timeout toast.
        GameServer.stop();
        game.sdk.pay(GameScript.payParams("10001", "gem_60", "role01", 1));
        assertEquals("The payment server did not answer properly. Please try again later.", waitAlert());
        assertEquals("The network timed out. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditRefusalAndSendStoneRefusalShowTheServersMessage() throws Exception {
        game.sdk.pay(GameScript.payParams("10001", "gem_1", "role01", 1));
        // The server refuses gem_1, and its own message is shown as the flow ends.
        assertEquals("This item is not on sale.", waitAlert());
        assertTrue(EndFlag.isEndFlag());
        closeAlert();

        InAppBillingService.setPaid(true);
        InAppBillingService s = pay("gem_60");
        // The server lost its orders ("efun" state: the server's message is shown).
        GameServer.stop();
        // Restarting on the same port gives the SDK a server that knows no orders, so sendStone is
        // refused with its message.
        GameServer.start(GameServer.DEFAULT_PORT);
        answer(s);
        assertEquals("The order does not exist.", waitAlert());
        // Nothing is credited, and the purchase stays owned.
        assertTrue(GameServer.creditedOrders().isEmpty());
        assertEquals(1, owned(s).size());
    }

    @Test
    public void iabHelperHandlesEachScreenAnswer() throws Exception {
        // Cancelled (-1005): only logged, the flow ends.
        pay("gem_60");
        // A cancelled result ends the flow with no alert.
        game.sdk.onActivityResult(10001, Activity.RESULT_CANCELED, null, null);
        assertTrue(EndFlag.isEndFlag());
        assertNull(alert());
        // Unknown result code, and OK without data.
        pay("gem_300");
        // 5 is neither OK nor cancelled, so it is reported as an unknown response.
        game.sdk.onActivityResult(10001, 5, null, null);
        assertEquals("Unknown purchase response.", waitAlert());
        closeAlert();
        pay("gem_980");
        game.sdk.onActivityResult(10001, Activity.RESULT_OK, null, null);
        assertEquals("Null data in IAB result", waitAlert());
        closeAlert();
        // Another request's result leaves the purchase waiting; a second answer is ignored.
        InAppBillingService.setPaid(true);
        InAppBillingService s = pay("gem_60");
        int sends = GameServer.received(SEND_STONE).size();
        // A result under another request code sends nothing and leaves this purchase waiting for
        // its own answer.
        game.sdk.onActivityResult(64206, Activity.RESULT_OK, new Intent(), null);
        assertEquals(sends, GameServer.received(SEND_STONE).size());
        answer(s);
        Wait.until(() -> owned(s).isEmpty());
        // A second answer after consumption is ignored: after 300 ms there is still one delivery.
        answer(s);
        Wait.settle(300);
        assertEquals(sends + 1, GameServer.received(SEND_STONE).size());
    }
}
