/*
 * Robolectric tests that drive the SDK login from game start through the rules page, the
 * announcement page, the back key and the page stack. Each test starts the game, calls login and
 * takes the opened AccountActivity from the LoginBase helpers, then taps views and reads
 * fragments, toasts, started intents and the recorded finish results. The rules page lets the user
 * move on only when both boxes are ticked. The announcement page appears only while the server's
 * announcement flag is open. The one test that closes that flag restores it in a finally block,
 * because the other tests here expect the announcement page.
 */
package com.pritalio.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pritalio.korea.sdk.R;
import com.pritalio.login.ui.PritaLioWebsit;
import com.pritalio.login.ui.fragment.*;
import com.pritalio.login.ui.view.SysAnnounceView;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 game rules page, J7 announcement page, J16 back, and the page stack. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginBase {

    /**
     * Base URL of the local test server; terms, announcement and link pages are expected at this
     * prefix plus a page name.
     */
    private static final String GAME = "http://127.0.0.1:18080/game/";

    @Test
    public void rulesPageNeedsBothBoxesAndLinksTheTerms() throws Exception {
        startGame();
        game.sdk.login();
        AccountActivity a = opened();
        tap(a, R.id.textPrivacy);
        assertTerms(shadowOf(a).getNextStartedActivity(), "Terms_Privacy.html");
        tap(a, R.id.textService);
        assertTerms(shadowOf(a).getNextStartedActivity(), "Terms_Member.html");

        // With no box ticked, agree shows only a toast and keeps the rules page.
        tap(a, R.id.btnAgree);
        assertEquals("Please agree to both terms first.", toastAfter(0));
        tap(a, R.id.checkPrivacy);
        tap(a, R.id.btnAgree);
        // With only one box ticked, agree still refuses: a second toast, and the rules page stays
        // on top.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(a.getLastFragment() instanceof GameRuleFragment);
        tap(a, R.id.checkService);
        tap(a, R.id.btnAgree);
        // Both boxes lead to the announcement page, because the server's announcement flag is open
        // by default.
        assertTrue(a.getLastFragment() instanceof SysAnnounceFragment);
    }

    /**
     * Checks that the terms intent is in terms mode (a missing extra reads as 0 and fails). It
     * then builds the website activity from that intent and checks that its WebView, found
     * anywhere under the decor view, loaded the expected terms page.
     */
    private static void assertTerms(Intent intent, String page) {
        assertEquals(PritaLioWebsit.termsMode, intent.getIntExtra("mode", 0));
        PritaLioWebsit site = Robolectric.buildActivity(PritaLioWebsit.class, intent).setup().get();
        assertEquals(GAME + page, shadowOf(find(site.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void withoutAnnouncementAgreeOpensTheMenuAndDisagreeCloses() throws Exception {
        // Closes the announcement so that agreeing skips straight to the account menu; the finally
        // block opens it again.
        GameServer.data().getJSONObject("announcement").put("open", false);
        try {
            startGame();
            game.sdk.login();
            AccountActivity a = opened();
            tap(a, R.id.btnNotAgree);
            // Disagree ends the login with code 1101 and closes the page.
            assertEquals("1101", finished.get(0).getCode());
            assertTrue(a.isFinishing());

            game.sdk.login();
            a = opened();
            tap(a, R.id.checkPrivacy);
            tap(a, R.id.checkService);
            tap(a, R.id.btnAgree);
            assertTrue(a.getLastFragment() instanceof AccountMenuFragment);
            // Agreeing records no finish result, so the list still holds only the earlier 1101.
            assertEquals(1, finished.size());
        } finally {
            GameServer.data().getJSONObject("announcement").put("open", true);
        }
    }

    @Test
    public void announcementPageShowsTheStoredUrlAndOpensItsLinks() throws Exception {
        startGame();
        game.sdk.login();
        AccountActivity a = opened();
        tap(a, R.id.checkPrivacy);
        tap(a, R.id.checkService);
        tap(a, R.id.btnAgree);
        SysAnnounceView view = (SysAnnounceView) page(a);
        WebView web = find(view, WebView.class);
        assertEquals(GAME + "announce.html", shadowOf(web).getLastLoadedUrl());

        // Both link kinds are taken over by the WebView client (it returns true). A plain page URL
        // opens the SDK website activity with the URL in the loadURL extra. A URL carrying
        // redirect=open goes to an ACTION_VIEW intent for an outside browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GAME + "notice.html"));
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(PritaLioWebsit.class.getName(), notice.getComponent().getClassName());
        assertEquals(GAME + "notice.html", notice.getStringExtra("loadURL"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GAME + "event.html?redirect=open"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(GAME + "event.html?redirect=open", browser.getDataString());

        // a certificate error: continue loads nothing and leaves the page on
        StringBuilder answers = new StringBuilder();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, GAME + "announce.html"));
        // Presses the dialog's positive button, then idles the main looper so posted work runs
        // before the answer is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answers.toString());
        assertFalse(a.isFinishing());

        // The announcement's confirm button moves on to the account menu.
        tap(view.getSureBtn());
        assertTrue(a.getLastFragment() instanceof AccountMenuFragment);
    }

    /**
     * Depth-first search: returns v itself if it has the type, otherwise the first match among its
     * children in order, or null if there is none. The loop stops at the first child subtree that
     * yields a match.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        T found = type.isInstance(v) ? type.cast(v) : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), type);
        }
        return found;
    }

    @Test
    public void backOnTheFirstPageClosesWithCode1101() throws Exception {
        startGame();
        game.sdk.login();
        AccountActivity a = opened();
        // The back key is consumed (onKeyDown returns true) and, on the first page, ends the login
        // with 1101 and clears the login-page flag.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("1101", finished.get(0).getCode());
        assertTrue(a.isFinishing());
        assertFalse(AccountActivity.isIntoLoginPage);
    }

    /** pageStackRemoveOne hands its result to the page below; the last page of a pay login closes without a code. */
    @Test
    public void pageStackHandsTheResultDownAndClosesOnTheLastPage() throws Exception {
        startGame();
        game.sdk.login();
        AccountActivity a = opened();
        // Pushes a settings page over the rules page; page(a) then lets the change settle.
        a.pageStackAdd(new SettingFragment());
        page(a);
        // Removing the top page with a result passes "result" to the page now on top, the rules
        // fragment, and records no finish.
        a.pageStackRemoveOne("result");
        assertNotNull(page(a));
        assertEquals("result", ((GameRuleFragment) a.getLastFragment()).getResult());
        assertTrue(finished.isEmpty());

        // A pay login is built directly with loginType "pay". Removing its only page closes the
        // activity, and the finish list stays empty.
        AccountActivity pay = Robolectric.buildActivity(AccountActivity.class,
                new Intent(game.activity, AccountActivity.class).putExtra("loginType", "pay")).setup().get();
        page(pay);
        pay.pageStackRemoveOne();
        assertTrue(pay.isFinishing());
        assertTrue(finished.isEmpty());
    }
}
