/*
 * Tests the OneStore payment flow through the game's SDK against GameServer: goods id lookup,
 * order at onestore_credit, the IapPlugin fake's payment, and sendStone with a receipt. Each test
 * initialises the platform with "onestore" and registers a listener that counts pay page closes in
 * closed; afterwards the plugin is set unpaid and the server's OneStore model is set back to
 * "development". Further tests cover the guest bind alert and products that end the flow before
 * payment.
 */
package com.pritalio.OneStorePayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.pritalio.OneStorePayment.helper.OneStoreRetryHelper;
import com.pritalio.entrance.PritalioPlatform;
import com.pritalio.example.GameScript;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.AccountActivity;
import com.pritalio.login.ui.fragment.BindAlertPay;
import com.pritalio.tools.SPUtil;
import com.skplanet.dodo.IapPlugin;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import testsupport.ServerTest;
import testsupport.Wait;

/** J19 and J21 (OneStore side), and the cases that start no payment. */
@RunWith(RobolectricTestRunner.class)
public class OneStorePaymentTest extends ServerTest {

    /**
     * Server paths for goods lookup, order and delivery; tests compare their recorded counts
     * before and after.
     */
    static final String GOODS = "/pay/onestore_getGoodsId.shtml";
    static final String CREDIT = "/pay/onestore_credit.shtml";
    static final String SEND = "/pay/onestore_sendStone.shtml";

    private GameScript game;
    private int closed;

    @Before
    public void start() throws Exception {
        game = new GameScript();
        // The first init of the process builds AppCore and ResConfigInfo: this one picks OneStore.
        PritalioPlatform.getInstance().init(game.activity, "onestore");
        game.init();
        // Replaces the close listener with one that only counts, so tests wait on closed.
        PritalioPlatform.getInstance().setPayPageCloseListener(game.activity, () -> closed++);
    }

    @After
    public void unpaid() throws Exception {
        // The paid flag and the server's model outlive a test, so both are put back here.
        IapPlugin.setPaid(false);
        GameServer.data().getJSONObject("oneStore").put("model", "development");
    }

    private void pay(String pid) throws Exception {
        game.sdk.pay(GameScript.payParams("10001", pid, "role01", 1));
    }

    @Test
    public void j19UnpaidClosesThePayPage() throws Exception {
        int sent = GameServer.received(SEND).size();
        pay("gem_60");
        // An unpaid purchase ends with the pay page closing, with nothing sent.
        Wait.until(() -> closed == 1);
        List<Map<String, String>> credit = GameServer.received(CREDIT);
        Map<String, String> order = credit.get(credit.size() - 1);
        assertEquals("gem_60", order.get("goodsId"));
        // Joined so one assert checks every fixed order field: user, role, server, game code,
        // currency and payment source.
        assertEquals("10001 role01 1 yjkrone KRW onestore", order.get("userId") + " " + order.get("creditId") + " "
                + order.get("serverCode") + " " + order.get("gameCode") + " " + order.get("moneyType") + " " + order.get("payFrom"));
        assertEquals(sent, GameServer.received(SEND).size());
    }

    @Test
    public void j19PaidIsCreditedAndLeavesTheRetryList() throws Exception {
        IapPlugin.setPaid(true);
        // The new order lands at the index equal to the count before paying.
        int credited = GameServer.creditedOrders().size();
        pay("gem_300");
        Wait.until(() -> closed == 1);
        String orderId = GameServer.creditedOrders().get(credited);
        Map<String, String> send = last(SEND);
        assertEquals(orderId, new JSONObject(send.get("developerPayload")).getString("orderId"));
        // The decoded receipt carries the order id as tid, the OneStore product id mapped for
        // gem_300, and a txid naming the development model.
        JSONObject receipt = receipt(send);
        assertEquals(orderId, receipt.getString("tid"));
        assertEquals("0910000002", receipt.getString("product_id"));
        assertTrue(receipt.getString("txid").startsWith("TX_development_"));
        assertEquals(game.activity.getString(R.string.IAP_sent_success), ShadowToast.getTextOfLatestToast());
        // A delivered purchase leaves no entry in the failed-order retry list.
        assertEquals(0, OneStoreRetryHelper.getInstance(game.activity).checkFailedOrderListLength());
    }

    @Test
    public void modeOtherThanDevelopmentOrReleaseFallsBackToRelease() throws Exception {
        // Any model other than development or release is treated as release, changing both the
        // product id and the txid prefix.
        GameServer.data().getJSONObject("oneStore").put("model", "beta");
        IapPlugin.setPaid(true);
        pay("gem_980");
        Wait.until(() -> closed == 1);
        JSONObject receipt = receipt(last(SEND));
        assertEquals("0910000003", receipt.getString("product_id"));
        assertTrue(receipt.getString("txid").startsWith("TX_release_"));
    }

    @Test
    public void j21UnboundGuestSeesTheBindAlertFirst() throws Exception {
        // Saving "mac" as the last login channel makes the player an unbound guest.
        SPUtil.saveSimpleInfo(game.activity, "Efun.db", "LAST_LOGIN_CHANNEL", "mac");
        int asked = GameServer.received(GOODS).size();
        pay("gem_60");
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("pay", next.getStringExtra("loginType"));
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        assertTrue(page.getLastFragment() instanceof BindAlertPay);
        // The bind alert comes before any goods lookup.
        assertEquals(asked, GameServer.received(GOODS).size());

        // Declining the bind finishes the page and the payment goes on to an order.
        page.getLastFragment().getView().findViewById(R.id.v3_not_bind_btn).performClick();
        assertTrue(page.isFinishing());
        Wait.until(() -> closed == 1);
        assertEquals("gem_60", last(CREDIT).get("goodsId"));
    }

    /** Paid, so a payment that started would reach sendStone; the loading dialog must not stay up. */
    @Test
    public void unknownPidEmptyMappingAndRefusedOrderStartNoPayment() throws Exception {
        IapPlugin.setPaid(true);
        JSONObject goods = GameServer.data().getJSONObject("oneStore").getJSONObject("goods");
        // An empty mapping is added so an empty product id is tried along with an unknown one.
        goods.put("gem_free", "");
        int asked = GameServer.received(GOODS).size();
        int ordered = GameServer.received(CREDIT).size();
        int sent = GameServer.received(SEND).size();
        for (String pid : new String[] {"gem_unknown", "gem_free"}) {
            pay(pid);
            // Each attempt must hide its loading dialog before the next starts.
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(ordered, GameServer.received(CREDIT).size());
        Wait.until(() -> closed == 2); // the game hears the pay page close each time

        // The server stops selling gem_60 after it has handed out the mapping, before the order
        // (the main looper, which sends the order, does not run meanwhile).
        pay("gem_60");
        // Polls with Thread.sleep rather than Wait so the main looper stays still; asked + 3
        // counts the two lookups above plus this one, with a 10 second limit.
        long end = System.currentTimeMillis() + 10000;
        while (GameServer.received(GOODS).size() < asked + 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Removing the mapping now makes the order request for gem_60 refused.
        String mapped = (String) goods.remove("gem_60");
        try {
            // Waits for the refused order and the hidden dialog, then 500 ms more so a late
            // delivery would show.
            Wait.until(() -> GameServer.received(CREDIT).size() == ordered + 1 && !ShadowDialog.getLatestDialog().isShowing());
            Wait.settle(500);
        } finally {
            // Restores the mapping and drops gem_free so later tests see the original goods.
            goods.put("gem_60", mapped);
            goods.remove("gem_free");
        }
        assertEquals(sent, GameServer.received(SEND).size());
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = GameServer.received(path);
        return list.get(list.size() - 1);
    }

    private static JSONObject receipt(Map<String, String> send) throws Exception {
        // receiptData is JSON holding result.receipt, a Base64 string that decodes to UTF-8 JSON.
        String receipt = new JSONObject(send.get("receiptData")).getJSONObject("result").getString("receipt");
        return new JSONObject(new String(Base64.decode(receipt, Base64.DEFAULT), "UTF-8"));
    }
}
