/*
 * Tests the OneStore retry list, which holds payment orders whose server answer has not come back,
 * the timer that resends them, and the converter that parses purchase replies. Each test starts
 * the scripted game on the "onestore" platform. The list is read and rewritten directly in its
 * SharedPreferences file, as a JSON array under "JSONString", so entries can be aged without
 * waiting. GameServer records every request to the send-stone path, so sends and resends are
 * counted as growth from a count taken before the action. The @After step turns the plugin's paid
 * flag off so one test's purchase does not leak into the next.
 */
package com.pritalio.OneStorePayment.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.pritalio.OneStorePayment.InitOneStorePayment;
import com.pritalio.OneStorePayment.pdu.Response;
import com.pritalio.entrance.PritalioPlatform;
import com.pritalio.example.GameScript;
import com.skplanet.dodo.IapPlugin;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import testsupport.ServerTest;
import testsupport.Wait;

/** J20, the retry list's rules and the Converter. */
@RunWith(RobolectricTestRunner.class)
public class OneStoreRetryTest extends ServerTest {

    /**
     * The server path that credits a OneStore purchase; request counts on it measure sends and
     * resends.
     */
    private static final String SEND = "/pay/onestore_sendStone.shtml";

    private GameScript game;

    @Before
    public void start() throws Exception {
        game = new GameScript();
        // The platform is set to "onestore" before game.init, so the game is initialised for
        // OneStore payment.
        PritalioPlatform.getInstance().init(game.activity, "onestore");
        game.init();
    }

    @After
    public void unpaid() {
        IapPlugin.setPaid(false);
    }

    @Test
    public void j20TimerResendsALeftOrderUntilCreditedThenStops() throws Exception {
        // With the paid flag set, the plugin reports the purchase as made, so pay goes on to send
        // the receipt to the server.
        IapPlugin.setPaid(true);
        int before = GameServer.received(SEND).size();
        game.sdk.pay(GameScript.payParams("10002", "gem_60", "role02", 2));
        OneStoreRetryHelper list = OneStoreRetryHelper.getInstance(game.activity);
        Wait.until(() -> GameServer.received(SEND).size() == before + 1 && list.checkFailedOrderListLength() == 0);
        // Had the server's answer been lost, the order would still be in the list.
        Map<String, String> sent = GameServer.received(SEND).get(before);
        String orderId = new JSONObject(sent.get("developerPayload")).getString("orderId");
        CheckOneStoreFailedOrder timer = CheckOneStoreFailedOrder.getInstance(game.activity);
        // Puts the already credited order back in the list as if its answer had been lost. age
        // then moves it 11 seconds back, past the more-than-ten-seconds rule that the next test
        // pins down.
        list.addPayOrder(sent.get("developerPayload"), sent.get("receiptData"));
        age(list.context, 11);

        // Runs the timer's task once by hand instead of waiting for its schedule.
        timer.timetask_order.run();
        Wait.until(() -> list.checkFailedOrderListLength() == 0);
        List<Map<String, String>> all = GameServer.received(SEND);
        assertEquals(before + 2, all.size());
        assertEquals(sent.get("receiptData"), all.get(before + 1).get("receiptData"));
        // The resend carries the same receipt, and GameServer still counts the order as credited
        // exactly once.
        assertEquals(1, GameServer.creditedOrders().stream().filter(orderId::equals).count());

        // With the list now empty, this run is expected to cancel the timer. Scheduling on a
        // cancelled java.util.Timer throws IllegalStateException, and that is how the test tells
        // that the timer stopped.
        timer.timetask_order.run();
        try {
            timer.timerForFailedOrder.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the timer still runs with an empty list");
        } catch (IllegalStateException stopped) {
        }
    }

    @Test
    public void addKeepsEachEntryAndRemoveDropsEveryEntryOfTheOrderId() throws Exception {
        OneStoreRetryHelper list = new OneStoreRetryHelper(game.activity);
        list.addPayOrder(payload("OS900"), "r1");
        list.addPayOrder(payload("OS901"), "r2");
        // Adding the same order and receipt again makes a second entry instead of replacing the
        // first, so the count is 3.
        list.addPayOrder(payload("OS900"), "r1");
        assertEquals(3, list.checkFailedOrderListLength());
        // Removing by order id drops both OS900 entries, leaving only the r2 entry.
        list.removePayOrder("OS900");
        JSONArray left = stored(game.activity);
        assertEquals(1, left.length());
        assertEquals("r2", left.getJSONObject(0).getString("receiptData"));
        list.removePayOrder("OS901");
        // Once the last entry is gone, the stored value is an empty string rather than absent or
        // an empty array.
        assertEquals("", prefs(game.activity).getString("JSONString", null));
    }

    @Test
    public void onlyOrdersOlderThanTenSecondsAreResent() throws Exception {
        OneStoreRetryHelper list = new OneStoreRetryHelper(game.activity);
        list.addPayOrder(payload("OS910"), "r10");
        list.addPayOrder(payload("OS911"), "r11");
        JSONArray entries = stored(game.activity);
        // Waits until the clock is in the first half of a second. That leaves at least half a
        // second before getCurrentSeconds moves on, so "now" still matches the helper's clock when
        // the retry runs. For example, at 12.700 s it sleeps until about 13.000 s.
        while (System.currentTimeMillis() % 1000 > 500) {
            Thread.sleep(10); // so that the second does not turn before the retry below
        }
        int now = list.getCurrentSeconds();
        // Entry 0 is exactly 10 seconds old and entry 1 is 11, so the test pins the boundary: only
        // an age above ten seconds is resent.
        entries.getJSONObject(0).put("currentSecs", "" + (now - 10));
        entries.getJSONObject(1).put("currentSecs", "" + (now - 11));
        // commit writes synchronously, so the helper reads the aged entries at once.
        prefs(game.activity).edit().putString("JSONString", entries.toString()).commit();
        int sent = GameServer.received(SEND).size();

        list.retryFailedPayOrders(InitOneStorePayment.getInstance());
        Wait.until(() -> GameServer.received(SEND).size() >= sent + 1);
        // Gives a second, unwanted send time to arrive before the count is checked.
        Wait.settle(300);
        List<Map<String, String>> all = GameServer.received(SEND);
        assertEquals(sent + 1, all.size());
        assertEquals("r11", all.get(sent).get("receiptData"));
        entries = stored(game.activity);
        assertEquals("" + (now - 10), entries.getJSONObject(0).getString("currentSecs"));
        // The resent entry gets a fresh time of at least now, while the 10-second entry keeps its
        // stored time.
        assertTrue(Integer.parseInt(entries.getJSONObject(1).getString("currentSecs")) >= now);
    }

    @Test
    public void converterReadsAFailureCodeAndRejectsABadBody() {
        Converter converter = ConverterFactory.getConverter();
        Response failed = converter.fromJson("{\"method\":\"request_purchase\",\"result\":{\"code\":\"9100\",\"message\":\"cancelled\"}}");
        assertEquals("9100", failed.result.code);
        assertEquals("cancelled", failed.result.message);
        // Text that is not JSON, and a reply with no result object, both come back as null rather
        // than throwing.
        assertNull(converter.fromJson("not json"));
        assertNull(converter.fromJson("{\"method\":\"request_purchase\"}"));
    }

    private static String payload(String orderId) throws Exception {
        // The developerPayload JSON; its orderId is the key that removePayOrder matches.
        return new JSONObject().put("orderId", orderId).put("userId", "10003").toString();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(OneStoreRetryHelper.FailedExchangeList, Context.MODE_PRIVATE);
    }

    private static JSONArray stored(Context context) throws Exception {
        return new JSONArray(prefs(context).getString("JSONString", ""));
    }

    /** Moves the stored time of every entry the given seconds back. */
    private static void age(Context context, int seconds) throws Exception {
        JSONArray entries = stored(context);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            // Times are stored as strings of whole seconds, so each one is parsed, reduced and
            // written back as a string; "1000" aged by 11 becomes "989".
            e.put("currentSecs", "" + (Integer.parseInt(e.getString("currentSecs")) - seconds));
        }
        prefs(context).edit().putString("JSONString", entries.toString()).commit();
    }
}
