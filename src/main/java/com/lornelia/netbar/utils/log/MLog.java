package com.lornelia.netbar.utils.log;

import android.support.annotation.ag;

import com.d.a.a_2;
import com.d.a.j;
import com.d.a.l;

/**
 * 控制log的打印的工具类
 */
public class MLog {

    /**
     * Used by every overload without a tag argument except d(Object) and e(Exception, String),
     * which pass no tag.
     */
    private static final String TAG = "cz_tag";

    /**
     * 是否打印日志
     */
    public static final boolean IS_PRINT_LOG = true;

    /**
     * The anonymous adapter below returns false from isLoggable for every priority and tag.
     */
    public static void init() {
        l config = l.a().a(2).a(TAG).a();
        j.a(new a_2(config) {
            @Override
            public boolean isLoggable(int priority, @ag String tag) {
                return false;
            }
        });
    }

    public static void v(String tag, String string) {
        if (IS_PRINT_LOG)
            j.a(tag).e(string);
    }

    public static void v(String string) {
        if (IS_PRINT_LOG)
            j.a(TAG).e(string);
    }

    public static void d(String tag, Object object) {
        if (IS_PRINT_LOG)
            j.a(tag).a(object);
    }

    /**
     * Unlike the other tagless overloads, this one does not apply TAG.
     */
    public static void d(Object object) {
        if (IS_PRINT_LOG) {
            j.a(object);
        }
    }

    public static void i(String tag, String string) {
        if (IS_PRINT_LOG)
            j.a(tag).d(string);
    }

    public static void i(String string) {
        if (IS_PRINT_LOG)
            j.a(TAG).d(string);
    }

    public static void w(String tag, String string) {
        if (IS_PRINT_LOG)
            j.a(tag).c(string, new Object[0]);
    }

    public static void w(String string) {
        if (IS_PRINT_LOG)
            j.a(TAG).c(string, new Object[0]);
    }

    public static void json(String tag, String string) {
        if (IS_PRINT_LOG)
            j.a(tag).b(string);
    }

    public static void json(String string) {
        if (IS_PRINT_LOG)
            j.a(TAG).b(string);
    }

    public static void e(String tag, String string) {
        if (IS_PRINT_LOG)
            j.a(tag).b(string, new Object[0]);
    }

    public static void e(String string) {
        if (IS_PRINT_LOG)
            j.a(TAG).b(string, new Object[0]);
    }

    /**
     * The exception goes to j.a directly, without TAG.
     */
    public static void e(Exception exception, String string) {
        if (IS_PRINT_LOG) {
            j.a(exception, string);
        }
    }

    public static void xml(String xml) {
        if (IS_PRINT_LOG) {
            j.a(TAG).c(xml);
        }
    }

    public static void xml(String tag, String xml) {
        if (IS_PRINT_LOG) {
            j.a(tag).c(xml);
        }
    }
}
