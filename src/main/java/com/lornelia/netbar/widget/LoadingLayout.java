/*
 * A FrameLayout whose constructor adds one default centered ProgressBar. The two shorter
 * constructors chain into the three-argument one, so the spinner is added whether the view is
 * created in code or from XML.
 */
package com.lornelia.netbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中布局：居中显示一个转圈进度条，显示与隐藏由布局的 visibility 控制
 */
public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The spinner is added first, so any children inflated from XML come after it and are
        // drawn on top of it.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
