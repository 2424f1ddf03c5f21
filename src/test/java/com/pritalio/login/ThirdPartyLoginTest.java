package com.pritalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.KeyEvent;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.fragment.AccountMenuFragment;
import com.pritalio.login.ui.fragment.BindAlertDeniedLogin;
import com.pritalio.login.ui.fragment.BindAlertLogin;
import com.pritalio.login.ui.fragment.BindFragment;
import com.pritalio.tools.SPUtil;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends ThirdPartyLoginBase {

    private static final String HAS_BIND = "/login/third_hasBind8888.shtml";

    /** J12: the guest of a new device is not bound: bind alert; "not now" finishes the login and counts it. */
    @Test
    public void guestLoginAsksToBind() {
        click(R.id.v3_guest_btn);
        Wait.until(() -> page.getLastFragment() instanceof BindAlertLogin);
        assertEquals("mac", last(THIRD_LOGIN).get("thirdPlate"));
        assertEquals(device, last(THIRD_LOGIN).get("thirdId"));
        assertEquals(device, last(HAS_BIND).get("loginid"));

        click(R.id.v3_not_bind_btn);
        loginHeard(0);
        assertEquals(1, SPUtil.getSimpleInteger(page, "Efun.db", "MAC_LOGIN_COUNT"));
        assertEquals("mac", SPUtil.getSimpleString(page, "Efun.db", "LAST_LOGIN_CHANNEL"));
    }

    /** J13: each sign-in's id goes to the server with its plate; the game hears the login. */
    @Test
    public void googleLogin() {
        signIn("google.account", "gamer@gmail.com", R.id.v3_google_plus_btn, "google");
    }

    @Test
    public void facebookLogin() {
        signIn("facebook.account", "1000200030004", R.id.v3_facebook_btn, "fb");
    }

    /** The id comes from the profile XML (NaverXMLParser). */
    @Test
    public void naverLogin() {
        signIn("naver.account", "naverGamer", R.id.v3_naver_btn, "naver");
    }

    private void signIn(String property, String account, int button, String plate) {
        System.setProperty(property, account);
        click(button);
        loginHeard(0);
        assertEquals(account, last(THIRD_LOGIN).get("thirdId"));
        assertEquals(plate, last(THIRD_LOGIN).get("thirdPlate"));
        assertEquals(plate, SPUtil.getSimpleString(page, "Efun.db", "LAST_LOGIN_CHANNEL"));
    }

    /** J13: with no account named every sign-in is cancelled: the menu stays open, nothing is sent. */
    @Test
    public void cancelledSignInsLeaveThePageOpen() {
        int sent = GameServer.received(THIRD_LOGIN).size();
        click(R.id.v3_google_plus_btn);
        click(R.id.v3_facebook_btn);
        click(R.id.v3_naver_btn);
        Wait.settle(500);
        assertTrue(page() instanceof AccountMenuFragment);
        assertFalse(page.isFinishing());
        assertEquals(sent, GameServer.received(THIRD_LOGIN).size());
        assertEquals(0, logins());
    }

    /**
     * Has-bind states after a guest login: 1000 with 3 guest logins → bind alert, with 4 → bind
     * denied (its bind → bind page, bound there); 1015 (bound) → logged in, HAD_BIND true; 1001 (no
     * guest on the device) → logged in, HAD_BIND false.
     */
    @Test
    public void hasBindStates() {
        SPUtil.saveSimpleInteger(page, "Efun.db", "MAC_LOGIN_COUNT", 3);
        click(R.id.v3_guest_btn);
        Wait.until(() -> page.getLastFragment() instanceof BindAlertLogin);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);

        SPUtil.saveSimpleInteger(page, "Efun.db", "MAC_LOGIN_COUNT", 4);
        click(R.id.v3_guest_btn);
        Wait.until(() -> page.getLastFragment() instanceof BindAlertDeniedLogin);
        click(R.id.v3_bind_btn);
        assertTrue(page() instanceof BindFragment);
        type(R.id.v3_acct_input, "guestBound01");
        type(R.id.v3_password_input, "secret99");
        type(R.id.v3_password_confirm_input, "secret99");
        type(R.id.v3_email_input, "guest01@example.com");
        click(R.id.v3_bind_btn);
        String bound = loginHeard(0);
        assertEquals(device, last(BIND).get("loginid"));

        game.customAction("reLogin");
        open();
        click(R.id.v3_guest_btn);
        assertEquals(bound, loginHeard(1));
        assertTrue(SPUtil.getSimpleBoolean(page, "Efun.db", "HAD_BIND"));

        game.customAction("reLogin");
        open();
        click(R.id.v3_guest_btn);
        // The has-bind check, sent after the login's reply, asks for a device with no guest account.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "device-without-guest");
        loginHeard(2);
        assertEquals("device-without-guest", last(HAS_BIND).get("loginid"));
        assertFalse(SPUtil.getSimpleBoolean(page, "Efun.db", "HAD_BIND"));
    }
}
