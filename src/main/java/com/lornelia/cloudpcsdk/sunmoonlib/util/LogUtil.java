/*
 * Gates all SDK debug logging on one static flag that starts enabled; isDebug reports the same
 * flag.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.util.Log;

/**
 * SDK 日志，可整体关闭
 */
public class LogUtil {
    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * 日志开启时为调试状态
     */
    public static boolean isDebug() {
        return logEnabled;
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into "null", so Log.d never receives null.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
