/*
 * Stores lists of virtual keyboard configs as Gson JSON strings in one private preferences file,
 * one list per key. Put overwrites the list and get parses it back; both do nothing without an app
 * context.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.gamestream.core.init.GameStreamInit;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;

import java.util.List;

/**
 * 串流模块的本地缓存（SharedPreferences，值为 JSON）
 */
public class GSCache {
    /**
     * Shared by both methods, so changing it loses every saved list.
     */
    private static final String PREFS = "dl_gs_cache";

    /**
     * 读取保存的虚拟键盘配置列表；没有保存过或数据损坏时返回 null
     */
    public static List<KeyboardConfig> getMyConfigList(String key) {
        Context context = GameStreamInit.getContext();
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        // Covers both a missing key and an empty stored string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<KeyboardConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is treated like nothing saved, so callers can't tell the two apart.
            return null;
        }
    }

    /**
     * 保存虚拟键盘配置列表，替换 key 下原有的列表
     */
    public static void putMyConfigList(String key, List<KeyboardConfig> list) {
        Context context = GameStreamInit.getContext();
        if (context != null) {
            // apply writes to disk asynchronously, but a get right after sees the new value
            // because preferences update their in-memory copy first.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(list)).apply();
        }
    }
}
