/*
 * Tests the prompts for the "draw over other apps" setting. They cover the SDK's onResume check,
 * the request-code helper that opens settings for a result, the target-SDK rule of the plain
 * check, and the service that restarts the app. Before each test the game is initialised and
 * overlays are set to disallowed, so each check starts from a refused setting. Dialog counts add
 * up over a whole test: each assertion gives the total shown so far, not the number currently
 * open.
 */
package com.pritalio.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.pritalio.example.GameScript;
import com.pritalio.yjkrone.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import testsupport.ServerTest;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends ServerTest {

    private GameScript game;

    @Before
    public void launch() throws Exception {
        game = new GameScript();
        game.init();
        Wait.until(() -> !game.heard.isEmpty());
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Counts every dialog shown in this test so far, including ones already closed.
     */
    private static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Checks that the latest dialog is the overlay prompt and can't be cancelled, presses its
     * positive button, and idles the main looper so that the settings start is posted.
     */
    private void clickGo() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show over other apps", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resumeAsksForTheOverlaySetting() {
        // The first resume with overlays refused shows one prompt.
        game.sdk.onResume(null);
        assertEquals(1, dialogs());
        // home and back while it shows: no second dialog over it
        game.controller.pause().stop();
        game.controller.start().resume();
        game.sdk.onResume(null);
        assertEquals(1, dialogs());

        clickGo();
        // The positive button opens the overlay settings for this package, as a package: URI.
        Intent settings = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + game.activity.getPackageName(), settings.getDataString());
        // back from the settings: asked again until it is allowed
        game.sdk.onResume(null);
        // The prompt appears again on the next resume while the setting is still refused, and
        // stops once it is allowed (the count stays at 2).
        assertEquals(2, dialogs());
        clickGo();
        ShadowSettings.setCanDrawOverlays(true);
        game.sdk.onResume(null);
        assertEquals(2, dialogs());
    }

    @Test
    public void actResultAsksOnceAndOpensSettingsWithItsCode() {
        // Request code 7 is the code the helper must see again in onActivityResult.
        GetSystemAlertWindowUtil_actResult.init(game.activity, 7);
        GetSystemAlertWindowUtil_actResult util = GetSystemAlertWindowUtil_actResult.getInstance();
        util.checkAndGet();
        util.checkAndGet();
        // A second check while the first prompt is pending shows no new dialog.
        assertEquals(1, dialogs());

        clickGo();
        ShadowActivity.IntentForResult settings = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // A result with another code (8) leaves the pending state alone, so no new prompt appears.
        // Only result 7 lets the next check ask again, which brings the total to 2.
        util.onActivityResult(8);
        util.checkAndGet();
        assertEquals(1, dialogs());
        util.onActivityResult(7);
        util.checkAndGet();
        assertEquals(2, dialogs());
        // not Android 8.0: the app is not restarted
        assertFalse(game.activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Android 8.0: only the overlay settings' result restarts it
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            util.onActivityResult(8);
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            util.onActivityResult(7);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void overlayChecksReadTheSettingOnlyForTarget23AndUp() {
        GetSystemAlertWindowUtil.init(game.activity);
        GetSystemAlertWindowUtil_actResult.init(game.activity, 7);
        // canDrawOverlays follows the overlay setting while the app targets level 23 or higher.
        assertFalse(GetSystemAlertWindowUtil.getInstance().canDrawOverlays());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(GetSystemAlertWindowUtil.getInstance().canDrawOverlays());
        GetSystemAlertWindowUtil_actResult.getInstance().checkAndGet();

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(game.activity.getPackageManager())
                .getInternalMutablePackageInfo(game.activity.getPackageName()).applicationInfo.targetSdkVersion = 22;
        assertTrue(GetSystemAlertWindowUtil.getInstance().canDrawOverlays());
        GetSystemAlertWindowUtil_actResult.getInstance().checkAndGet();
        assertEquals(0, dialogs());
    }

    @Test
    public void killSelfServiceRestartsTheApp() {
        // kill finishes the activity, kills this process and starts KillSelfService.
        KillSelfService.kill(game.activity);
        assertTrue(game.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent start = shadowOf(game.activity.getApplication()).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), start.getComponent().getClassName());

        // the service, in its own process, starts the launcher activity again after 2 s
        Service service = Robolectric.buildService(KillSelfService.class, start).create().startCommand(0, 1).get();
        // The service's relaunch is delayed: at 1900 ms nothing has started, and at 2000 ms the
        // launcher activity starts with FLAG_ACTIVITY_NEW_TASK, which a start from a service
        // context needs. The service then stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(service).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent launch = shadowOf(service).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
