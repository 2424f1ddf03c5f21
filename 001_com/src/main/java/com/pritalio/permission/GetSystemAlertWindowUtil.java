/*
 * Checks whether the app may draw over other apps and, on request, shows a dialog that sends the
 * user to the system overlay-permission screen for this package. init must run first with a
 * context that can host a dialog and start an activity, since getInstance returns whatever init
 * last stored. Nothing here learns whether the user granted it; callers re-check with
 * canDrawOverlays.
 */
package com.pritalio.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pritalio.tools.ResourceUtil;

public class GetSystemAlertWindowUtil {

    private static GetSystemAlertWindowUtil instance = null;
    private Context mContext;

    /**
     * Static, so it spans instances: it blocks a second dialog while one is up, and only the
     * positive button clears it.
     */
    private static boolean isOpen = false;

    private GetSystemAlertWindowUtil(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        synchronized (GetSystemAlertWindowUtil.class) {
            Log.i("pritalio", "GetSystemAlertWindowUtil instance is NULL. Make New One");
            instance = new GetSystemAlertWindowUtil(context);
        }
    }
    public static GetSystemAlertWindowUtil getInstance() {
        return instance;
    }

    /**
     * The system setting is consulted only when both the device and the app's target SDK are M or
     * later; otherwise overlays count as allowed. A target of 0, returned when the lookup fails,
     * therefore yields true.
     */
    public boolean canDrawOverlays(){
        boolean canOverlays;
        boolean deviceAtLeastM =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        boolean targetAtLeastM = (getAppTargetVersion() >= Build.VERSION_CODES.M);
        if (deviceAtLeastM&&targetAtLeastM) {
            Log.i("pritalio", "手機版本為M以上");
            canOverlays = canOverlays();
        }else{
            Log.i("pritalio", "手機版本低於M版");
            canOverlays = true;
        }
        return canOverlays;
    }
    //權限彈窗
    public void toOpenSystemAlertWindowPremission(){
        Log.v("pritalio","run toOpenSystemAlertWindowPremission()");
        if(!isOpen){
            isOpen = true;
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            // The dialog is not cancelable, so the positive button is the only way out and the
            // only place isOpen is reset.
            dialog.setMessage(ResourceUtil.findStringByName("system_alert_window_dialog_message"))
                    .setTitle(ResourceUtil.findStringByName("system_alert_window_dialog_title"))
                    .setCancelable(false)
                    .setPositiveButton(ResourceUtil.findStringByName("go_to"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isOpen =false;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+mContext.getPackageName()));
                            mContext.startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }//end of if
    }

    //權附彈窗是否開啟
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canOverlays(){
        Log.v("pritalio","Settings.canDrawOverlays(mContext) = "+Settings.canDrawOverlays(mContext));
        return Settings.canDrawOverlays(mContext);
    }

    private int getAppTargetVersion(){
        // Stays 0 if the package lookup throws, which canDrawOverlays reads as a target below M.
        int version = 0;
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            if (applicationInfo != null) {
                version = applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            Log.e("pritalio",e.getMessage(), e);
        }
        return version;
    }
}
