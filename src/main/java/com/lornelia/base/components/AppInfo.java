package com.lornelia.base.components;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用全局信息：应用上下文、是否调试包、是否预发布环境、版本号。
 */
public class AppInfo {
    private static Application sApp;
    private static boolean sDevelopMode;
    private static boolean sPreRelease;

    /**
     * 记录应用，并按应用是否可调试决定开发模式
     */
    public static void setDevelopMode(Application app) {
        sApp = app;
        sDevelopMode = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDevelopMode() {
        return sDevelopMode;
    }

    public static void setPreRelease(boolean preRelease) {
        sPreRelease = preRelease;
    }

    public static boolean isPreRelease() {
        return sPreRelease;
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
