/*
 * Keeps the Application passed in at startup in a static field and serves it as the global context
 * and as the source of the app's version code.
 */
package com.lornelia.base.components;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用全局信息：应用上下文、版本号。
 */
public class AppInfo {
    private static Application sApp;

    /**
     * 记录应用
     */
    public static void setDevelopMode(Application app) {
        // Until this runs, getContext returns null and getVersionCode returns 0.
        sApp = app;
    }

    /** 预发布环境的标记无人读取，这里不保存 */
    public static void setPreRelease(boolean preRelease) {
    }

    public static Context getContext() {
        return sApp;
    }

    /**
     * 当前应用的版本号，未初始化或读取失败时为 0
     */
    public static int getVersionCode() {
        if (sApp == null) return 0;
        try {
            return sApp.getPackageManager().getPackageInfo(sApp.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
