/*
 * Stand-in for Google Play services' ConnectionResult (not available here): why a GoogleApiClient
 * could not connect. This stand-in offers no resolution: a cancelled sign-in stays cancelled.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int CANCELED = 13;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (errorCode == CANCELED ? "CANCELED" : String.valueOf(errorCode)) + "}";
    }
}
