/*
 * Carries out the IDLImageLoader requests with Glide's 3.x builder API. Every variant builds one
 * Glide request inside a try block that swallows any exception. A request that fails while it is
 * being built therefore neither loads anything nor calls its callback. Each view variant turns off
 * Glide's default transformation and uses either a transparent placeholder or caller-supplied
 * placeholder and error resources. Callbacks only receive success or failure. loadAsBitmap decodes
 * to a Bitmap without a view and hands it to the callback.
 */
package com.lornelia.netbar.utils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.loader.IDLImageLoader;

public class DLGlideImageLoader implements IDLImageLoader {

    /**
     * The image is shown unscaled by Glide's transform. The transparent placeholder clears any
     * earlier image while this one loads.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, @NonNull String url) {
        try {
            Glide.with(iv.getContext()).load(url).dontTransform()
                    .placeholder(android.R.color.transparent)
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Same as the plain URL load, but the caller's placeholder and error resources replace the
     * transparent placeholder.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, @NonNull String url, int placeholderResId, int errorResId) {
        try {
            Glide.with(iv.getContext()).load(url).dontTransform()
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The listener runs beside Glide's own handling. onSuccess carries no image here because the
     * drawable goes straight into the view.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, @NonNull String url, final IDLImageCallback callback) {
        try {
            Glide.with(iv.getContext())
                    .load(url)
                    .dontTransform()
                    .placeholder(android.R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide go on with its default failure handling on
                        // the view after onFail runs.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        // Returning false lets Glide still set the drawable on the view after
                        // onSuccess runs.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Combines the caller's placeholder and error resources with the callback listener. onFail
     * runs and Glide then shows the error resource.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, @NonNull String url, int placeholderResId, int errorResId, final IDLImageCallback callback) {
        try {
            Glide.with(iv.getContext())
                    .load(url)
                    .dontTransform()
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * dontAnimate drops the fade-in, so a local resource appears at once. This variant is the only
     * one that sets it.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, int imgResId) {
        try {
            Glide.with(iv.getContext()).load(imgResId).dontTransform()
                    .dontAnimate()
                    .placeholder(android.R.color.transparent)
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * override makes Glide decode the resource at width by height pixels instead of the view's
     * measured size.
     */
    @Override
    public void displayImage(@NonNull ImageView iv, int imgResId, int width, int height) {
        try {
            Glide.with(iv.getContext())
                    .load(imgResId).dontTransform()
                    .override(width, height)
                    .placeholder(android.R.color.transparent)
                    .into(iv);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * There is no view target. into(width, height) only starts the load, so the Bitmap reaches the
     * caller through onSuccess(model, bitmap) alone.
     */
    @Override
    public void loadAsBitmap(@NonNull Context context, @NonNull String url, int metricsWidth, int metricsHeight, final IDLImageCallback callback) {
        try {
            // Only a positive width and height take this branch. Zero or negative values skip the
            // extra override(...) call, but both branches pass the same values to into(...).
            if (metricsWidth > 0 && metricsHeight > 0) {
                // Sets an explicit override before asking for a Bitmap target of the same size.
                Glide.with(context).load(url).asBitmap().override(metricsWidth,metricsHeight)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model,resource);
                                }
                                return false;
                            }
                        })
                        .into(metricsWidth,metricsHeight);
            } else {
                // Same listener and target as the other branch, without the explicit override
                // call.
                Glide.with(context).load(url).asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onFail(e);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (callback != null) {
                                    callback.onSuccess(model,resource);
                                }
                                return false;
                            }
                        })
                        .into(metricsWidth,metricsHeight);
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
