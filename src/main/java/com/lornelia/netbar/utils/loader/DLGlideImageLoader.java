package com.lornelia.netbar.utils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.af;
import android.widget.ImageView;

import com.bumptech.glide.f.b.m;
import com.bumptech.glide.f.f;
import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.b.b_2;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.loader.IDLImageLoader;

public class DLGlideImageLoader implements IDLImageLoader {

    /**
     * Any exception thrown while setting up the request is swallowed. The caller gets no error,
     * and the callback variants get no onFail for it.
     */
    @Override
    public void displayImage(@af ImageView iv, @af String url) {
        try {
            l.c(iv.getContext()).a(url).h()
                    .d(android.R.color.transparent)
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void displayImage(@af ImageView iv, @af String url, int deReafId, int errorResId) {
        try {
            l.c(iv.getContext()).a(url).h()
                    .d(android.R.color.transparent)
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void displayImage(@af ImageView iv, @af String url, final IDLImageCallback callback) {
        try {
            l.c(iv.getContext())
                    .a(url)
                    .h()
                    .d(android.R.color.transparent)
                    .a(new f<String, b_2>() {
                        // The callback is optional; when it is null the result is still handled,
                        // but nobody is told.
                        @Override
                        public boolean onException(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            // Both hooks return false and only notify the callback, leaving the
                            // outcome otherwise as it would be without them.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void displayImage(@af ImageView iv, @af String url, int deReafId, int errorResId, final IDLImageCallback callback) {
        try {
            l.c(iv.getContext())
                    .a(url)
                    .h()
                    .e(deReafId, errorResId)
                    .d(android.R.color.transparent)
                    .a(new f<String, b_2>() {
                        // Same notification rules as the callback variant without placeholder ids.
                        @Override
                        public boolean onException(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void displayImage(@af ImageView iv, int imgResId) {
        try {
            l.c(iv.getContext()).a(imgResId).h()
                    .g()
                    .d(android.R.color.transparent)
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void displayImage(@af ImageView iv, int imgResId, int width, int height) {
        try {
            l.c(iv.getContext())
                    .a(imgResId).h()
                    .e(width, height)
                    .d(android.R.color.transparent)
                    .a(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Results go to the callback along with the model url and the bitmap; nothing is written into
     * a view here.
     */
    @Override
    public void loadAsBitmap(@af Context context, @af String url, int metricsWidth, int metricsHeight, final IDLImageCallback callback) {
        try {
            // Only a positive width and height take this branch. Zero or negative values skip the
            // extra a(...) call, but both branches pass the same values to f(...).
            if (metricsWidth > 0 && metricsHeight > 0) {
                l.c(context).a(url).j().a(metricsWidth,metricsHeight)
                        .a(new f<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, m<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model,resource);
                                }
                                return false;
                            }
                        })
                        .f(metricsWidth,metricsHeight);
            } else {
                l.c(context).a(url).j()
                        .a(new f<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, m<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model,resource);
                                }
                                return false;
                            }
                        })
                        .f(metricsWidth,metricsHeight);
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
