/*
 * Returns the channel: the CHANNEL meta-data value when the manifest has one, otherwise the
 * BuildConfig channel; any exception during the lookup also falls back.
 */
package com.lornelia.netbar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lornelia.netbar.BuildConfig;

/**
 * 渠道号：安装包未写入渠道时使用，先读清单中的 CHANNEL meta-data，再取构建时的渠道
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf is used because the meta-data value may be numeric rather than a
                // string.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            // fall through to the build channel
        }
        return BuildConfig.CHANNEL;
    }
}
