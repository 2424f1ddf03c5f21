package com.pritalio.tools;

import android.view.View;

import java.util.HashMap;

public class ButtonUtil {
    private static HashMap<View, Long> mapClickRecord;

    /**
     * 判斷該View是否被喜洋洋打紅鳥，如果有則return true
     * 喜洋洋打紅鳥的定義：對同一個View，快速且重複性點擊
     */
    public static boolean isCrazyClick(View selfView) {
        boolean mIsCrazyClick = false;
        // The very first call creates the map, then records its click like any other.
        if (mapClickRecord == null) {
            mapClickRecord = new HashMap<View, Long>();
        }
        long nowTime = System.currentTimeMillis();
        if (mapClickRecord.containsKey(selfView)) {
            long longTimeDif = nowTime - mapClickRecord.get(selfView);
            // A repeat within 1000 ms counts.
            if (0 < longTimeDif && longTimeDif < 1000) {
                mIsCrazyClick = true;
            }
        }
        // Every click restarts the timer, so a quick click after a later one counts too.
        mapClickRecord.put(selfView, nowTime);
        return mIsCrazyClick;
    }

    /**
     * 清除過往的點擊記錄
     */
    public static void clearClickRecord() {
        if (mapClickRecord != null) {
            mapClickRecord.clear();
        }
    }
}
