/*
 * Image loader for the ad banner: each path is loaded with Glide, and an optional dialog listener,
 * fixed at construction and possibly null, is told whether that image loaded. The listener is
 * called once for each displayImage call that finishes, so a banner with several images reports
 * several times.
 */
package com.lornelia.netbar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lornelia.netbar.widget.dialog.single.IDialog;
import com.youth.banner.loader.ImageLoader;

/**
 * 弹窗广告 Banner 的图片加载器，图片加载结束后通知弹窗
 */
public class ADGlideLoad extends ImageLoader {
    private final IDialog.loadDataListener mListener;

    public ADGlideLoad(IDialog.loadDataListener listener) {
        mListener = listener;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns whatever path object the banner passes into a string model for
        // Glide.
        Glide.with(context).load(String.valueOf(path)).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (mListener != null) {
                    mListener.onLoadFinish(false);
                }
                // Returning false lets Glide go on with its default failure handling; the listener
                // is only informed.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (mListener != null) {
                    mListener.onLoadFinish(true);
                }
                // Returning false here too means Glide still puts the image into the view itself.
                return false;
            }
        }).into(imageView);
    }
}
