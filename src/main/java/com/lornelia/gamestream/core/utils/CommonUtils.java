/*
 * Builds a device name from the build manufacturer and model, treating null values as empty.
 */
package com.lornelia.gamestream.core.utils;

import android.os.Build;

public class CommonUtils {

    /**
     * 设备型号，如 "Xiaomi MI 8"；型号已含厂商名时不再重复
     */
    public static String getDeviceModelName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // An empty maker always matches this case-insensitive prefix check, so only the model is
        // returned.
        if (model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }
}
