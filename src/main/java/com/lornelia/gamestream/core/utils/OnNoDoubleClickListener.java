/*
 * Subclasses put their click handling in onNoDoubleClick, and onClick gates it using the monotonic
 * elapsed-realtime clock.
 */
package com.lornelia.gamestream.core.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足 1 秒的点击被忽略
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Starting one interval in the past lets the first click through even if the clock reads 0: 0
     * - (-1000) = 1000, which meets the limit.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
