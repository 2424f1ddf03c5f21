/*
 * Requests one runtime permission at a time and reports the outcome to a single
 * PermissionListener. checkPermission calls the listener with true at once if the permission is
 * held. Otherwise requestPermission picks a request code and rationale text, may first show an
 * explanation dialog, and then asks the system. The hosting activity must forward the system's
 * answer to onRequestPermissionsResult, which matches the code, calls the listener with the result
 * and shows a toast. The context, the activity and the instance are static and are replaced on
 * every init.
 */
package com.pritalio.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;

public class MPermissionManager {

    /**
     * Set by init and used for permission checks, requests, dialogs and toasts; shared by every
     * instance because it is static.
     */
    public static Activity mActivity;
    public static Context mContext;
    public static View mView;

    private static MPermissionManager instance = null;
    private static final String TAG = MPermissionManager.class.getName();
    /**
     * Only one listener is held; setting a new one before the previous request is answered sends
     * that answer to the new listener.
     */
    private PermissionListener mPermissionListener;

    public interface PermissionListener {

        void permissionGranted(boolean hasGranted);
    }

    /**
     * Private, so instances come only from init.
     */
    private MPermissionManager() {

    }

    /**
     * The context must be an Activity, since it is cast. Each call creates a new instance with no
     * listener, so a caller must set its listener after init and before checkPermission.
     */
    public static MPermissionManager init(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        synchronized (MPermissionManager.class) {
            instance = new MPermissionManager();
        }
        instance.mPermissionListener = null;
        return instance;
    }

    /**
     * Returns the instance from the last init, or null before any init.
     */
    public static MPermissionManager getInstance() {
        return instance;
    }

    public void setPermissionListener(PermissionListener listener) {
        mPermissionListener = listener;
    }

    public boolean checkPermissionGranted(String permission) {
        Log.i(TAG, "checkPermissionGranted: mContext = " + mContext.getClass().getSimpleName() + ", permission = " + permission);
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so this is true
        // only for a held permission.
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, permission);
    }

    @NonNull
    public void checkPermission(String permission) {

        Log.i(TAG, "開始檢查權限");

        // When the permission is already granted the listener is called synchronously and no
        // request code is used, so the listener must be set before this call.
        boolean isValid = checkPermissionGranted(permission);

        if (!isValid) {
            requestPermission(permission);
            Log.i(TAG, "checkPermission: return false");
        } else {
            mPermissionListener.permissionGranted(true);
        }
    }

    private void requestPermission(final String permission) {
        Log.i(TAG, "permission has NOT been granted. Requesting permission.");
        Log.i(TAG, "mActivity : " + mActivity.toString());

        // Each supported permission has its own code and rationale string key; for example,
        // READ_PHONE_STATE gets 101 and the text under permission_read_phone_state_rationale.
        int permissionReqCode;
        String permissionReqMsg;

        // Codes 101, 102, 104 and 105 must match the branches in onRequestPermissionsResult. Any
        // other permission is ignored: nothing is asked and the listener is not called.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                permissionReqCode = 101;
                permissionReqMsg = ResourceUtil.findStringByName("permission_read_phone_state_rationale");
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permissionReqCode = 102;
                permissionReqMsg = ResourceUtil.findStringByName("permission_get_accounts_rationale");
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionReqCode = 104;
                permissionReqMsg = ResourceUtil.findStringByName("permission_write_external_storag_rationale");
                break;
            case Manifest.permission.CAMERA:
                permissionReqCode = 105;
                permissionReqMsg = ResourceUtil.findStringByName("permission_camera");
                break;

            default:
                return;
        }

        // A final copy of permissionReqCode, so the dialog's click listener can capture it. The
        // system asks for a rationale after an earlier denial that did not block further asking;
        // then the explanation dialog goes first and the request is made only when its button is
        // pressed. That dialog keeps the default cancelable setting, so backing out of it sends no
        // request and the listener is not called.
        final int reqCode = permissionReqCode;
        //Check whether or not to show the permission rationale to the user.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            Log.i(TAG, "permission rationale to provide additional context.");

            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(permissionReqMsg)
                    .setTitle(ResourceUtil.findStringByName("need_permission"))
                    .setPositiveButton(ResourceUtil.findStringByName("i_got_it"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, reqCode);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Log.i(TAG, "permission has not been granted yet. Request it directly.");
            // The direct path uses the same code as the dialog path, so both answers reach the
            // same branch of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, permissionReqCode);
        }
    }

    /**
     * For request codes other than 101, 102, 104 and 105 nothing happens and the listener is not
     * called.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        PritalioLogUtil.logD("權限請求的視窗跳出後，按下允許或拒絕，會回EVMain的onRequestPermissionsResult，然後再導回此處");

        if (requestCode == 101) {

            Log.i(TAG, "Received response for READ_PHONE_STATE permission request.");

            // an interrupted request delivers empty arrays
            if (permissions.length > 0 && grantResults.length > 0) {
                Log.i(TAG, "requestCode = " + requestCode
                        + ", permissions = " + permissions[0]
                        + ", grantResults = " + grantResults[0]);
            }

            // Check if the only required permission has been granted
            if ((grantResults.length == 1)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                Log.i(TAG, "READ_PHONE_STATE permission has now been granted.");

                mPermissionListener.permissionGranted(true);

                // Toast text comes from string resources found by name; each permission uses
                // different keys for the granted and the denied case.
                Toast.makeText(mContext, ResourceUtil.findStringByName("permission_available_read_phone_state"), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "READ_PHONE_STATE permission was NOT granted.");

                // Empty arrays from an interrupted request land here too, so the listener hears
                // false rather than nothing.
                mPermissionListener.permissionGranted(false);

                Toast.makeText(mContext, ResourceUtil.findStringByName("permissions_not_granted"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 102) {

            Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");

            // an interrupted request delivers empty arrays
            if (permissions.length > 0 && grantResults.length > 0) {
                Log.i(TAG, "requestCode = " + requestCode
                        + ", permissions = " + permissions[0]
                        + ", grantResults = " + grantResults[0]);
            }

            // Check if the only required permission has been granted
            if ((grantResults.length == 1)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                // This is how GetAccountsUtil's listener learns the outcome after
                // getAccountsPermission has returned false.
                mPermissionListener.permissionGranted(true);

                Toast.makeText(mContext, ResourceUtil.findStringByName("permission_available_get_accounts"), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "GET_ACCOUNTS permissions were NOT granted.");

                mPermissionListener.permissionGranted(false);

                Toast.makeText(mContext, ResourceUtil.findStringByName("google_signIn_failed_by_permission"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 104) {

            Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");

            // Check if the only required permission has been granted
            if ((grantResults.length == 1)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission has now been granted.");

                mPermissionListener.permissionGranted(true);

                Toast.makeText(mContext, ResourceUtil.findStringByName("permission_available_write_external_storage"), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission was NOT granted.");

                mPermissionListener.permissionGranted(false);

                Toast.makeText(mContext, ResourceUtil.findStringByName("download_app_failed_by_permission"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 105) {

            Log.i(TAG, "Received response for CAMERA permissions request.");

            // Check if the only required permission has been granted
            if ((grantResults.length == 1)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                Log.i(TAG, "CAMERA permission has now been granted.");

                // As in the other branches, a result array of any length other than one counts as
                // a denial.
                mPermissionListener.permissionGranted(true);

                Toast.makeText(mContext, ResourceUtil.findStringByName("permission_available_camera"), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");

                mPermissionListener.permissionGranted(false);

                Toast.makeText(mContext, ResourceUtil.findStringByName("camera_use_failed_by_permission"), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
