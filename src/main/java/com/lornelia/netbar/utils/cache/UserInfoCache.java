/*
 * Keeps the user type in a static field and mirrors it into ACache under "UserType_Key". Only
 * "visitor" or "member" is ever accepted, and a read made while the field still holds visitor
 * reloads the cached value, so an earlier member setting is picked up again.
 */
package com.lornelia.netbar.utils.cache;

import android.content.Context;

import com.lornelia.netbar.utils.log.MLog;

public class UserInfoCache {
    public static final String Visitor = "visitor";//游客
    public static final String Member = "member";//会员
    private static String UserType = Visitor;

    public static void setUserType(String type) {
        if (Visitor.equals(type) || Member.equals(type)) {
            UserType = type;
            ACache.getInstance().put("UserType_Key", type);//缓存
        }
    }

    /**
     * A missing cache entry (null) leaves the field unchanged. Once the field is member, the cache
     * is no longer consulted.
     */
    public static String getUserType(Context context) {
        if (Visitor.equals(UserType)) {//如果是游客，则判断是否有缓存
            String type = ACache.getInstance().getAsString("UserType_Key");
            MLog.i("缓存中读取到用户类型：" + type);
            if (type != null) {
                UserType = type;
            }
        }
        return UserType;
    }
}
