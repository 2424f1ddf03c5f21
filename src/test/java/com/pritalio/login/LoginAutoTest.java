/*
 * Tests auto login. With "evatar" saved as the last channel and an account saved, the login call
 * opens on the menu and logs in without a tap. The @Before step switches the announcement off so
 * the menu comes first. The second test checks that auto login is tried only once until a login
 * finishes, by counting requests on the standard login path.
 */
package com.pritalio.login;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.fragment.AccountMenuFragment;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

/** J15 auto login with the remembered channel, and relogin without it. */
@RunWith(RobolectricTestRunner.class)
public class LoginAutoTest extends LoginBase {

    /** With no announcement the remembered account opens straight on the menu. */
    @Before
    public void remembered() throws Exception {
        // Turns the announcement off in GameServer's data, so the page opens straight on the menu.
        GameServer.data().getJSONObject("announcement").put("open", false);
        startGame();
        save("LAST_LOGIN_CHANNEL", "evatar");
        save("LOGIN_USERNAME", "player01");
    }

    private static int logins() {
        return GameServer.received(LOGIN).size();
    }

    @Test
    public void rememberedChannelLogsInWithoutATapAndReLoginDoesNot() throws Exception {
        save("LOGIN_PASSWORD", "pass1234");
        int sent = logins();
        game.sdk.login();
        AccountActivity a = opened();
        assertTrue(a.getLastFragment() instanceof AccountMenuFragment);
        Wait.until(() -> game.heard.size() == 2);
        assertTrue(game.heard.get(1).startsWith("login succeeded: userId=10000001 "));
        assertEquals(sent + 1, logins());

        game.customAction("reLogin");
        AccountActivity b = opened();
        assertTrue(b.getLastFragment() instanceof AccountMenuFragment);
        Wait.settle(300);
        // reLogin shows the menu but sends no new login request, and the page stays open.
        assertEquals(sent + 1, logins());
        assertFalse(b.isFinishing());
    }

    @Test
    public void autoLoginIsTriedOncePerProcessUntilALoginFinishes() throws Exception {
        save("LOGIN_PASSWORD", "wrong00");
        game.sdk.login();
        AccountActivity a = opened();
        assertEquals("The account name or password is wrong.", toastAfter(0));
        // Back leaves the page after the failed auto login.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int sent = logins();

        game.sdk.login();
        AccountActivity b = opened();
        Wait.settle(300);
        // No auto login this time: one was already tried and no login has finished since.
        assertEquals(sent, logins());
        tap(b, R.id.acct_menu_8888);
        type(b, R.id.v3_password_input, "pass1234");
        tap(b, R.id.v3_login_btn);
        Wait.until(() -> game.heard.size() == 2);

        game.sdk.login();
        opened();
        Wait.until(() -> game.heard.size() == 3);
        // Once the manual login has finished, the next login call auto logs in again. Request sent
        // is the manual one and sent+1 is the auto one, which carries the password just typed.
        assertEquals("pass1234", GameServer.received(LOGIN).get(sent + 1).get("loginPwd"));
    }
}
