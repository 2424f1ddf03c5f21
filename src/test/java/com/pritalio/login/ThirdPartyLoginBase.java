package com.pritalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.pritalio.example.GameScript;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.fragment.AccountMenuFragment;
import com.pritalio.tools.ButtonUtil;
import com.pritalio.tools.StringUtil;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.ServerTest;
import testsupport.Wait;

/**
 * The game opens the login (EvatarSDK init, then login) on a device of its own; a first login
 * passes the game rules page (both boxes, agree) to the account menu.
 */
abstract class ThirdPartyLoginBase extends ServerTest {

    static final String THIRD_LOGIN = "/login/third_thirdPlateLoginSID.shtml";
    static final String BIND = "/login/third_accountBind.shtml";
    private static final Pattern LOGIN = Pattern.compile("login succeeded: userId=(\\d+) token=([0-9a-f]{32})\\$(\\d+)");

    GameScript game;
    AccountActivity page;
    String device;

    @Before
    public void openAccountMenu() throws Exception {
        AccountActivity.isIntoLoginPage = false;
        GameServer.data().getJSONObject("announcement").put("open", false);
        device = "device-" + UUID.randomUUID();
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", device);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        game = new GameScript();
        game.init();
        game.sdk.login();
        open();
        click(R.id.checkPrivacy);
        click(R.id.checkService);
        click(R.id.btnAgree);
        assertTrue(page() instanceof AccountMenuFragment);
    }

    @After
    public void clearAccounts() {
        System.clearProperty("google.account");
        System.clearProperty("facebook.account");
        System.clearProperty("naver.account");
    }

    /** Builds the AccountActivity the game started. */
    void open() {
        Wait.until(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        page = Robolectric.buildActivity(AccountActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
    }

    Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastFragment();
    }

    /** A tap (a user's taps are seconds apart, none is taken for a repeated tap); replies wait for the next idle. */
    void click(int id) {
        ButtonUtil.clearClickRecord();
        page().getView().findViewById(id).performClick();
    }

    void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    Map<String, String> last(String path) {
        List<Map<String, String>> all = GameServer.received(path);
        return all.get(all.size() - 1);
    }

    long logins() {
        return game.heard.stream().filter(s -> s.startsWith("login succeeded")).count();
    }

    /** Waits for the game to hear one more login; the token is sign$timestamp of that user. Returns the user id. */
    String loginHeard(long before) {
        Wait.until(() -> logins() > before);
        assertTrue(page.isFinishing());
        Matcher m = LOGIN.matcher(game.heard.get(game.heard.size() - 1));
        assertTrue(m.matches());
        assertEquals(StringUtil.toMd5(m.group(1) + m.group(3), false), m.group(2));
        return m.group(1);
    }
}
