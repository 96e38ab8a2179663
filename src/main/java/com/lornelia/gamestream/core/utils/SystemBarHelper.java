/*
 * Switches status bar text between dark and light through MIUI window extras found by reflection.
 * On other systems the lookup fails, the failure is swallowed and nothing changes.
 */
package com.lornelia.gamestream.core.utils;

import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具
 */
public class SystemBarHelper {

    /**
     * MIUI6+ 设置状态栏文字深色（darkmode=true）或浅色，通过 MIUI 的 Window.setExtraFlags 实现
     */
    public static void setStatusBarDarkModeForMIUI6(Window window, boolean darkmode) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is always the second argument; the first argument is the flag to turn dark
            // text on, or 0 to turn it off.
            setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // not a MIUI window: nothing to change
        }
    }
}
