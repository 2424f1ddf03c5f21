/*
 * Drives the floating menu's social-network share and invite screen through Robolectric against
 * the local GameServer, checking what the screen shows and what it reports back. The screen is
 * reached either through the floating button's "share" item or directly by open(), which builds
 * the same kind of intent. texts() flattens the screen's text so assertions can search it, and
 * done() picks out the share and invite reports the server recorded for one role. The Facebook
 * outcome follows the "facebook.account" system property. Tests that edit GameServer.data() stop
 * the server afterwards so the edit does not reach the next test.
 */
package com.pritalio.FloatWindow.SocialNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.pritalio.FloatWindow.FW.window.FloatingWindowManager;
import com.pritalio.FloatWindow.SocialNetwork.bean.SNWGetFbLineInviteResParams;
import com.pritalio.FloatWindow.SocialNetwork.ui.SocialNetwork;
import com.pritalio.FloatWindow.SocialNetwork.ui.SocialNetworkView;
import com.pritalio.entrance.PritalioPlatform;
import com.pritalio.example.GameScript;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTest;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkTest extends ServerTest {

    /**
     * Server path that receives every share or invite report; done() filters the requests recorded
     * there by role.
     */
    private static final String DONE = "/game/invite_shareInvite.shtml";

    /** The texts of all TextViews under a view, one a line. */
    private static String texts(View v) {
        // Depth-first walk: a TextView adds its text plus a newline, then a ViewGroup adds its
        // children in order, so TextViews "A" and "B" under one layout give "A\nB\n"; buttons are
        // TextViews and count too.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        // The instanceof check sits in the loop condition, so a leaf view loops zero times and the
        // ViewGroup cast is only reached for groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Keeps one role's reports in the order the server received them; giving each test its own
     * roleId ("sharer", "prizes", "offline") keeps its counts apart from other reports at the same
     * path.
     */
    private static List<Map<String, String>> done(String roleId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : GameServer.received(DONE)) {
            if (roleId.equals(p.get("roleId"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** Opens the screen as PritalioPlatformFloatViewManager.onClickedShare does. */
    private static SocialNetworkView open(GameScript game, String roleId) {
        Intent intent = new Intent(game.activity, SocialNetwork.class).putExtra("userId", "30002")
                .putExtra("roleId", roleId).putExtra("serverCode", "7").putExtra("appName", "Game");
        // setup() takes the activity through create, start and resume, so its content view exists
        // on return.
        SocialNetwork screen = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
        // Relies on the activity putting a SocialNetworkView as the first child of its content
        // frame.
        return (SocialNetworkView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shareAndInviteFromTheFloatingMenu() throws Exception {
        // The share below succeeds only while this property is set;
        // fbShareAndSharePhotoAnswerTheGame shows a different answer once it is cleared.
        System.setProperty("facebook.account", "fb.player");
        GameScript game = new GameScript();
        game.init();
        // Waits for init's first answer before creating the role.
        Wait.until(() -> !game.heard.isEmpty());
        game.customAction("createRole", "userId", "30001", "serverCode", "7", "roleId", "sharer", "roleName", "Hero", "level", "9");
        // The floating button may not exist right after createRole, so the test waits for it
        // instead of clicking at once.
        Wait.until(() -> FloatingWindowManager.getInstance().floatBtn != null);
        FloatingWindowManager.getInstance().floatBtn.performClick();
        // The menu opened by the click sits in its own window, so every root window is searched
        // for the item tagged "share".
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View item = WindowManagerGlobal.getInstance().getRootView(name).findViewWithTag("share");
            if (item != null) {
                item.performClick();
            }
        }
        Intent intent;
        // Skips any other activities the game started until the SocialNetwork intent turns up;
        // that same intent then builds the screen.
        do {
            intent = shadowOf(game.activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(SocialNetwork.class.getName()));
        SocialNetwork screen = Robolectric.buildActivity(SocialNetwork.class, intent).setup().get();
        SocialNetworkView view = (SocialNetworkView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        // rewards, invite count and recommend code from the server
        Wait.until(() -> texts(view).contains("Gemx10，Potionx5。"));
        assertTrue(texts(view).contains("Goldx100。\nInvite reward"));
        assertTrue(texts(view).contains("Successful invites: 0\n"));
        // The captured code must reappear in the share report, the clipboard texts and the LINE
        // text below.
        Matcher m = Pattern.compile("My recommend code: (RC\\d+)\n").matcher(texts(view));
        assertTrue(m.find());
        String code = m.group(1);

        // FB share: content, the dialog (posts as fb.player), the share reported
        view.getFbShareIV().performClick();
        // The report is sent asynchronously; exactly one "sharer" report means the share was
        // counted once.
        Wait.until(() -> done("sharer").size() == 1);
        Map<String, String> share = done("sharer").get(0);
        // Joined so one assert checks type 1, activity share01, userId 30001 from createRole,
        // serverCode 7 and the invite code.
        assertEquals("1 share01 30001 7 " + code, share.get("type") + " " + share.get("activityCode") + " "
                + share.get("userId") + " " + share.get("serverCode") + " " + share.get("inviteCode"));

        // FB invite: the invite text copied, a dialog whose OK posts the invite and reports it
        view.getFbInviteIV().performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Join me in the game with my recommend code " + code + "!", clip.getText().toString());
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your recommend code was copied. Paste it into your Facebook post.", shadowOf(invite).getMessage());
        // The invite is reported only after OK, giving the second report.
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> done("sharer").size() == 2);
        assertEquals("2 invite01", done("sharer").get(1).get("type") + " " + done("sharer").get(1).get("activityCode"));

        // LINE invite: the text goes to LINE; the invite is reported when LINE's result comes back
        view.getLineInviteIV().performClick();
        // LINE is started for a result, so the test waits until that start is recorded.
        Wait.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent line = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("Enter my recommend code " + code + " in the game. http://127.0.0.1:18080/game/invite.html?code=" + code,
                line.getStringExtra(Intent.EXTRA_TEXT));
        // Still two reports after 300 ms shows launching LINE alone reports nothing.
        Wait.settle(300);
        assertEquals(2, done("sharer").size());
        // Handing RESULT_OK back to the screen is what sends the third report.
        shadowOf(screen).receiveResult(line, Activity.RESULT_OK, null);
        Wait.until(() -> done("sharer").size() == 3);
        assertEquals("3 invite01", done("sharer").get(2).get("type") + " " + done("sharer").get(2).get("activityCode"));

        // copy: the content on the clipboard and a dialog; close finishes
        clip.setText("");
        view.getCopyInviteCode().performClick();
        assertEquals("Join me in the game with my recommend code " + code + "!", clip.getText().toString());
        assertEquals("Your recommend code was copied.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        view.getCloseIV().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fbShareAndSharePhotoAnswerTheGame() {
        // Only the activity is needed here; the shares go straight to the platform without init.
        Activity game = new GameScript().activity;
        List<String> heard = new ArrayList<String>();
        String link = "http://127.0.0.1:18080/game/invite.html";
        String img = "http://127.0.0.1:18080/game/share_image.svg";

        System.setProperty("facebook.account", "fb.player");
        // Each share waits for its answer before the next, since a share made while a dialog is
        // open gets none; the answers come back as 0000 with the account set, 1111 with it
        // cleared, and 9999 for an empty link.
        PritalioPlatform.getInstance().fbShare(game, "Game", "Play with me", link, img, heard::add);
        Wait.until(() -> heard.size() == 1);
        System.clearProperty("facebook.account");
        PritalioPlatform.getInstance().fbShare(game, "Game", "Play with me", link, img, heard::add);
        Wait.until(() -> heard.size() == 2);
        PritalioPlatform.getInstance().fbShare(game, "Game", "Play with me", "", img, heard::add);
        Wait.until(() -> heard.size() == 3);
        assertEquals("[0000, 1111, 9999]", heard.toString());

        heard.clear();
        // Set again so the photo share can succeed.
        System.setProperty("facebook.account", "fb.player");
        FBSocialNetwork.getInstance().sharePhoto(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), heard::add);
        Wait.until(() -> heard.size() == 1);
        assertEquals("Shared successfully.", ShadowToast.getTextOfLatestToast());
        // A null bitmap is answered with 9999.
        FBSocialNetwork.getInstance().sharePhoto(game, null, heard::add);
        Wait.until(() -> heard.size() == 2);
        assertEquals("[0000, 9999]", heard.toString());
    }

    @Test
    public void fbShareFromTheGameSharesTheGivenLink() throws Exception {
        GameScript game = new GameScript();
        game.init();
        System.setProperty("facebook.account", "fb.player");
        String link = "http://127.0.0.1:18080/game/invite.html?from=game";
        game.customAction("fbShare", "appName", "Game", "description", "Play with me", "link", link,
                "imageUrl", "http://127.0.0.1:18080/game/share_image.svg");
        // The game logs the SDK's answer under "EvatarSDK"; waiting for any "fbShare result" line
        // and then matching the exact one tells a wrong code apart from no answer.
        Wait.until(() -> ShadowLog.getLogsForTag("EvatarSDK").stream().anyMatch(l -> l.msg.startsWith("fbShare result")));
        assertTrue(ShadowLog.getLogsForTag("EvatarSDK").stream().anyMatch(l -> l.msg.equals("fbShare result: 0000")));
        // The "ShareDialog" log proves the dialog got the game's link unchanged, query string
        // included.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").stream().anyMatch(l -> l.msg.equals("shows the link " + link)));
    }

    @Test
    public void aSecondShareWhileTheDialogIsOpenDoesNothing() {
        Activity game = new GameScript().activity;
        List<String> heard = new ArrayList<String>();
        System.setProperty("facebook.account", "fb.player");
        PritalioPlatform.getInstance().fbShare(game, "Game", "first", "http://127.0.0.1/a", "", heard::add);
        // Sent while the first dialog is still open: after 300 ms only the first share's 0000 has
        // arrived, and this call never answers.
        PritalioPlatform.getInstance().fbShare(game, "Game", "second", "", "", heard::add);
        Wait.settle(300);
        assertEquals("[0000]", heard.toString());
        // once answered, the next share opens a dialog again
        PritalioPlatform.getInstance().fbShare(game, "Game", "third", "", "", heard::add);
        // The third share has an empty link, so its fresh dialog answers 9999, as in
        // fbShareAndSharePhotoAnswerTheGame.
        Wait.until(() -> heard.size() == 2);
        assertEquals("[0000, 9999]", heard.toString());
    }

    @Test
    public void prizeTextJoinsThePrizesAndAnEmptyListGivesNothing() throws Exception {
        GameScript game = new GameScript();
        game.init();
        // Edits the server's live data: two prizes for the share reward and an empty list for the
        // invite reward.
        JSONObject invite = GameServer.data().getJSONObject("invite");
        invite.getJSONObject("fbSharePrize").put("prizes", new JSONArray()
                .put(new JSONObject().put("packageName", "A").put("qty", 2))
                .put(new JSONObject().put("packageName", "B").put("qty", 1)));
        invite.getJSONObject("invitePrize").put("prizes", new JSONArray());
        try {
            SocialNetworkView view = open(game, "prizes");
            Wait.until(() -> texts(view).contains("My recommend code: RC"));
            // Prizes are written as name, "x", qty, separated by "，" and closed by "。", so A with
            // 2 and B with 1 give "Ax2，Bx1。".
            assertTrue(texts(view).contains("\nToday's share reward: Ax2，Bx1。\n"));
            // An empty prize list leaves nothing after the label, not even "。".
            assertTrue(texts(view).contains("\nReward per successful invite: \n"));
        } finally {
            GameServer.stop(); // the next test's server reads the data afresh
        }
    }

    @Test
    public void aReplyOtherThan1000IsToastedAndLeavesTheButtonsIdle() throws Exception {
        // Parses replies directly, with no server involved.
        SNWGetFbLineInviteResParams failed = new SNWGetFbLineInviteResParams("{\"code\":\"1002\",\"message\":\"no\"}");
        assertFalse(failed.isSuccess());
        assertNull(failed.getFbShare());
        assertNull(failed.getRecommCode());
        // a missing prize object fails the reply and leaves every field after it empty
        SNWGetFbLineInviteResParams noInvitePrize = new SNWGetFbLineInviteResParams(
                "{\"code\":\"1000\",\"fbSharePrize\":{\"activityCode\":\"s1\"},\"recommCode\":\"RC9\"}");
        assertFalse(noInvitePrize.isSuccess());
        // fbSharePrize is read before the failure, so it exists, and with no "prizes" key its list
        // is empty.
        assertEquals(0, noInvitePrize.getFbShare().prizeList.size());
        assertNull(noInvitePrize.getInvite());
        assertNull(noInvitePrize.getRecommCode());

        GameScript game = new GameScript();
        game.init();
        Wait.until(() -> !game.heard.isEmpty());
        // Without invitePrize the server's reply fails to parse as shown above, so the screen
        // toasts once and never shows a recommend code.
        GameServer.data().getJSONObject("invite").remove("invitePrize");
        int before = ShadowToast.shownToastCount();
        SocialNetworkView noPrize = open(game, "noPrize");
        Wait.until(() -> ShadowToast.shownToastCount() == before + 1);
        assertFalse(texts(noPrize).contains("My recommend code: RC"));
        GameServer.stop(); // no reply: the SDK reads it as a reply without code 1000 (and the next test's server reads the data afresh)
        // Baseline taken after the first screen's toast, so the offline screen must add exactly
        // one.
        int toasts = ShadowToast.shownToastCount();
        SocialNetworkView view = open(game, "offline");
        Wait.until(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("The network timed out. Please try again.", ShadowToast.getTextOfLatestToast());
        // the share and LINE buttons find no activity codes and send nothing
        view.getFbShareIV().performClick();
        view.getLineInviteIV().performClick();
        Wait.settle(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
