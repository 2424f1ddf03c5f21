package com.pritalio.example;

import android.provider.Settings;

import com.fennolor.sdk.CInterface.PayParams;
import com.fennolor.sdk.core.open.Account;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.EvatarSDK;
import com.pritalio.yjkrone.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's part, as a Unity script does it: UnityPlayerActivity is launched, EvatarSDK is
 * created on it and driven through the channel framework; every callback the game hears is kept
 * in {@link #heard} and printed.
 */
public class GameScript {

    public final ActivityController<UnityPlayerActivity> controller;
    public final UnityPlayerActivity activity;
    public final EvatarSDK sdk = new EvatarSDK();
    public final List<String> heard = new ArrayList<String>();

    public GameScript() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // A device has an Android id; Robolectric's has none until one is set.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private void hear(String what) {
        System.out.println("game heard: " + what);
        heard.add(what);
    }

    public void init() throws Exception {
        sdk.init(activity, new SDKInterface.SDKCallBack() {
            public void onInitSucceed(String msg) {
                hear("init succeeded: " + msg);
            }

            public void onLoginSucceed(Account account, String msg) {
                hear("login succeeded: userId=" + account.getUserId() + " token=" + account.getToken());
            }

            public void onLogoutSucceed() {
                hear("logout succeeded");
            }

            public void onPaySucceed(String msg) {
                hear("pay: " + msg);
            }
        });
    }

    /**
     * Unity builds PayParams over JNI, which ignores its package-private constructor. EvatarSDK
     * reads the user id from productName.
     */
    public static PayParams payParams(String userId, String productId, String roleId, int serverId) throws Exception {
        java.lang.reflect.Constructor<PayParams> c = PayParams.class.getDeclaredConstructor();
        c.setAccessible(true);
        PayParams p = c.newInstance();
        p.productName = userId;
        p.productId = productId;
        p.roleId = roleId;
        p.serverId = serverId;
        p.roleName = "Hero";
        p.level = "10";
        return p;
    }

    public String customAction(String name, String... keyValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String answer = sdk.customAction(name, params, new SDKInterface.CustomActionCallBack() {
        });
        System.out.println("customAction " + name + " -> " + answer);
        return answer;
    }
}
