package com.pritalio.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pritalio.example.GameScript;
import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.base.LoginParameters;
import com.pritalio.login.ui.base.OnLoginListener;
import com.pritalio.login.ui.fragment.SysAnnounceFragment;
import com.pritalio.login.ui.view.SysAnnounceView;
import com.pritalio.tools.ButtonUtil;
import com.pritalio.tools.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.ServerTest;
import testsupport.Wait;

/** The steps a user takes on the login screens, shared by the Login*Test classes. */
abstract class LoginBase extends ServerTest {

    static final String LOGIN = "/login/standard_loginSID.shtml";
    /** What the login listener was given, oldest first (the game's own listener hears it too). */
    final List<LoginParameters> finished = new ArrayList<LoginParameters>();
    GameScript game;

    /** The game starts and inits the SDK; returns once the announcement URL has been fetched and stored. */
    void startGame() throws Exception {
        AccountActivity.isIntoLoginPage = false; // the game's onStop clears it between runs
        game = new GameScript();
        game.init();
        Wait.until(() -> game.activity.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).contains("SYSTEM_ANNOUNCEMENT_URL"));
    }

    /** The login page the game's last call started, built as Android would build it. */
    AccountActivity opened() {
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        OnLoginListener gameListener = AccountActivity.onLoginListener;
        AccountActivity.onLoginListener = p -> {
            finished.add(p);
            gameListener.onFinish(p);
        };
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        idle();
        return a;
    }

    static View page(AccountActivity a) {
        idle();
        return a.getLastFragment().getView();
    }

    /** A tap; the click record is cleared first, as when the user waits a second between taps. */
    static void tap(View v) {
        ButtonUtil.clearClickRecord();
        assertTrue(v.performClick());
        idle();
    }

    static void tap(AccountActivity a, int id) {
        tap(page(a).findViewById(id));
    }

    static EditText field(AccountActivity a, int id) {
        return (EditText) page(a).findViewById(id);
    }

    static void type(AccountActivity a, int id, String text) {
        field(a, id).setText(text);
    }

    static String text(AccountActivity a, int id) {
        return field(a, id).getText().toString();
    }

    /** The text of the next toast after the given number of toasts. */
    static String toastAfter(int shown) {
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    static void save(String key, String value) {
        SPUtil.saveSimpleInfo(RuntimeEnvironment.getApplication(), "Efun.db", key, value);
    }

    static String saved(String key) {
        return SPUtil.getSimpleString(RuntimeEnvironment.getApplication(), "Efun.db", key);
    }

    /** From the game rules page: both boxes, agree, the announcement's button. */
    static void toMenu(AccountActivity a) {
        tap(a, R.id.checkPrivacy);
        tap(a, R.id.checkService);
        tap(a, R.id.btnAgree);
        assertTrue(a.getLastFragment() instanceof SysAnnounceFragment);
        tap(((SysAnnounceView) page(a)).getSureBtn());
    }

    /** The game's login call, then on to the account login page. */
    AccountActivity loginPage() {
        game.sdk.login();
        AccountActivity a = opened();
        toMenu(a);
        tap(a, R.id.acct_menu_8888);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
