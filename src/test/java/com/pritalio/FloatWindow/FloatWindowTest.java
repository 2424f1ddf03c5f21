/*
 * Runs the floating-window feature end to end under Robolectric: GameScript sends customAction
 * calls, the SDK talks to the local GameServer, and the tests inspect views added through the
 * shadowed WindowManager and the activities started from the game activity. startGame registers a
 * shadow accelerometer, starts the game and waits until OUOpenURL has a funs URL. closeWindow
 * closes the window and writes back every GameServer data key saved before the test, so values
 * patched into buttonStatus, serverAnnounceUrls or openUrls do not carry over. createRole is the
 * entry point that logs in, reads the button status and adds the button window; the menu, the hint
 * and the pages are all reached from that button. Wait.until and Wait.settle cover the background
 * HTTP work between steps.
 */
package com.pritalio.FloatWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.naver.glink.android.sdk.Glink;
import com.pritalio.FloatWindow.AskQuestion.AskQuestionWebsit;
import com.pritalio.FloatWindow.FW.view.PritalioFloatingBtn;
import com.pritalio.FloatWindow.FW.view.PritalioFloatingMenu;
import com.pritalio.FloatWindow.GameServerAnnounce.GameServerAnnounceWebsit;
import com.pritalio.FloatWindow.RecommCodeExchange.RecommCodeExchangeActivity;
import com.pritalio.FloatWindow.SocialNetwork.ui.SocialNetwork;
import com.pritalio.example.GameScript;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.tools.ButtonUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.StringUtil;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import testsupport.ServerTest;
import testsupport.Wait;

/** J22-J24, J26: the floating window from customAction createRole and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends ServerTest {

    /**
     * Base URL of the local GameServer; the page URLs and extras checked below are expected to
     * start with it.
     */
    private static final String BASE = "http://127.0.0.1:18080";
    private GameScript game;
    /**
     * A deep copy made through the JSON text, so a test's in-place puts on GameServer.data() leave
     * this copy unchanged.
     */
    private JSONObject savedData;
    private Sensor accelerometer;

    @Before
    public void startGame() throws Exception {
        savedData = new JSONObject(GameServer.data().toString());
        game = new GameScript();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before game.init, so an accelerometer is already present when the game starts.
        sensors().addSensor(accelerometer);
        game.init();
        // init loads the open-URL list in the background; waiting until the funs URL is non-empty
        // keeps the tests from racing that load.
        Wait.until(() -> OUOpenURL.getUrl(OUOpenURL.Type.funs).length() > 0);
    }

    @After
    public void closeWindow() throws Exception {
        // Closes first, so no window from this test stays added; the loop then writes back each
        // saved key's value.
        game.customAction("closeFloatWindow");
        Wait.settle(0);
        for (java.util.Iterator<String> it = savedData.keys(); it.hasNext();) {
            String key = it.next();
            GameServer.data().put(key, savedData.get(key));
        }
    }

    /**
     * The accelerometer belongs to the shadow of the game activity's SensorManager, and shake
     * sends its events to the listeners registered there.
     */
    private ShadowSensorManager sensors() {
        return Shadow.extract(game.activity.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Every view currently added to the application's WindowManager; the button, the menu and the
     * close hint are found here rather than in an activity layout.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * First added window of the given class, or null when there is none, which is how the tests
     * check that a window was removed.
     */
    private <T extends View> T window(Class<T> type) {
        for (View v : windows()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private PritalioFloatingBtn createRole(String roleId) {
        return createRole(roleId, "Hero");
    }

    /**
     * Fires createRole with a fixed userId, level 10 and server s1, then waits for the button
     * window, since login and status requests finish in the background.
     */
    private PritalioFloatingBtn createRole(String roleId, String roleName) {
        game.customAction("createRole", "userId", "10000001", "roleId", roleId, "level", "10", "serverCode", "s1",
                "roleName", roleName);
        Wait.until(() -> window(PritalioFloatingBtn.class) != null);
        return window(PritalioFloatingBtn.class);
    }

    /**
     * Fields of the most recent request GameServer recorded for the path; with none recorded,
     * get(-1) throws.
     */
    private static java.util.Map<String, String> last(String path) {
        List<java.util.Map<String, String>> all = GameServer.received(path);
        return all.get(all.size() - 1);
    }

    /**
     * Tags of the menu's direct children in layout order, with untagged children skipped;
     * tapTogglesTheMenuWithTheEnabledItems compares this order.
     */
    private List<String> menuTags() {
        List<String> tags = new ArrayList<String>();
        PritalioFloatingMenu menu = window(PritalioFloatingMenu.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getTag() != null) {
                tags.add((String) menu.getChildAt(i).getTag());
            }
        }
        return tags;
    }

    /**
     * Opens the menu by tapping the button, taps the item with the tag, and returns the next
     * activity the game activity started, or null.
     */
    private Intent tapItem(String tag) {
        window(PritalioFloatingBtn.class).performClick();
        window(PritalioFloatingMenu.class).findViewWithTag(tag).performClick();
        return shadowOf(game.activity).getNextStartedActivity();
    }

    /**
     * Values of 30, 20 and 9.8 on x, y and z give a magnitude of about 37.4 (square root of 900 +
     * 400 + 96.04), which closeHidesUntilTheDeviceMoves relies on to turn the button back on.
     */
    private void shake() {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30f, 20f, 9.8f}).build());
    }

    /**
     * Class name of the intent's target; a null intent gives null so a missing start can be
     * asserted directly.
     */
    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void createRoleShowsTheButtonAndOpensTheCafe() throws Exception {
        PritalioFloatingBtn button = createRole("role02");
        assertEquals("role02", last("/login/role_serverLogin.shtml").get("roleId"));
        assertEquals("Hero", last("/login/role_serverLogin.shtml").get("roleName"));
        assertEquals("s1", last("/game/invite_getAnnounceUrl.shtml").get("serverCode"));
        assertEquals(View.VISIBLE, button.getVisibility());

        // createRole itself starts the cafe activity when the status enables it;
        // tapTogglesTheMenuWithTheEnabledItems shows it does not when naverCafe is 0.
        Intent cafe = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(NaverCafeActivity.class.getName(), target(cafe));
        // Cleared so the assertion below shows it was the activity's own setup that started Glink.
        Glink.started = false;
        Robolectric.buildActivity(NaverCafeActivity.class, cafe).setup();
        assertEquals("naverClient01", Glink.clientId);
        assertEquals("naverSecret01", Glink.clientSecret);
        assertEquals(28290504, Glink.cafeId);
        assertTrue(Glink.started);

        // After hideFloatWindow, onResume shows the button and onPause hides it again, until
        // closeFloatWindow removes the window.
        game.customAction("hideFloatWindow");
        Wait.settle(0);
        assertEquals(View.GONE, button.getVisibility());
        game.sdk.onResume(null);
        assertEquals(View.VISIBLE, button.getVisibility());
        game.sdk.onPause(null);
        assertEquals(View.GONE, button.getVisibility());
        game.sdk.onResume(null);
        game.customAction("closeFloatWindow");
        Wait.settle(0);
        assertNull(window(PritalioFloatingBtn.class));
    }

    /** Status parsing: another code, status 0, an empty code (no reply) and a missing announce URL each toast and show nothing. */
    @Test
    public void statusRepliesOtherThanOnShowNothing() throws Exception {
        // Base reply; each pass copies it and overlays one patch, so exactly one change differs
        // from the default in each case.
        JSONObject status = GameServer.data().getJSONObject("buttonStatus");
        String[] patches = {"{code:'1001',message:'Busy now'}", "{status:0}", "{code:''}", "{}"};
        // Paired by index with the patches: a non-success code shows its message, status 0 shows
        // the closed notice, an empty code shows the time-out string, and the unpatched reply
        // shows the no-announcement notice.
        String[] toasts = {"Busy now", "The floating window is closed.",
                game.activity.getString(com.pritalio.korea.sdk.R.string.notify_internet_time_out),
                "There is no announcement for this server."};
        // The empty announce URL for s1 only matters in the last case, where the status itself is
        // unchanged.
        GameServer.data().getJSONObject("serverAnnounceUrls").put("s1", "");
        for (int i = 0; i < patches.length; i++) {
            JSONObject reply = new JSONObject(status.toString());
            JSONObject patch = new JSONObject(patches[i]);
            for (java.util.Iterator<String> it = patch.keys(); it.hasNext();) {
                String key = it.next();
                reply.put(key, patch.get(key));
            }
            GameServer.data().put("buttonStatus", reply);
            // Reset so the wait below counts only the toast from this pass.
            ShadowToast.reset();
            game.customAction("createRole", "userId", "10000001", "roleId", "role03", "level", "1", "serverCode", "s1",
                    "roleName", "Hero");
            Wait.until(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After all four cases, no button was added and no activity was started.
        assertNull(window(PritalioFloatingBtn.class));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    /** The menu: items in order, only the enabled ones; the unread mark; the toggle. */
    @Test
    public void tapTogglesTheMenuWithTheEnabledItems() throws Exception {
        PritalioFloatingBtn button = createRole("role01");
        button.performClick();
        // With every item enabled in the default status, this is the menu's full order.
        assertEquals(List.of("announce", "share", "navercafe", "exchange", "question", "close"), menuTags());
        // Child 1 of the question item is the unread mark; it turns visible once the reply-status
        // request answers.
        View mark = ((ViewGroup) window(PritalioFloatingMenu.class).findViewWithTag("question")).getChildAt(1);
        Wait.until(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals("role01", last("/cs/replyStatus.do").get("roleId"));
        button.performClick();
        assertNull(window(PritalioFloatingMenu.class));
        game.customAction("closeFloatWindow");
        Wait.settle(0);

        // Only share and customerService are on, while announce and naverCafe are off.
        GameServer.data().put("buttonStatus", new JSONObject("{status:1,announce:0,share:1,exchange:0,customerService:1,naverCafe:0}"));
        // Counted before createRole, so the later check proves no announce request is sent while
        // announce is off.
        int announces = GameServer.received("/game/invite_getAnnounceUrl.shtml").size();
        // Cleared so the null check below covers only this createRole.
        shadowOf(game.activity).clearNextStartedActivities();
        button = createRole("role04");
        assertNull(shadowOf(game.activity).getNextStartedActivity()); // the cafe is off: it does not open
        button.performClick();
        assertEquals(List.of("share", "question", "close"), menuTags());
        assertEquals(announces, GameServer.received("/game/invite_getAnnounceUrl.shtml").size());
        // Waits until the reply-status request for this role has arrived, then settles 200 ms so a
        // late change to the mark would show before it is checked.
        Wait.until(() -> "role04".equals(last("/cs/replyStatus.do").get("roleId")));
        Wait.settle(200);
        View noMark = ((ViewGroup) window(PritalioFloatingMenu.class).findViewWithTag("question")).getChildAt(1);
        assertEquals(View.GONE, noMark.getVisibility());
    }

    @Test
    public void closeWhileTheMenuIsOpenRemovesTheMenuToo() {
        createRole("role09").performClick();
        assertNotNull(window(PritalioFloatingMenu.class));
        game.customAction("closeFloatWindow");
        Wait.settle(0);
        assertNull(window(PritalioFloatingBtn.class));
        assertNull(window(PritalioFloatingMenu.class));
    }

    /** Unity calls customAction on its own thread: a call right after createRole keeps its data. */
    @Test
    public void createRoleKeepsItsDataWhenAnotherActionFollows() throws Exception {
        // Both actions run in order on one thread other than the main thread; the roleId that
        // reaches the login request shows the second action left createRole's data intact.
        Thread unity = new Thread(() -> {
            game.customAction("createRole", "userId", "10000001", "roleId", "role10", "level", "3", "serverCode", "s1",
                    "roleName", "Hero");
            game.customAction("getBatteryRatio");
        });
        unity.start();
        unity.join();
        Wait.until(() -> window(PritalioFloatingBtn.class) != null);
        assertEquals("role10", last("/login/role_serverLogin.shtml").get("roleId"));
    }

    /**
     * A DOWN at (10,10) and one MOVE to (x,y) with the same time; the window moves by the offset
     * from the DOWN point.
     */
    private void drag(View button, float x, float y) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** The drag keeps the button inside the screen at all four edges. */
    @Test
    public void dragKeepsTheButtonOnTheScreen() {
        PritalioFloatingBtn button = createRole("role05");
        int w = game.activity.getResources().getDisplayMetrics().widthPixels;
        int h = game.activity.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) button.getLayoutParams();
        // The offset from (10,10) to (60,90) is 50 and 80, which the two assertions expect.
        drag(button, 60, 90);
        assertEquals(50, p.x);
        assertEquals(80, p.y);
        // A target far past the screen is clamped to the screen size minus the window's size, so
        // the right and bottom edges stay visible.
        drag(button, w * 3, h * 3);
        assertEquals(w - p.width, p.x);
        assertEquals(h - p.height, p.y);
        // A target far to the upper left is clamped to 0 on both axes.
        drag(button, -w * 3, -h * 3);
        assertEquals(0, p.x);
        assertEquals(0, p.y);
    }

    /** Close turns the window off with the hint; a tap removes it; shown only when both shown and enabled. */
    @Test
    public void closeHidesUntilTheDeviceMoves() {
        PritalioFloatingBtn button = createRole("role06");
        button.performClick();
        // Close removes the menu, hides the button and adds the hint window, a RelativeLayout.
        window(PritalioFloatingMenu.class).findViewWithTag("close").performClick();
        assertNull(window(PritalioFloatingMenu.class));
        assertEquals(View.GONE, button.getVisibility());
        RelativeLayout hint = window(RelativeLayout.class);
        assertNotNull(hint);
        hint.performClick();
        assertNull(window(RelativeLayout.class));

        // onResume alone does not bring the button back after close; it returns only after a
        // shake.
        game.sdk.onResume(null);
        assertEquals(View.GONE, button.getVisibility());
        shake();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        window(PritalioFloatingMenu.class).findViewWithTag("close").performClick();
        assertNotNull(window(RelativeLayout.class));
        // Shakes again on each poll, since turn-on is limited in rate; once the button is visible,
        // the hint window has been removed as well.
        Wait.until(() -> {
            shake(); // one turn-on a second at most
            return button.getVisibility() == View.VISIBLE;
        });
        assertNull(window(RelativeLayout.class));
    }

    /** Each menu item opens its screen. */
    @Test
    public void menuItemsOpenTheirScreens() {
        createRole("role07");
        // Discards the cafe activity that createRole started, so each tapItem returns only what
        // its item opens.
        shadowOf(game.activity).getNextStartedActivity();

        Intent announce = tapItem("announce");
        assertEquals(BASE + "/game/server_notice.html", announce.getStringExtra("loadURL"));
        GameServerAnnounceWebsit page = Robolectric.buildActivity(GameServerAnnounceWebsit.class, announce).setup().get();
        assertEquals(BASE + "/game/server_notice.html", shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // Screen width relative to a 1080-pixel design width; the close button width scales by it,
        // so on a 540-pixel screen a configured 100 becomes (int) (100 * 0.5) = 50.
        double ratio = game.activity.getResources().getDisplayMetrics().widthPixels / 1080d;
        assertEquals((int) (ResConfigInfo.getInstance().getGameServerCloseWidth() * ratio),
                page.getWindow().getDecorView().findViewWithTag("close").getLayoutParams().width);
        // Tapping the footer finishes the page.
        page.getWindow().getDecorView().findViewWithTag("footer").performClick();
        assertTrue(page.isFinishing());

        Intent share = tapItem("share");
        assertEquals(SocialNetwork.class.getName(), target(share));
        assertEquals("role07", share.getStringExtra("roleId"));
        assertEquals(NaverCafeActivity.class.getName(), target(tapItem("navercafe")));

        RecommCodeExchangeActivity exchange = Robolectric.buildActivity(RecommCodeExchangeActivity.class,
                tapItem("exchange")).setup().get();
        View root = exchange.getWindow().getDecorView();
        EditText code = find(root, EditText.class);
        // Three passes on one field: an unknown code, the first use of a code, and a second use of
        // the same code, each with its expected toast.
        String[][] cases = {{"NOPE99", "This recommend code does not exist."},
                {"FRIEND01", "The recommend code has been exchanged."},
                {"FRIEND01", "This recommend code has already been used."}};
        for (String[] c : cases) {
            code.setText(c[0]);
            int before = ShadowToast.shownToastCount();
            // Cleared before each tap so ButtonUtil's record of the previous click does not affect
            // this one.
            ButtonUtil.clearClickRecord();
            root.findViewWithTag("exchange").performClick();
            Wait.until(() -> ShadowToast.shownToastCount() > before);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // After the passes the code field has been emptied.
        assertEquals("", code.getText().toString());
        assertEquals("role07", last("/game/invite_exchange.shtml").get("roleId"));

        Intent service = tapItem("question");
        assertEquals(AskQuestionWebsit.class.getName(), target(service));
        // gotoServicePage opens the same question page as the menu item.
        game.customAction("gotoServicePage");
        Wait.settle(0);
        assertEquals(AskQuestionWebsit.class.getName(), target(shadowOf(game.activity).getNextStartedActivity()));
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * the type, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The question page is signed: token = md5(appKey userId roleId gameCode serverCode timestamp layout). */
    @Test
    public void questionPageCarriesItsToken() {
        // A role name with a space, '#' and '&' checks that the name is percent-encoded in the URL
        // and decodes back intact.
        createRole("role08", "Hero #1 & Co");
        Intent service = tapItem("question");
        AskQuestionWebsit page = Robolectric.buildActivity(AskQuestionWebsit.class, service).setup().get();
        String url = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BASE + "/cs/question.do?&userId=10000001&roleId=role08&roleName=Hero%20%231%20%26%20Co&gameCode="));
        android.net.Uri uri = android.net.Uri.parse(url);
        assertEquals("Hero #1 & Co", uri.getQueryParameter("roleName"));
        ResConfigInfo config = ResConfigInfo.getInstance();
        String layout = uri.getQueryParameter("layout");
        assertEquals("1", layout);
        // Timestamp and layout are read from the loaded URL itself, so the expected token does not
        // depend on the clock.
        assertEquals(StringUtil.toMd5(config.getAppKey() + "10000001role08" + config.getGameCode() + "s1"
                + uri.getQueryParameter("timestamp") + layout, false), uri.getQueryParameter("token"));
    }

    /** J26 and the type mapping: 1 funs, 2 bahamut, 3 and any unknown type pritalio; an unlisted type opens nothing. */
    @Test
    public void openPagesFollowTheListedTypes() throws Exception {
        String[] actions = {"gotoFunPage", "gotoBahamutPage", "gotoPritalioPage"};
        String[] pages = {"fans.html", "forum.html", "home.html"};
        for (int i = 0; i < actions.length; i++) {
            game.customAction(actions[i]);
            Wait.settle(0);
            Intent open = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(BASE + "/game/" + pages[i], open.getDataString());
        }
        // With only type 1 and the unknown type 7 listed, bahamut has no URL and opens nothing,
        // while pritalio takes type 7's URL.
        GameServer.data().put("openUrls", new JSONArray("[{type:1,url:'/game/fans.html'},{type:7,url:'/game/other.html'}]"));
        // Called again so OUOpenURL reads the replaced list from the server.
        OUOpenURL.init();
        Wait.until(() -> OUOpenURL.getUrl(OUOpenURL.Type.funs).length() > 0);
        game.customAction("gotoBahamutPage");
        Wait.settle(0);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        game.customAction("gotoPritalioPage");
        Wait.settle(0);
        assertEquals(BASE + "/game/other.html", shadowOf(game.activity).getNextStartedActivity().getDataString());
    }
}
