/*
 * Wraps the GET_ACCOUNTS runtime permission check in a singleton that init replaces and
 * getInstance returns, null until init runs. getAccountsPermission answers at once when it can:
 * true if the permission is already granted, and with no listener false on M and later but true
 * below M. Otherwise it hands the listener to MPermissionManager, starts the request and returns
 * false, and the real answer arrives through the listener, normally after the activity forwards
 * the permission result.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GetAccountsUtil {
    private static final String TAG = "pritalio " + GetAccountsUtil.class.getName();

    private static GetAccountsUtil instance = null;
    private Lock lock = new ReentrantLock();
    private Context mContext;
    private GetAccoutnsListener mGetAccountsListener;
    private List<GetAccoutnsListener> listenerList = new ArrayList<>();

    public interface GetAccoutnsListener {
        void getAccounts(boolean hasGranted);
    }

    /**
     * MPermissionManager.init casts the context to Activity, so init must be given an Activity.
     */
    private GetAccountsUtil(Context context) {
        mContext = context;
        MPermissionManager.init(mContext);
    }

    public static void init(Context context) {
        synchronized (GetAccountsUtil.class) {
            instance = new GetAccountsUtil(context);
        }
    }

    public static GetAccountsUtil getInstance() {
        return instance;
    }

    public boolean getAccountsPermission(final GetAccoutnsListener listener) {
        // The lock only serialises the synchronous part; the listener fires later, after the lock
        // is released.
        lock.lock();
        Log.i(TAG, "getAccountsPermission, LOCKED!");
        try {
            // Re-initialising replaces MPermissionManager's shared instance with a fresh one that
            // has no listener, so the listener set below is the one the next forwarded result
            // reaches.
            MPermissionManager permissionManager = MPermissionManager.init(mContext);
            if (permissionManager.checkPermissionGranted(Manifest.permission.GET_ACCOUNTS)) {
                Log.i(TAG, "GET_ACCOUNTS權限已開");
                return true;
            }

            if (listener == null) {
                Log.i(TAG, "getAccoutnsListener is null");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.i(TAG, "手機版本為M以上");
                    return false;
                } else {
                    Log.i(TAG, "手機版本低於M版");
                    return true;
                }
            }

            Log.i(TAG, "調用PermissionListener:GET_ACCOUNTS");

            permissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                @Override
                public void permissionGranted(boolean hasGranted) {
                    if (hasGranted) {
                        Log.i(TAG, "GET_ACCOUNTS 權限已獲得.");
                        listener.getAccounts(true);
                    } else {
                        Log.i(TAG, "GET_ACCOUNTS 權限被拒絕.");
                        listener.getAccounts(false);
                    }
                }
            });
            permissionManager.checkPermission(Manifest.permission.GET_ACCOUNTS);

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.unlock();
            Log.i(TAG, "getAccountsPermission, UN-LOCKED!");
        }
    }


}
