/*
 * An eagerly created singleton holding one caller-supplied IDLImageLoader; each init call
 * overwrites the previous loader.
 */
package com.lornelia.gamestream.core.loader;

/**
 * 持有接入方提供的图片加载器（DLConfig 初始化时传入）
 */
public class DLImageLoader {
    private static final DLImageLoader INSTANCE = new DLImageLoader();
    private IDLImageLoader mLoader;

    private DLImageLoader() {
    }

    public static DLImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(IDLImageLoader loader) {
        mLoader = loader;
    }
}
