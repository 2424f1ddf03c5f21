/*
 * Stand-in for the Unity engine's UnityPlayerNativeActivity (the game's activity base; Unity is not
 * here): a plain Activity, on which the game's script drives the SDK.
 */
package com.pritalio.yjkrone;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
