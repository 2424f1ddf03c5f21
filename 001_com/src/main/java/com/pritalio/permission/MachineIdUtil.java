/*
 * Reads the device IMEI behind the READ_PHONE_STATE runtime permission, and reads the SIM operator
 * code. init builds the instance that getInstance returns, so getInstance gives null until init
 * has run. getPermissionToAccessIMEI answers at once when the permission is already held or no
 * listener is given. Otherwise it registers a callback with MPermissionManager and requests the
 * permission. The callback reads the IMEI, saves it to SharedPreferences and passes it to the
 * listener. Both the callback and getIMEIGranted write the shared imei field.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.OSInfo;
import com.pritalio.tools.SPUtil;
import com.pritalio.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MachineIdUtil {
    private static final String TAG = "pritalio";
    private static MachineIdUtil instance = null;
    private Context mContext;
    /**
     * Last IMEI read, "" when none; the permission callback passes this field to the listener.
     */
    private String imei = "";
    private Lock lock = new ReentrantLock();
    private List<MachineIdListener> listenerList = new ArrayList<MachineIdListener>();

    private MachineIdUtil(Context context) {
        mContext = context;
        MPermissionManager.init(this.mContext);
    }

    /**
     * Each call replaces the instance with a new one bound to context, so references taken earlier
     * from getInstance keep the old context.
     */
    public static void init(Context context) {
        MPermissionManager.init(context);
        synchronized (MachineIdUtil.class) {
            Log.i(TAG, "MachineIdUtil instance is NULL. Make New One");
            instance = new MachineIdUtil(context);
        }
    }

    public static MachineIdUtil getInstance() {
        return instance;
    }

    /**
     * 取得讀取手機IMEI之權限
     *
     * @return 是否已可直接讀取IMEI
     */
    public boolean getPermissionToAccessIMEI(final MachineIdListener listener) {
        // The finally block releases the lock on every return path, including the early true and
        // false answers.
        lock.lock();
        Log.i(TAG, "getPermissionToAccessIMEI, LOCKED!");
        try {
            // The already-granted shortcut applies only when both the app's target and the device
            // are at M or later; any other combination falls through.
            MPermissionManager permissionManager = MPermissionManager.init(mContext);
            // 檢查並請求隱私權限。
            if (getAppTargetVersion() >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && permissionManager.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE)) { // 如果權限已開啟
                Log.i(TAG, "READ_PHONE_STATE 權限已開");
                return true;
            }
            // With no listener the answer depends only on versions. It is false when both are at M
            // or later, because the check above already found the permission not held, and true
            // below M, where the permission is granted at install time.
            if (listener == null) {
                Log.i(TAG, "machineIdListener is null");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAppTargetVersion() >= Build.VERSION_CODES.M) {
                    Log.i(TAG, "手機版本為M以上");
                    return false;
                }
                Log.i(TAG, "手機版本低於M版");
                return true;
            }
            // The callback is set before checkPermission, so the result of the request reaches it.
            permissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                @Override
                public void permissionGranted(boolean hasGranted) {
                    if (hasGranted) { // (取得權限)
                        Log.i(TAG, "READ_PHOHE_STATE 權限已獲得.");
                        imei = getIMEIGranted();
                        // Both branches write DEVICE_IMEI in Efun.db, so a previously stored value
                        // is overwritten with the new IMEI or "".
                        if (!imei.equals("")) {
                            // 存入SharedPreferences
                            SPUtil.saveSimpleInfo(mContext, "Efun.db"
                                    , "DEVICE_IMEI", imei);
                        } else {
                            // 表示SDK沒抓到 imei
                            SPUtil.saveSimpleInfo(mContext, "Efun.db"
                                    , "DEVICE_IMEI", "");
                        }
                    } else { // 權限被拒絕
                        // imei is not reset here, so the listener receives whatever the field last
                        // held, which is "" if nothing was read before.
                        Log.i(TAG, "READ_PHOHE_STATE 權限被拒絕. 存入空字串");
                        SPUtil.saveSimpleInfo(mContext, "Efun.db"
                                , "DEVICE_IMEI", "");
                    }
                    listener.getMachineID(imei);
                }
            });
            Log.i(TAG, "調用PermissionListener:READ_PHONE_STATE");
            permissionManager.checkPermission(Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "MachineIdUtil: getPermissionToAccessIMEI has EXCEPTION!!");
            return false;
        } finally {
            lock.unlock();
            Log.i(TAG, "getPermissionToAccessIMEI, UN-LOCKED!");
        }
        return false;
    }

    /**
     * The permission callback uses this after a grant. It returns "" when the device has no IMEI
     * or the read throws, and stores the result in imei as well.
     */
    @SuppressWarnings("MissingPermission")
    public String getIMEIGranted() {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (imei == null) {
                Log.i(TAG, "權限已獲得，但此裝制無IMEI碼, 回傳空字串");
                imei = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "權限已獲得，但出現例外狀況，回傳空字串");
            imei = "";
        }
        Log.i(TAG, "IMEI = " + imei);
        return imei;
    }

    /**
     * When Wi-Fi is the active network this returns the fixed marker "-111111" without reading the
     * SIM. Otherwise it returns the SIM's MCC+MNC code, or "" when that is empty or the read
     * fails.
     */
    public String getSimOperatorGranted() {
        String simOperator = "";
        try {
            if (OSInfo.isWifiAvailable(mContext)) {
                simOperator = "-111111";
            } else {
                TelephonyManager manager =
                        (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                simOperator = manager.getSimOperator();
                if (StringUtil.isEmpty(simOperator)) {
                    simOperator = "";
                }
            }
        } catch (Exception e) {
            PritalioLogUtil.logE("getSimOperatorGranted() error " + e.getMessage());
            simOperator = "";
        }
        return simOperator;
    }

    /**
     * Returns 0 when the package lookup fails, which makes every M-or-later check in this class
     * false.
     */
    private int getAppTargetVersion() {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        int appVersion = 0;
        pm = mContext.getPackageManager();
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), 0);
            if (appInfo != null) {
                appVersion = appInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return appVersion;
    }

    private String getPackageName() {
        return mContext.getApplicationContext().getPackageName();
    }

    public interface MachineIdListener {
        void getMachineID(String machineId);
    }


}
