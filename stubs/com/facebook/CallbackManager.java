/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in and sharing, not available
 * here): the sign-in and share dialogs of this stand-in answer their callbacks by themselves, so
 * no activity result belongs to it.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
