/*
 * Static Glide shortcuts: loading URLs or resources into image views, rounded-corner images,
 * avatars without fade, view backgrounds and disk prefetch. Rounded loads chain CenterCrop and
 * then the private RoundTransform, so the image is first cropped to the view size and only then
 * has its corners rounded.
 */
package com.lornelia.netbar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide 图片加载的常用写法
 */
public class GlideUtils {

    /**
     * 预先下载图片到磁盘缓存（开屏广告图）
     */
    public static void downloadImg(Context context, String url, int width, int height) {
        // Width or height of 0 or below is raised to 1 pixel before the request is made.
        Glide.with(context).load(url).downloadOnly(width > 0 ? width : 1, height > 0 ? height : 1);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * 加载圆角图片，roundPx 为圆角半径（像素）
     */
    public static void loadUrl(Context context, String url, ImageView imageView, int roundPx) {
        // Order matters: CenterCrop fills the target size first and RoundTransform then rounds
        // that cropped bitmap; the other way round, cropping would cut the rounded corners off.
        Glide.with(context).load(url).transform(new CenterCrop(context), new RoundTransform(context, roundPx)).into(imageView);
    }

    public static void loadUrl(Context context, int resId, ImageView imageView, int roundPx) {
        Glide.with(context).load(resId).transform(new CenterCrop(context), new RoundTransform(context, roundPx)).into(imageView);
    }

    /**
     * 头像：不做过渡动画，圆形由 RoundedImageView 等控件自己绘制
     */
    public static void loadHeadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * 把图片设为控件背景
     */
    public static void loadBg(Context context, final View view, String url) {
        // asBitmap yields a Bitmap that can be wrapped as a BitmapDrawable; the SimpleTarget has
        // no size given, so the image is decoded at its original size.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
            }
        });
    }

    /**
     * Paints the source into an ARGB bitmap of the same size through a bitmap shader, drawing one
     * rounded rectangle so only the corners are left out.
     */
    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Takes a same-size bitmap from Glide's pool when one is free and allocates otherwise;
            // outWidth and outHeight are not used, so the size comes from the source.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // With the shader at the origin each source pixel lands in the same place; radius 10
            // on a 100x100 bitmap cuts each corner to a 10 px arc.
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is part of Glide's cache key, so each radius is cached apart: radius 10 gives
            // "GlideUtils.RoundTransform10.0", since radius is a float.
            return "GlideUtils.RoundTransform" + radius;
        }
    }
}
