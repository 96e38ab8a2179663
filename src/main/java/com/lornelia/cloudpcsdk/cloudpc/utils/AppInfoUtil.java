/*
 * Reads an installed package's versionCode through PackageManager.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class AppInfoUtil {

    /**
     * 指定包的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // If the package is not installed, PackageManager throws NameNotFoundException and the
            // method returns 0, so callers must treat 0 as absent.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
