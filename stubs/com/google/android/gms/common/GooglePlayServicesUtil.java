/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not available here): the dialog that
 * tells the user why Google sign-in did not connect.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message = errorCode == ConnectionResult.CANCELED ? "Google sign-in was cancelled."
                : "Google sign-in failed (error " + errorCode + ").";
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
