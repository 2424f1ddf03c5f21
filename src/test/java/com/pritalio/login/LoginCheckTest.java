/*
 * Tests, with no server, the checks behind the login screens: ButtonUtil's repeat-tap rule,
 * PritalioLoginHelper.textValid's rules and messages for each text type, and ResConfigInfo's
 * choice of codes and keys by platform name. ResourceUtil.init is called first in each test that
 * uses textValid or ResConfigInfo.
 */
package com.pritalio.login;

import static com.pritalio.tools.PritalioLoginHelper.TextType.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import com.pritalio.tools.ButtonUtil;
import com.pritalio.tools.PritalioLoginHelper;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the login screens: PritalioLoginHelper's checks, ResConfigInfo's platform branch, ButtonUtil's repeats. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTapWithinASecondOfTheLastTapIsARepeat() throws Exception {
        View button = new View(context);
        ButtonUtil.isCrazyClick(new View(context)); // an earlier tap elsewhere
        // A tap on another view just before does not make this button's first tap a repeat.
        assertFalse(ButtonUtil.isCrazyClick(button));
        Thread.sleep(1100);
        assertFalse(ButtonUtil.isCrazyClick(button));
        Thread.sleep(10);
        // 1.1 s after the last tap is not a repeat; 10 ms after is.
        assertTrue(ButtonUtil.isCrazyClick(button));
    }

    private String check(String text, PritalioLoginHelper.TextType type) {
        ResourceUtil.init(context);
        PritalioLoginHelper.TextValidResult r = PritalioLoginHelper.textValid(text, type);
        // r.msg is a string resource id, turned into text so the messages can be compared.
        return r.success ? "ok" : context.getString(r.msg);
    }

    @Test
    public void textValidChecksEachTypeAndNamesTheFailure() {
        // Login accepts an account that starts with a digit, but not one with any character other
        // than letters and digits.
        assertEquals("ok", check("7Player", Account));
        assertEquals("Please enter your account.", check("", Account));
        assertEquals("The account may hold letters and digits only.", check("player_01", Account));

        String registerBad = "The account must be 6 to 20 letters and digits, starting with a letter.";
        assertEquals("ok", check("abc123", RegisterAAccount));
        // Twenty characters is the upper bound for a new account.
        assertEquals("ok", check("a1234567890123456789", RegisterAAccount));
        assertEquals("Please enter your account.", check("", RegisterAAccount));
        // Failing inputs: 5 characters, a leading digit, 21 characters, and a hyphen; each
        // assertion names the input that failed.
        for (String bad : new String[] {"abc12", "1abcdef", "a12345678901234567890", "abc-123"}) {
            assertEquals(bad, registerBad, check(bad, RegisterAAccount));
        }

        String passwordBad = "The password must be 6 to 20 characters without spaces.";
        assertEquals("ok", check("p@$$w0", Password));
        // Symbols are allowed in a password, and twenty characters is the upper bound; 5, 21 and a
        // space fail.
        assertEquals("ok", check("12345678901234567890", Password));
        assertEquals("Please enter a password.", check("", Password));
        for (String bad : new String[] {"12345", "123456789012345678901", "pass 1234"}) {
            assertEquals(bad, passwordBad, check(bad, Password));
        }

        assertEquals("ok", check("first.last+game@mail.example.co", Email));
        assertEquals("Please enter your email.", check("", Email));
        // Dots and a plus before the @ and a multi-part domain pass; a missing @, a domain with no
        // dot, and a space fail.
        for (String bad : new String[] {"player01.example.com", "player01@example", "player 01@example.com"}) {
            assertEquals(bad, "Please enter a valid email.", check(bad, Email));
        }
    }

    /** "android" takes the Google game code and key; any other platform the OneStore code, key and pay fields. */
    @Test
    public void platformChoosesTheGameCodeAndKey() {
        ResourceUtil.init(context);
        ResConfigInfo google = new ResConfigInfo(context, "android");
        ResConfigInfo oneStore = new ResConfigInfo(context, "onestore");
        assertEquals("yjkrsystemnotice", google.getAnnouncementCode());
        // Concatenating the two values checks that the Google config leaves both OneStore fields
        // empty.
        assertEquals("", google.getOneStoreMoneyType() + google.getOneStorePayFrom());
        assertEquals("yjkronesystemnotice", oneStore.getAnnouncementCode());
        assertEquals("KRW", oneStore.getOneStoreMoneyType());
        assertEquals("onestore", oneStore.getOneStorePayFrom());
        assertNotNull(google.getAppKey());
        assertNotNull(oneStore.getAppKey());
        assertNotEquals(google.getAppKey(), oneStore.getAppKey());
        // Both platforms share the login URL.
        assertEquals(google.getLoginPreferredUrl(), oneStore.getLoginPreferredUrl());
    }
}
