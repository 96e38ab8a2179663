/*
 * Runtime permission flow: checkPermissions reports whether all are granted, setPermission asks
 * the system only for the missing ones, and requestPermissionsResult, fed from the activity's
 * result callback, turns the grant array into one success or failure call on PermissionGrant.
 * PERMISSIONGROUP is the set asked for at startup.
 */
package com.lornelia.netbar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请、处理申请结果
 */
public class PermissionUtils {
    /**
     * 启动时申请的权限组（下载、头像等文件读写和设备信息）
     */
    public static final String[] PERMISSIONGROUP = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns true for an empty array and stops at the first permission that is not granted.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只申请尚未授予的权限
     */
    public static void setPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When everything is already granted no request is sent, so no result callback follows
        // either.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * 全部授予时回调 onPermissionGranted，否则回调 onPermissionFailure；空结果（申请被打断）不回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        if (grant == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // One denial is enough: results [granted, denied, granted] call onPermissionFailure
            // once and return without onPermissionGranted.
            if (result != PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionFailure(requestCode);
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }

    /**
     * Both callbacks get the request code passed to setPermission, so one activity can tell
     * several requests apart.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionFailure(int requestCode);
    }
}
