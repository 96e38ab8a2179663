/*
 * Keeps the SDK user's type, VIP grade, room-selection mode, test flag, phone number and push tag
 * as key-value entries. Reads go to SpUtils whenever AppInfo has a context, and to a static map
 * otherwise. Writes always update the map, and also SpUtils when a context exists. Each getter
 * casts the stored object to the type of its default, so each key must keep one type.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 用户状态：用户类型（"member" 会员 / "visitor" 游客）、VIP 等级、选择机房方式、是否测速等。
 * 保存在 SpUtils 中（应用上下文来自 AppInfo），初始化之前只保存在内存里。
 */
public class UserStateUtils {
    /**
     * Values written before a context exists stay only here; once a context appears, reads skip
     * this map, so those early values are not seen unless they are written again.
     */
    private static final Map<String, Object> memory = new HashMap<>();

    private static Object read(String key, Object def) {
        Context context = AppInfo.getContext();
        if (context != null) {
            return SpUtils.get(context, key, def);
        }
        return memory.containsKey(key) ? memory.get(key) : def;
    }

    private static void write(String key, Object value) {
        memory.put(key, value);
        Context context = AppInfo.getContext();
        if (context != null) {
            SpUtils.put(context, key, value);
        }
    }

    /**
     * 用户类型："member" 或 "visitor"（默认）
     */
    public static String getUserType() {
        return (String) read("SDK_UserType", "visitor");
    }

    public static void setUserType(String userType) {
        write("SDK_UserType", userType);
    }

    public static void setLoggedIn(boolean loggedIn) {
        write("SDK_LoggedIn", loggedIn);
    }

    /**
     * 是否自动选择机房，默认自动
     */
    public static boolean isAutoSelectIdc() {
        return (Boolean) read("SDK_AutoSelectIdc", true);
    }

    public static void setAutoSelectIdc(boolean auto) {
        write("SDK_AutoSelectIdc", auto);
    }

    public static String getVipGrade() {
        return (String) read("SDK_VipGrade", "0");
    }

    public static void setVipGrade(String vipGrade) {
        write("SDK_VipGrade", vipGrade);
    }

    /**
     * 会员标识：VIP 等级大于 0 为 "1"，否则 "0"
     */
    public static String getVip() {
        String grade = getVipGrade();
        // The grade is compared as text: empty, "0" and "null" give "0", and any other string
        // gives "1".
        return TextUtils.isEmpty(grade) || "0".equals(grade) || "null".equals(grade) ? "0" : "1";
    }

    /**
     * 连接前是否测试可用机房，默认测试
     */
    public static boolean isIdcTestEnabled() {
        return (Boolean) read("SDK_IdcTest", true);
    }

    public static void setIdcTestEnabled(boolean enabled) {
        write("SDK_IdcTest", enabled);
    }

    /**
     * 账号绑定的手机号
     */
    public static String getMobile() {
        return (String) read("SDK_UserMobile", "");
    }

    public static void setMobile(String mobile) {
        write("SDK_UserMobile", mobile);
    }

    public static void setPushTag(String pushTag) {
        write("SDK_PushTag", pushTag);
    }
}
