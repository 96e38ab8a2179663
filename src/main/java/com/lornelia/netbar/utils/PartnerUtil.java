/*
 * Stores partner data as a Gson JSON string under one SpUtils key and reads it back; a missing,
 * empty or unparseable stored value yields null instead of an exception.
 */
package com.lornelia.netbar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;

/**
 * 保存合作方信息（JSON 存于 SpUtils）
 */
public class PartnerUtil {
    private static final String KEY = "PartnerData_Key";

    /**
     * 未保存过时返回null
     */
    public static PartnerData getPartnerData(Context context) {
        // The "" default makes a missing key read as empty text, which the next check turns into
        // null.
        String json = (String) SpUtils.get(context, KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PartnerData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setPartnerData(Context context, PartnerData data) {
        SpUtils.put(context, KEY, data == null ? null : new Gson().toJson(data));
    }
}
