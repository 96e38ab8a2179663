/*
 * Provides a device identifier that is generated once and then reused. The first call reads it
 * from private preferences, or creates a random UUID without dashes and stores it. Later calls
 * return the cached static value.
 */
package com.lornelia.gamestream.core.computers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornelia.gamestream.core.init.GameStreamInit;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存，之后一直使用同一个值
 */
public class IdentityManager {
    private static final String PREFS = "dl_identity";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static String sUniqueId;

    public static synchronized String getUniqueId() {
        if (sUniqueId == null) {
            Context context = GameStreamInit.getContext();
            // Before GameStreamInit.init there is no context, so an id is generated but not saved;
            // it lasts only for this process, and the next process creates a different one.
            SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp == null ? null : sp.getString(KEY_UNIQUE_ID, null);
            if (TextUtils.isEmpty(id)) {
                // Gives 32 hex characters: the 36-character UUID string minus its four dashes.
                id = UUID.randomUUID().toString().replace("-", "");
                if (sp != null) {
                    // apply writes in the background; meanwhile the static cache serves reads in
                    // this process.
                    sp.edit().putString(KEY_UNIQUE_ID, id).apply();
                }
            }
            sUniqueId = id;
        }
        return sUniqueId;
    }
}
