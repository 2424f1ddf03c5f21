/*
 * Runs the same overlay check as GetSystemAlertWindowUtil, but it is tied to an Activity and a
 * request code so the settings screen is opened for a result. checkAndGet shows the dialog only
 * when overlays are not allowed and no request is pending. The asking flag stays set until the
 * host activity forwards the matching result to onActivityResult. init replaces the singleton,
 * which also clears asking.
 */
package com.pritalio.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pritalio.tools.ResourceUtil;

public class GetSystemAlertWindowUtil_actResult {

    private static GetSystemAlertWindowUtil_actResult instance = null;
    /**
     * The request code passed to startActivityForResult and matched in onActivityResult; it is -1
     * only until the constructor sets it.
     */
    public int reqCode = -1;
    private Activity mActivity;

    /**
     * Per instance and set before the dialog shows, so repeated checkAndGet calls do nothing while
     * the dialog or the settings screen is up.
     */
    private boolean asking = false;

    private GetSystemAlertWindowUtil_actResult(Activity activity,int reqCode) {
        mActivity = activity;
        this.reqCode = reqCode;
    }

    public static void init(Activity activity,int reqCode) {
        synchronized (GetSystemAlertWindowUtil_actResult.class) {
            Log.i("pritalio", "GetSystemAlertWindowUtil instance is NULL. Make New One");
            instance = new GetSystemAlertWindowUtil_actResult(activity,reqCode);
        }
    }

    public static GetSystemAlertWindowUtil_actResult getInstance() {
        return instance;
    }

    public void checkAndGet(){
        if(!canDrawOverlays()){
            if(!asking){
                asking = true;
                toOpenSystemAlertWindowPremission();
            }
        }
    }

    /**
     * Returns true without asking the system unless both the device and the target SDK are M or
     * later; a failed target lookup gives 0 and so true.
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

    /**
     * The host activity must call this from its own onActivityResult. Other request codes are
     * ignored, and without this call asking never clears.
     */
    public void onActivityResult(int requestCode){
        if(requestCode == reqCode){
            asking = false;
        }
        // On API 26 the result of the overlay settings (reqCode) calls KillSelfService.kill.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && requestCode == reqCode){
            KillSelfService.kill(mActivity);
        }
    }

    private void toOpenSystemAlertWindowPremission(){
        Log.v("pritalio","run toOpenSystemAlertWindowPremission()");
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        // Not cancelable, so the user can only leave through the button that opens the overlay
        // settings page for this package.
        dialog.setMessage(ResourceUtil.findStringByName("system_alert_window_dialog_message"))
                .setTitle(ResourceUtil.findStringByName("system_alert_window_dialog_title"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.findStringByName("go_to"),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"+mActivity.getPackageName()));
                        mActivity.startActivityForResult(intent,reqCode);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //權限檢查
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canOverlays(){
        Log.v("pritalio","Settings.canDrawOverlays(mContext) = "+Settings.canDrawOverlays(mActivity));
        return Settings.canDrawOverlays(mActivity);
    }

    private int getAppTargetVersion(){
        // Stays 0 when getApplicationInfo throws, which canDrawOverlays treats as a pre-M target.
        int version = 0;
        PackageManager pm = mActivity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mActivity.getPackageName(), 0);
            if (applicationInfo != null) {
                version = applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            Log.e("pritalio",e.getMessage(), e);
        }
        return version;
    }
}
