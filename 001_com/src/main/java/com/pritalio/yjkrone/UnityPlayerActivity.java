/*
 * Activity that inherits all its behaviour from UnityPlayerNativeActivity, adding nothing.
 */
package com.pritalio.yjkrone;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
