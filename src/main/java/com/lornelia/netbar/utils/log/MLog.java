/*
 * Thin wrapper over the orhanobut Logger: init registers one AndroidLogAdapter with a pretty
 * format strategy (two caller frames, default tag cz_tag), and every static method checks
 * IS_PRINT_LOG before forwarding to Logger. Methods with a tag argument pass it as a one-off tag
 * through Logger.t, and most one-argument forms use TAG instead. Each call to init adds another
 * adapter, so it belongs in a single startup path that runs before any logging.
 */
package com.lornelia.netbar.utils.log;

import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 控制log的打印的工具类
 */
public class MLog {

    private static final String TAG = "cz_tag";

    /**
     * 是否打印日志
     */
    public static final boolean IS_PRINT_LOG = true;

    public static void init() {
        // methodCount(2) prints two caller frames above each message; tag(TAG) is the tag used
        // when no one-off tag is given.
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().methodCount(2).tag(TAG).build();
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    public static void v(String tag, String string) {
        if (IS_PRINT_LOG)
            Logger.t(tag).v(string);
    }

    public static void v(String string) {
        if (IS_PRINT_LOG)
            Logger.t(TAG).v(string);
    }

    public static void d(String tag, Object object) {
        if (IS_PRINT_LOG)
            Logger.t(tag).d(object);
    }

    public static void d(Object object) {
        if (IS_PRINT_LOG) {
            // Unlike the other one-argument methods this skips Logger.t(TAG), so the tag comes
            // from the strategy built in init; the object is handed to Logger as is.
            Logger.d(object);
        }
    }

    public static void i(String tag, String string) {
        if (IS_PRINT_LOG)
            Logger.t(tag).i(string);
    }

    public static void i(String string) {
        if (IS_PRINT_LOG)
            Logger.t(TAG).i(string);
    }

    public static void w(String tag, String string) {
        if (IS_PRINT_LOG)
            Logger.t(tag).w(string);
    }

    public static void w(String string) {
        if (IS_PRINT_LOG)
            Logger.t(TAG).w(string);
    }

    public static void json(String tag, String string) {
        if (IS_PRINT_LOG)
            Logger.t(tag).json(string);
    }

    public static void json(String string) {
        if (IS_PRINT_LOG)
            Logger.t(TAG).json(string);
    }

    public static void e(String tag, String string) {
        if (IS_PRINT_LOG)
            Logger.t(tag).e(string);
    }

    public static void e(String string) {
        if (IS_PRINT_LOG)
            Logger.t(TAG).e(string);
    }

    /**
     * The exception goes to Logger.e directly, without TAG.
     */
    public static void e(Exception exception, String string) {
        if (IS_PRINT_LOG) {
            Logger.e(exception, string);
        }
    }

    public static void xml(String xml) {
        if (IS_PRINT_LOG) {
            Logger.t(TAG).xml(xml);
        }
    }

    public static void xml(String tag, String xml) {
        if (IS_PRINT_LOG) {
            Logger.t(tag).xml(xml);
        }
    }
}
