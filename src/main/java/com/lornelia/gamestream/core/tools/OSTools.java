/*
 * Detects MIUI 6 or later by reading a system property through reflection on the hidden
 * SystemProperties class; any failure, including a version that is not a number, yields false.
 */
package com.lornelia.gamestream.core.tools;

import java.lang.reflect.Method;

/**
 * 系统（ROM）信息
 */
public class OSTools {

    /**
     * MIUI 6 及以上（ro.miui.ui.version.name 形如 "V6"、"V12"）
     */
    public static boolean isMIUI6Later() {
        try {
            String name = getSystemProperty("ro.miui.ui.version.name");
            // For "V12" the text after the V parses to 12, giving true; "V5" gives false, and a
            // value not starting with V gives false without parsing.
            return name != null && name.startsWith("V") && Integer.parseInt(name.substring(1).trim()) >= 6;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) throws Exception {
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method get = clazz.getMethod("get", String.class);
        return (String) get.invoke(null, key);
    }
}
