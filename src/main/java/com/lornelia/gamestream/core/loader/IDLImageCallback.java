/*
 * Reports image load results: success after display, success with the loaded bitmap, or failure
 * with its exception.
 */
package com.lornelia.gamestream.core.loader;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调
 */
public interface IDLImageCallback {
    /**
     * 图片已显示到控件上
     */
    void onSuccess();

    /**
     * loadAsBitmap 得到的图片
     */
    void onSuccess(String url, Bitmap bitmap);

    void onFail(Exception e);
}
