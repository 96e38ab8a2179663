package com.lornelia.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码参数：大图用 RGB_565 解码以节省内存。
 */
public class BitmapUtil {

    /**
     * 铺满 width x height 区域（MATCH_PARENT 为 -1，即整个窗口）的图片：不降采样，只用省内存的像素格式
     */
    public static BitmapFactory.Options getOptions(int width, int height) {
        return getOptions(1);
    }

    /**
     * 按采样率给出解码参数，采样率小于 1 时按 1 处理
     */
    public static BitmapFactory.Options getOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = Math.max(1, inSampleSize);
        return options;
    }
}
