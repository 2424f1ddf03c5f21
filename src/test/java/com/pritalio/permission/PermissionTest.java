/*
 * Tests the runtime permission helpers: the IMEI reader, the accounts helper and the shared
 * permission manager. Each request uses a fixed code (101 phone state, 102 accounts, 104 storage,
 * 105 camera). Each answer shows a granted or refused toast and tells the listener true or false.
 * An optional rationale dialog comes first. The answer helper stands in for the user: it changes
 * the shadow permission state and delivers the result to AccountActivity or straight to the
 * manager. Listener calls collect in heard, so each assertion checks the calls made so far.
 */
package com.pritalio.permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pritalio.example.GameScript;
import com.pritalio.login.AccountActivity;
import com.pritalio.tools.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends ServerTest {

    private GameScript game;
    /**
     * Listener calls in order. JUnit makes a new instance per test, so the list starts empty each
     * time.
     */
    private final List<Object> heard = new ArrayList<Object>();

    @Before
    public void launch() throws Exception {
        game = new GameScript();
        game.init();
        Wait.until(() -> !game.heard.isEmpty());
    }

    /** The user answers the last request; the host activity forwards the answer as the SDK asks. */
    private int answer(Activity host, boolean allow) {
        PermissionsRequest req = shadowOf(host).getLastRequestedPermission();
        if (allow) {
            shadowOf(host.getApplication()).grantPermissions(req.requestedPermissions);
        } else {
            shadowOf(host.getApplication()).denyPermissions(req.requestedPermissions);
        }
        int[] result = {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        if (host instanceof AccountActivity) {
            host.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, result);
        } else {
            MPermissionManager.getInstance().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, result);
        }
        return req.requestCode;
    }

    private String imei() {
        return SPUtil.getSimpleString(game.activity, "Efun.db", "DEVICE_IMEI");
    }

    @Test
    public void machineIdSavesTheImeiOrEmptyOnRefusal() {
        // The device id gives the IMEI on grant; the stored "old" shows that a refusal overwrites
        // it.
        shadowOf(game.activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        SPUtil.saveSimpleInfo(game.activity, "Efun.db", "DEVICE_IMEI", "old");
        MachineIdUtil.init(game.activity);
        // Without the permission the call returns false and sends a request.
        assertFalse(MachineIdUtil.getInstance().getPermissionToAccessIMEI(heard::add));
        // Refusal saves "" in place of "old" and hands "" to the listener.
        assertEquals(101, answer(game.activity, false));
        assertEquals("", imei());
        assertEquals("The permission was not granted.", ShadowToast.getTextOfLatestToast());

        assertFalse(MachineIdUtil.getInstance().getPermissionToAccessIMEI(heard::add));
        answer(game.activity, true);
        // The two calls gave the listener "" and then the device id.
        assertEquals(Arrays.asList("", "356938035643809"), heard);
        assertEquals("356938035643809", imei());
        assertEquals("Phone state permission granted.", ShadowToast.getTextOfLatestToast());
        // Once granted, the call returns true at once and doesn't call the listener again, so
        // heard keeps its two entries.
        assertTrue(MachineIdUtil.getInstance().getPermissionToAccessIMEI(heard::add));
        assertEquals(2, heard.size());
    }

    @Test
    public void getAccountsAsksOnTheLoginPage() {
        game.sdk.login();
        Wait.settle(200);
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class, next).setup().get();

        GetAccountsUtil.init(login);
        // With a null listener the helper returns false and sends no request.
        assertFalse(GetAccountsUtil.getInstance().getAccountsPermission(null));
        assertNull(shadowOf(login).getLastRequestedPermission());
        // With a listener it asks under code 102; granting gives [true] and the granted toast, and
        // later calls return true.
        assertFalse(GetAccountsUtil.getInstance().getAccountsPermission(heard::add));
        assertEquals(102, answer(login, true));
        assertEquals("[true]", heard.toString());
        assertEquals("Contacts permission granted.", ShadowToast.getTextOfLatestToast());
        assertTrue(GetAccountsUtil.getInstance().getAccountsPermission(null));
    }

    @Test
    public void rationaleDialogComesBeforeTheRequest() {
        // When the platform says a rationale should be shown for the camera, the manager shows its
        // explanation dialog first. The request goes out under code 105 only after the positive
        // button and an idle.
        shadowOf(game.activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        MPermissionManager manager = MPermissionManager.init(game.activity);
        manager.setPermissionListener(heard::add);
        manager.checkPermission(CAMERA);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("The camera permission lets you take photos in the game.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(game.activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(105, answer(game.activity, true));
        assertEquals("[true]", heard.toString());
    }

    @Test
    public void eachRequestCodeAnswersGrantedAndRefused() {
        // Each row holds the permission, its request code, the granted toast and the refused
        // toast.
        String[][] cases = {
                {READ_PHONE_STATE, "101", "Phone state permission granted.", "The permission was not granted."},
                {GET_ACCOUNTS, "102", "Contacts permission granted.", "Google sign-in needs the contacts permission."},
                {WRITE_EXTERNAL_STORAGE, "104", "Storage permission granted.", "The download needs the storage permission."},
                {CAMERA, "105", "Camera permission granted.", "The camera needs the camera permission."},
        };
        for (String[] c : cases) {
            for (boolean allow : new boolean[]{false, true}) {
                heard.clear();
                // A fresh init and listener each round, so heard holds only this round's answer.
                MPermissionManager.init(game.activity).setPermissionListener(heard::add);
                MPermissionManager.getInstance().checkPermission(c[0]);
                assertEquals(c[1], "" + answer(game.activity, allow));
                assertEquals(c[0], "[" + allow + "]", heard.toString());
                // Index 2 is the granted toast and index 3 the refused one, picked by the answer
                // given.
                assertEquals(c[allow ? 2 : 3], ShadowToast.getTextOfLatestToast());
            }
            // granted: the listener hears true at once and nothing is asked
            PermissionsRequest last = shadowOf(game.activity).getLastRequestedPermission();
            MPermissionManager.getInstance().checkPermission(c[0]);
            assertEquals("[true, true]", heard.toString());
            assertSame(last, shadowOf(game.activity).getLastRequestedPermission());
        }

        // no code for it: nothing is asked, and unknown codes' answers are dropped
        heard.clear();
        int toasts = ShadowToast.shownToastCount();
        PermissionsRequest last = shadowOf(game.activity).getLastRequestedPermission();
        // A permission with no code of its own sends no request.
        MPermissionManager.getInstance().checkPermission(ACCESS_FINE_LOCATION);
        assertSame(last, shadowOf(game.activity).getLastRequestedPermission());
        // A result under code 103, which no case here uses, reaches no listener and shows no
        // toast.
        MPermissionManager.getInstance().onRequestPermissionsResult(103, new String[]{READ_CONTACTS}, new int[]{0});
        assertEquals("[]", heard.toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
