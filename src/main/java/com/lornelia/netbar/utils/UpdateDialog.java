/*
 * Non-cancelable progress dialog built entirely in code: a vertical layout with a title, the
 * update text, a horizontal bar with max 100 and a percent label. Callers set the text and then
 * push progress values; setProgress updates bar and label together.
 */
package com.lornelia.netbar.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载更新时的进度弹窗（不可取消），界面用代码构建
 */
public class UpdateDialog extends Dialog {
    private final TextView mContent;
    private final ProgressBar mProgressBar;
    private final TextView mPercent;

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Back key and outside touches are both disabled, so the dialog stays until the caller
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("正在更新");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        mContent = new TextView(context);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setPadding(0, dp(10), 0, dp(10));
        root.addView(mContent);

        // The horizontal style attribute makes a determinate bar; the default ProgressBar style is
        // a spinner that shows no progress value.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPercent = new TextView(context);
        mPercent.setText("0%");
        root.addView(mPercent);
        // Width is four fifths of the screen: on a 1080 px wide display 1080 * 4 / 5 = 864 px.
        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // Transparent window background, so only the rounded white layout shows and not the
            // default dialog frame behind its corners.
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        // Rounds dp to px: dp(20) at density 2.75 is 55 + 0.5 = 55.5, truncated to 55.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setUpdateContent(String content) {
        mContent.setText(content == null ? "" : content);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The bar clamps to its max of 100, but the label shows the raw value, so 120 reads
        // "120%".
        mPercent.setText(progress + "%");
    }
}
