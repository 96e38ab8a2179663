/*
 * Process-wide singleton that shows short toasts from any thread, posting to the main looper when
 * called from elsewhere. init is optional because show falls back to the module context.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.gamestream.core.init.GameStreamInit;

/**
 * 全局 Toast，可在任意线程调用
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 空消息不显示
     */
    public void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context context = mContext != null ? mContext : GameStreamInit.getContext();
        if (context == null) {
            return;
        }
        // Off-main calls are posted to mHandler so the toast is always created on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
