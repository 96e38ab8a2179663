/*
 * All callers go through the one shared instance from getInstance. Each getter and setter looks up
 * the preferences again, so the same call uses the in-process map before AppInfo has its
 * Application and the preferences file after.
 */
package com.lornelia.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.base.components.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 串流组件的键值存储（SharedPreferences "dl_base_config"）。应用上下文来自 AppInfo；
 * 在 AppInfo 初始化之前，数值只保存在内存里。
 */
public class SPController {
    private static SPController instance;
    /**
     * Keys share one map whatever their type, so a boolean, a string and an int set under the same
     * key overwrite each other.
     */
    private final Map<String, Object> memory = new HashMap<>();

    private SPController() {
    }

    public static synchronized SPController getInstance() {
        if (instance == null) {
            instance = new SPController();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppInfo.getContext();
        return context == null ? null : context.getSharedPreferences("dl_base_config", Context.MODE_PRIVATE);
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences sp = prefs();
        // In the preferences branch, apply() makes the value visible to getters at once and writes
        // the file in the background.
        if (sp == null) memory.put(key, value);
        else sp.edit().putBoolean(key, value).apply();
    }

    public void setStringValue(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null) memory.put(key, value);
        else sp.edit().putString(key, value).apply();
    }

    public void setIntValue(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp == null) memory.put(key, value);
        else sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        if (sp == null) return memory.containsKey(key) ? (String) memory.get(key) : defValue;
        return sp.getString(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        SharedPreferences sp = prefs();
        // Reading a key with a getter of a different type from the one it was written with throws
        // ClassCastException. In the map branch the cast throws it; in the preferences branch
        // SharedPreferences does.
        if (sp == null) return memory.containsKey(key) ? (Integer) memory.get(key) : defValue;
        return sp.getInt(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        if (sp == null) return memory.containsKey(key) ? (Boolean) memory.get(key) : defValue;
        return sp.getBoolean(key, defValue);
    }
}
