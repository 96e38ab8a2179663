/*
 * Stores SDK cache strings by key in a private SharedPreferences file once init has run, and in a
 * static in-memory map before that; get, put, remove and clear each check whether sp is set to
 * pick the store. Entries written to the map before init are not copied into the file, so they
 * stop being visible once init runs. The server list is kept as Gson JSON under one key, and
 * getCachedServerData returns null when that entry is absent, empty or unparsable.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 缓存（SharedPreferences "dl_ad_cache"）：广告地址、机房列表及测速结果、可用机房。
 * 键："Ad_Url_Key"、"Ad_ImgUrl_Key"、"UserIpList_Key"（机房列表）、"UsableIdc_Key"（可用机房）。
 */
public class AdCacheUtil {
    private static final String SERVER_DATA_KEY = "UserIpList_Key";
    private static SharedPreferences sp;
    /**
     * Used only while sp is null; nothing moves its contents to SharedPreferences later.
     */
    private static final Map<String, String> memory = new HashMap<>();

    public static void init(Application application) {
        sp = application.getSharedPreferences("dl_ad_cache", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return sp == null ? memory.get(key) : sp.getString(key, null);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but SharedPreferences shows the new value to a
        // following get straight away.
        if (sp == null) memory.put(key, value);
        else sp.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        if (sp == null) memory.remove(key);
        else sp.edit().remove(key).apply();
    }

    /**
     * 清空全部缓存（换账号或退出登录时）
     */
    public static void clear() {
        if (sp == null) memory.clear();
        else sp.edit().clear().apply();
    }

    /**
     * 保存机房列表和测得的延迟
     */
    public static void saveServerData(TestDelayServerData data) {
        put(SERVER_DATA_KEY, new Gson().toJson(data));
    }

    /**
     * 读取缓存的机房列表，没有时为 null
     */
    public static TestDelayServerData getCachedServerData() {
        String json = get(SERVER_DATA_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON makes Gson throw, and the catch returns null, so callers treat it the
            // same as having no cache.
            return new Gson().fromJson(json, TestDelayServerData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
