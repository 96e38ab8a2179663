/*
 * Holds the Application passed to init in a static field for the module's helpers, and initialises
 * ToastUtil with it; getContext returns null until init is called.
 */
package com.lornelia.gamestream.core.init;

import android.app.Application;
import android.content.Context;

import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * 串流模块初始化：保存 Application，供本模块的工具类（提示、缓存、网络类型、设备标识）使用
 */
public class GameStreamInit {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
        ToastUtil.getInstance().init(application);
    }

    /**
     * 未初始化时为 null
     */
    public static Context getContext() {
        return sApplication;
    }
}
