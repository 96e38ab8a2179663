/*
 * Debounces taps and refreshes with the monotonic elapsedRealtime clock, keeping one shared
 * timestamp per kind for the whole process.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.os.SystemClock;

/**
 * 防止连续点击和频繁刷新
 */
public class ClickUtils {
    private static final long CLICK_INTERVAL = 500;
    private static final long REFRESH_INTERVAL = 2000;
    /**
     * Starting at minus the interval lets the first call pass even when elapsedRealtime is still
     * under 500 ms.
     */
    private static long lastClickTime = -CLICK_INTERVAL;
    private static long lastRefreshTime = -REFRESH_INTERVAL;

    /**
     * 距上次点击不足 0.5 秒时为 true（这次点击应忽略）
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        // The timestamp moves only when a call is accepted, so rapid repeats are measured from the
        // last accepted tap.
        lastClickTime = now;
        return false;
    }

    /**
     * 距上次刷新不足 2 秒时为 true（这次刷新应忽略）
     */
    public static synchronized boolean isFastRefresh() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRefreshTime < REFRESH_INTERVAL) {
            return true;
        }
        lastRefreshTime = now;
        return false;
    }
}
