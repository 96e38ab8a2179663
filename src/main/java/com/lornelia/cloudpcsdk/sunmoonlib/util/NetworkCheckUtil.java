/*
 * Reports whether the device has an active, connected network; it returns false for a null context
 * or when the connectivity service is unavailable.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public class NetworkCheckUtil {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; a network that is present but
        // not yet connected also counts as unavailable.
        return info != null && info.isConnected();
    }
}
