/*
 * Tests account login, the over-one-year page for a dormant account, and how LoginFragmentBase
 * turns a server reply into an outcome. The tests drive the screens through LoginBase and check
 * three outputs: the LoginParameters the login listener received, the lines the game script heard,
 * and the values saved in "Efun.db". thirdPartyAnswerCodes feeds replies straight into the private
 * parseLoginResult, so each answer code can be tried without a real third-party sign-in.
 */
package com.pritalio.login;

import static org.junit.Assert.*;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.fragment.*;
import com.pritalio.login.ui.view.Over1YearAlertView;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import testsupport.Wait;

/** J8 account login with the over-one-year page, and LoginFragmentBase's answer codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest extends LoginBase {

    @Test
    public void accountLoginSavesTheAccountAndTellsTheGame() throws Exception {
        startGame();
        save("LOGIN_USERNAME", "player01");
        save("LOGIN_PASSWORD", "wrong99");
        AccountActivity a = loginPage();
        // The login page fills its fields from the saved name and password.
        assertEquals("player01", text(a, R.id.v3_acct_input));
        assertEquals("wrong99", text(a, R.id.v3_password_input));
        tap(a, R.id.v3_login_btn);
        // The wrong saved password is sent and the server's refusal is toasted; toastAfter(n)
        // waits for toast number n+1.
        assertEquals("The account name or password is wrong.", toastAfter(0));
        type(a, R.id.v3_password_input, "");
        tap(a, R.id.v3_login_btn);
        // An empty password is caught on the device before any request.
        assertEquals("Please enter your account and password.", toastAfter(1));
        type(a, R.id.v3_password_input, "pass1234");
        tap(a, R.id.v3_login_btn);
        Wait.until(() -> game.heard.size() == 2);

        LoginParameters p = finished.get(0);
        assertEquals("1000", p.getCode());
        assertNotNull(p.getSign());
        // The token the game hears is the sign and the timestamp joined by "$".
        assertEquals("login succeeded: userId=10000001 token=" + p.getSign() + "$" + p.getTimestamp(), game.heard.get(1));
        assertEquals("player01", saved("LOGIN_USERNAME"));
        assertEquals("pass1234", saved("LOGIN_PASSWORD"));
        assertEquals("evatar", saved("LAST_LOGIN_CHANNEL"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void dormantAccountLogsInAgainWithReOpenOnYes() throws Exception {
        startGame();
        AccountActivity a = loginPage();
        type(a, R.id.v3_acct_input, "sleeper01");
        type(a, R.id.v3_password_input, "pass1234");
        tap(a, R.id.v3_login_btn);
        // "sleeper01" is dormant, so the login opens the over-one-year page instead of finishing.
        // The channel is already saved, but the listener has no result yet.
        Wait.until(() -> a.getLastFragment() instanceof Over1YearAlertFragment);
        assertEquals("evatar", saved("LAST_LOGIN_CHANNEL"));
        assertTrue(finished.isEmpty());
        tap(((Over1YearAlertView) page(a)).getYesBtn());
        Wait.until(() -> game.heard.size() == 2);
        assertEquals("1000", finished.get(0).getCode());
        List<Map<String, String>> logins = GameServer.received(LOGIN);
        assertNull(logins.get(logins.size() - 2).get("reOpen"));
        // Only the request sent after Yes carries reOpen=Y; the first one has none, and both use
        // the same name.
        assertEquals("Y", logins.get(logins.size() - 1).get("reOpen"));
        assertEquals("sleeper01", logins.get(logins.size() - 1).get("loginName"));
    }

    /** Third-party answers: 1000 and 1006 log in, 1099 opens the over-one-year page, others are toasted. */
    @Test
    public void thirdPartyAnswerCodes() throws Exception {
        startGame();
        game.sdk.login();
        AccountActivity a = opened();
        toMenu(a);
        // Code 1006 is treated like 1000: userid, sign and timestamp form the line the game hears,
        // and the third-party id is saved as "EUFN_USER_NAME".
        answer(a, "{code:'1006',userid:10000077,sign:'s1',timestamp:1500000000000}", "fb-77", "fb");
        assertEquals("1006", finished.get(0).getCode());
        Wait.until(() -> game.heard.size() == 2);
        assertEquals("login succeeded: userId=10000077 token=s1$1500000000000", game.heard.get(1));
        assertEquals("fb", saved("LAST_LOGIN_CHANNEL"));
        assertEquals("fb-77", saved("EUFN_USER_NAME"));
        assertTrue(a.isFinishing());

        game.customAction("reLogin");
        AccountActivity b = opened();
        // Any other code toasts the reply's message and finishes nothing.
        answer(b, "{code:'1001',message:'Required fields are missing.'}", "", "google");
        assertEquals("Required fields are missing.", toastAfter(0));
        // Code 1099 opens the over-one-year page; Yes then resends the third-party login with the
        // same id and reOpen=Y.
        answer(b, "{code:'1099'}", "sleeper-google-id", "google");
        assertEquals("google", saved("LAST_LOGIN_CHANNEL"));
        assertEquals(1, finished.size());
        tap(((Over1YearAlertView) page(b)).getYesBtn());
        Wait.until(() -> finished.size() == 2);
        assertEquals("1000", finished.get(1).getCode());
        Map<String, String> sent = GameServer.received("/login/third_thirdPlateLoginSID.shtml").get(0);
        assertEquals("sleeper-google-id", sent.get("thirdId"));
        assertEquals("Y", sent.get("reOpen"));
    }

    /** The server's reply as LoginFragmentBase's request hands it to the page. */
    private static void answer(AccountActivity a, String reply, String id, String plate) throws Exception {
        // parseLoginResult is private, so it is found and opened by reflection. Its arguments are
        // the reply, the third-party id and the platform name.
        Method parse = LoginFragmentBase.class.getDeclaredMethod("parseLoginResult", JSONObject.class, String.class, String.class);
        parse.setAccessible(true);
        parse.invoke(a.getLastFragment(), new JSONObject(reply), id, plate);
        // page idles the main looper, so any page change posted by the parse has run before the
        // test reads the page.
        page(a);
    }
}
