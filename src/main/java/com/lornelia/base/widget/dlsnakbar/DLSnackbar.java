/*
 * Builds a padded white-on-dark TextView, attaches it full width at the bottom of the page's
 * content frame, and removes it again after the chosen delay. make picks the parent and
 * setPreDefinedStyle only recolours the bar. show does the attaching and schedules the removal, so
 * a bar that is never shown is never added.
 */
package com.lornelia.base.widget.dlsnakbar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页面底部的提示条，显示一段时间后自动消失。
 * 时长同 Snackbar：-2 一直显示，-1 短（1.5秒），0 长（2.75秒），大于0 为毫秒数。
 */
public class DLSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    /**
     * 预定义样式：1 成功/提示（绿色），2 错误（红色）
     */
    public static final int STYLE_SUCCESS = 1;
    public static final int STYLE_ERROR = 2;

    /**
     * One shared marker object serves every bar. show finds earlier bars by identity comparison
     * with it, across instances.
     */
    private static final Object TAG = new Object();
    private final ViewGroup mParent;
    private final TextView mView;
    private final int mDuration;

    private DLSnackbar(ViewGroup parent, String msg, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(parent.getContext());
        mView.setTag(TAG);
        mView.setText(msg == null ? "" : msg);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        mView.setPadding(pad, pad, pad, pad);
        mView.setBackgroundColor(Color.parseColor("#323232"));
        // Clickable, so touches on the bar are consumed instead of reaching views behind it.
        mView.setClickable(true);
    }

    /**
     * @param view 页面中的任意控件（如 decorView），提示条显示在其所在页面的内容区底部
     */
    public static DLSnackbar make(View view, String msg, int duration) {
        // Searches from the root view, so any view on the page finds the same content frame. Only
        // if that frame is not a ViewGroup does it fall back to the view itself or to its parent.
        View content = view.getRootView().findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content
                : view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        return new DLSnackbar(parent, msg, duration);
    }

    /**
     * Other style values keep the dark default background. Returns this for chaining.
     */
    public DLSnackbar setPreDefinedStyle(int style) {
        if (style == STYLE_SUCCESS) {
            mView.setBackgroundColor(Color.parseColor("#4CAF50"));
        } else if (style == STYLE_ERROR) {
            mView.setBackgroundColor(Color.parseColor("#E53935"));
        }
        return this;
    }

    public void show() {
        // Only one bar per page: a newer message replaces the one shown.
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            if (mParent.getChildAt(i).getTag() == TAG) {
                mParent.removeViewAt(i);
            }
        }
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mDuration != LENGTH_INDEFINITE) {
            // E.g. LENGTH_SHORT gives 1500 ms, LENGTH_LONG gives 2750 ms, and 4000 stays 4000 ms.
            long delay = mDuration == LENGTH_SHORT ? 1500 : mDuration == LENGTH_LONG ? 2750 : mDuration;
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delay);
        }
    }

    private void dismiss() {
        // A bar already replaced by a newer show has no parent by now, so its pending removal does
        // nothing.
        if (mView.getParent() == mParent) {
            mParent.removeView(mView);
        }
    }
}
