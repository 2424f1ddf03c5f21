/*
 * Tests binding a platform identity, or a guest's device, to a new account name and password from
 * the login screens. The settings tests go through the menu, then settings, then a platform's bind
 * button. The guest test starts from the bind alert that the guest login opens. The id each
 * platform returns is given through a system property before the accepted tap. assertBound then
 * checks the last bind request GameServer received and the name and channel saved in "Efun.db".
 */
package com.pritalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.fragment.BindAlertLogin;
import com.pritalio.login.ui.fragment.BindFragment;
import com.pritalio.login.ui.fragment.SettingFragment;
import com.pritalio.tools.SPUtil;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class BindTest extends ThirdPartyLoginBase {

    /** J14: settings → Google → bind page: a wrong confirmation is refused, then the signed-in id is bound. */
    @Test
    public void bindGoogleFromSettings() {
        toBindPage(R.id.v3_google_plus_btn);
        fill("googleBind01", "secret99", "secret98");
        int sent = GameServer.received(BIND).size();
        click(R.id.v3_bind_btn);
        assertEquals(page.getString(R.string.toast_confirm_password_wrong), ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation is refused on the device: a toast shows and no bind request is
        // sent.
        assertEquals(sent, GameServer.received(BIND).size());

        System.setProperty("google.account", "binder@gmail.com");
        // Only the confirmation is retyped; the other fields keep what fill typed.
        type(R.id.v3_password_confirm_input, "secret99");
        click(R.id.v3_bind_btn);
        assertBound("binder@gmail.com", "google", "googleBind01");
    }

    @Test
    public void bindFacebookFromSettings() {
        toBindPage(R.id.v3_facebook_btn);
        System.setProperty("facebook.account", "2000300040005");
        fill("fbBind01", "secret99", "secret99");
        click(R.id.v3_bind_btn);
        assertBound("2000300040005", "fb", "fbBind01");
    }

    @Test
    public void bindNaverFromSettings() {
        toBindPage(R.id.v3_naver_btn);
        System.setProperty("naver.account", "naverBinder");
        fill("naverBind01", "secret99", "secret99");
        click(R.id.v3_bind_btn);
        assertBound("naverBinder", "naver", "naverBind01");
    }

    /** J14 and J12: the guest's bind alert → bind page → the device id is bound. */
    @Test
    public void bindGuestFromTheAlert() {
        click(R.id.v3_guest_btn);
        Wait.until(() -> page.getLastFragment() instanceof BindAlertLogin);
        // The alert's bind button and the bind page's submit button share the v3_bind_btn id.
        click(R.id.v3_bind_btn);
        assertTrue(page() instanceof BindFragment);
        fill("guestBind01", "secret99", "secret99");
        click(R.id.v3_bind_btn);
        // A guest is bound by the device id under the platform name "mac".
        assertBound(device, "mac", "guestBind01");
    }

    /** Menu → login page → settings → one of its bind buttons. */
    private void toBindPage(int button) {
        click(R.id.acct_menu_8888);
        click(R.id.v3_setting_btn);
        assertTrue(page() instanceof SettingFragment);
        click(button);
        assertTrue(page() instanceof BindFragment);
    }

    private void fill(String name, String password, String confirm) {
        type(R.id.v3_acct_input, name);
        type(R.id.v3_password_input, password);
        type(R.id.v3_password_confirm_input, confirm);
        type(R.id.v3_email_input, name + "@example.com");
    }

    private void assertBound(String id, String plate, String name) {
        loginHeard(0);
        Map<String, String> bind = last(BIND);
        assertEquals(id, bind.get("loginid"));
        // The platform is the second comma-separated field of params; for example, "x,google,y"
        // gives "google".
        assertEquals(plate, bind.get("params").split(",")[1]);
        assertEquals(name, bind.get("loginName"));
        assertEquals(name, SPUtil.getSimpleString(page, "Efun.db", "LOGIN_USERNAME"));
        // After a bind, the saved last channel is "evatar" whatever platform was bound, and the
        // saved user name is the new account name.
        assertEquals("evatar", SPUtil.getSimpleString(page, "Efun.db", "LAST_LOGIN_CHANNEL"));
    }
}
