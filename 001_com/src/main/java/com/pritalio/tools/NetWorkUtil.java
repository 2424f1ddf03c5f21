/*
 * Reports the state of the active network from ConnectivityManager in three forms: field by field
 * to a NetWorkStateProxy, as an online flag, or as the network type name. Each call queries the
 * system again, and nothing is cached between calls.
 */
package com.pritalio.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkUtil {
    String TAG = NetWorkUtil.class.getName();
    Context mContext;

    public NetWorkUtil(Context context) {
        mContext = context;
    }

    /**
     * 檢查網路狀態並回傳給proxy
     */
    public void checkNetWork(NetWorkStateProxy proxy) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network only isConnected(false) is delivered, and the other proxy methods
        // are not called.
        if (mNetworkInfo != null) {
            proxy.isConnected(mNetworkInfo.isConnected());
            proxy.getNetWorksType(mNetworkInfo.getTypeName());
            proxy.getState(mNetworkInfo.getState());
            proxy.isAvailable(mNetworkInfo.isAvailable());
            proxy.isFailover(mNetworkInfo.isFailover());
            proxy.isRoaming(mNetworkInfo.isRoaming());
        } else {
            proxy.isConnected(false);
        }
    }

    /**
     * 判斷當前是否有網路
     *
     * @return boolean
     */
    public boolean checkNetWork() {
        Log.i("Tester>>>>>>>>>>", "NetWorkUtil:checkNetWork");
        boolean isOnline = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            isOnline = true;
        }

        return isOnline;


    }

    /**
     * @return 取得當前網路類型
     */
    public String checkNetType() {
        String checkNetResultData = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // The result is the platform type name, such as "WIFI" or "MOBILE", or "" when nothing is
        // connected or connecting.
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            checkNetResultData = activeNetInfo.getTypeName();
        }
        return checkNetResultData;

    }

    /**
     * 當前網路狀態回傳接口
     */
    public interface NetWorkStateProxy {
        /**
         * When a network exists, the calls arrive in this order: isConnected, getNetWorksType,
         * getState, isAvailable, isFailover, isRoaming.
         */
        void getNetWorksType(String data);

        void getState(NetworkInfo.State state);

        void isFailover(boolean b);

        void isAvailable(boolean b);

        void isRoaming(boolean b);

        void isConnected(boolean b);
    }

}
