/*
 * Tests the register, forgot-password and change-password pages reached from account login. Each
 * test taps the page's submit button repeatedly, fixing one field per round and checking the toast
 * each refusal shows, then checks the saved values after success. Some refusals come from
 * on-device checks (format, mismatched confirmation) and others from GameServer (name in use,
 * wrong current password).
 */
package com.pritalio.login;

import static org.junit.Assert.*;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.fragment.*;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

/** J9 register, J10 forgot password, J11 change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest extends LoginBase {

    @Test
    public void registerChecksTheFieldsAndLogsIn() throws Exception {
        startGame();
        AccountActivity a = loginPage();
        tap(a, R.id.v3_register_btn);
        type(a, R.id.v3_acct_input, "ab");
        type(a, R.id.v3_password_input, "secret11");
        type(a, R.id.v3_password_confirm_input, "secret12");
        type(a, R.id.v3_email_input, "newbie01@example.com");
        tap(a, R.id.v3_register_btn);
        // "ab" is refused by the account rule even though the passwords also mismatch, so the
        // account is checked before the confirmation.
        assertEquals("The account must be 6 to 20 letters and digits, starting with a letter.", toastAfter(0));
        type(a, R.id.v3_acct_input, "player01");
        tap(a, R.id.v3_register_btn);
        assertEquals("The two passwords do not match.", toastAfter(1));
        type(a, R.id.v3_password_confirm_input, "secret11");
        tap(a, R.id.v3_register_btn);
        // "player01" already exists on the server.
        assertEquals("This account name is already in use.", toastAfter(2));

        type(a, R.id.v3_acct_input, "newbie01");
        tap(a, R.id.v3_register_btn);
        Wait.until(() -> game.heard.size() == 2);
        assertEquals("1000", finished.get(0).getCode());
        assertEquals("login succeeded: userId=" + finished.get(0).getUserId() + " token=" + finished.get(0).getSign() + "$"
                + finished.get(0).getTimestamp(), game.heard.get(1));
        assertEquals("newbie01", saved("LOGIN_USERNAME"));
        assertEquals("secret11", saved("LOGIN_PASSWORD"));
        assertEquals("evatar", saved("LAST_LOGIN_CHANNEL"));
    }

    @Test
    public void forgotPasswordMailsItAndClearsTheSavedOne() throws Exception {
        startGame();
        // A saved password is set so the test can see that success clears it.
        save("LOGIN_PASSWORD", "pass1234");
        AccountActivity a = loginPage();
        tap(a, R.id.v3_pw_forgot_btn);
        // The first tap opens the forgot-password page; the second submits it with empty fields.
        tap(a, R.id.v3_pw_forgot_btn);
        assertEquals("Please enter your account and email.", toastAfter(0));
        type(a, R.id.v3_acct_input, "player01");
        type(a, R.id.v3_email_input, "player01@example");
        tap(a, R.id.v3_pw_forgot_btn);
        // The email format is checked on the device before any request.
        assertEquals("Please enter a valid email.", toastAfter(1));
        type(a, R.id.v3_email_input, "other@example.com");
        tap(a, R.id.v3_pw_forgot_btn);
        assertEquals("The account name and email do not match.", toastAfter(2));

        type(a, R.id.v3_email_input, "player01@example.com");
        tap(a, R.id.v3_pw_forgot_btn);
        assertEquals("Your password has been sent to your email.", toastAfter(3));
        // Success returns to the login page with the name filled in, the password field empty and
        // the saved password cleared.
        assertTrue(a.getLastFragment() instanceof LoginFragment);
        assertEquals("player01", text(a, R.id.v3_acct_input));
        assertEquals("", text(a, R.id.v3_password_input));
        assertEquals("", saved("LOGIN_PASSWORD"));
    }

    @Test
    public void changePasswordFromTheSettingsPage() throws Exception {
        startGame();
        AccountActivity a = loginPage();
        tap(a, R.id.v3_setting_btn);
        tap(a, R.id.v3_changepw_btn);
        type(a, R.id.v3_acct_input, "player01");
        type(a, R.id.v3_password_org_input, "pass9999");
        type(a, R.id.v3_password_input, "newpass56");
        type(a, R.id.v3_password_confirm_input, "newpass55");
        tap(a, R.id.v3_changepw_btn);
        assertEquals("The two passwords do not match.", toastAfter(0));
        type(a, R.id.v3_password_input, "newpass55");
        tap(a, R.id.v3_changepw_btn);
        // The wrong current password is refused only after the confirmation matches, so the
        // mismatch is checked first.
        assertEquals("The current password is wrong.", toastAfter(1));

        type(a, R.id.v3_password_org_input, "pass1234");
        tap(a, R.id.v3_changepw_btn);
        assertEquals("Your password has been changed.", toastAfter(2));
        assertTrue(a.getLastFragment() instanceof SettingFragment);
        assertEquals("player01", saved("LOGIN_USERNAME"));
        assertEquals("newpass55", saved("LOGIN_PASSWORD"));
        // The new password reaches the server as newPwd.
        assertEquals("newpass55", GameServer.received("/login/standard_changePwd.shtml").get(0).get("newPwd"));
    }
}
