/*
 * Maps the app context's active network to one of five module-level type codes. It returns
 * TYPE_NONE when there is no context, no connectivity service or no connected network.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelia.gamestream.core.init.GameStreamInit;

/**
 * 当前网络类型（作为 netType 参数上报）
 */
public class ConnectivityHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_ETHERNET = 3;
    public static final int TYPE_OTHER = 4;

    public static int getNetworkType() {
        Context context = GameStreamInit.getContext();
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            // Any other platform type, such as Bluetooth or VPN, is reported as TYPE_OTHER.
            default:
                return TYPE_OTHER;
        }
    }
}
