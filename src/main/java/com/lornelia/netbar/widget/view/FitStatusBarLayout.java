/*
 * Frame that hosts one given view and asks to fit system windows, but zeroes the top inset on both
 * the older fitSystemWindows path and the onApplyWindowInsets path. Padding is therefore applied
 * for the left, right and bottom insets, while the content extends under the status bar.
 */
package com.lornelia.netbar.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Description: 适配沉浸式状态栏的FrameLayout
 */
public class FitStatusBarLayout extends FrameLayout {

    public FitStatusBarLayout(Context context,View view) {
        super(context);
        addView(view);
        this.setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is changed in place before the superclass applies it.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                insets.getSystemWindowInsetLeft(), 0,
                insets.getSystemWindowInsetRight(), insets
                        .getSystemWindowInsetBottom()));
    }
}
