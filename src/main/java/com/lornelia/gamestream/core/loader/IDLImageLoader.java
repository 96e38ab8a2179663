/*
 * Declares the image operations the host supplies. They display a URL or a resource id into an
 * ImageView, optionally with placeholder and error resources, a target size or a callback.
 * loadAsBitmap loads a URL as a bitmap delivered to the callback.
 */
package com.lornelia.gamestream.core.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器接口，由接入方实现并在 DLConfig.init 时传入
 */
public interface IDLImageLoader {
    void displayImage(ImageView iv, String url);

    void displayImage(ImageView iv, String url, int defaultResId, int errorResId);

    void displayImage(ImageView iv, String url, IDLImageCallback callback);

    void displayImage(ImageView iv, String url, int defaultResId, int errorResId, IDLImageCallback callback);

    void displayImage(ImageView iv, int imgResId);

    void displayImage(ImageView iv, int imgResId, int width, int height);

    /**
     * 只加载为 Bitmap，结果通过 callback.onSuccess(url, bitmap) 返回
     */
    void loadAsBitmap(Context context, String url, int width, int height, IDLImageCallback callback);
}
