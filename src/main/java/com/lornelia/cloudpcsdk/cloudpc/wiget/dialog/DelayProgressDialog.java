/*
 * Shows a modal, untitled progress dialog built entirely in code: a fixed title line, a horizontal
 * bar with maximum 100, and a right-aligned percentage label below the bar. Callers push values
 * through setProgress, which clamps each value and updates the bar and the label together. show
 * resets both to 0 only when the dialog is not already on screen, so calling show again during a
 * run keeps the current value.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 测速进度Dialog，进度为 0~100
 */
public class DelayProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mPercentView;

    public DelayProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Converts 20 dp to pixels using the screen density, truncated toward zero; for example
        // density 2.0 gives 40 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("正在测试各机房的延迟…");
        title.setTextColor(0xff333333);
        root.addView(title);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPercentView = new TextView(context);
        mPercentView.setGravity(Gravity.END);
        root.addView(mPercentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Sets the label to "0%" at once, so it is never blank before the first update.
        setProgress(0);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100 so the bar and the text always agree; for example 130 becomes 100 and
        // shows "100%", and -5 becomes 0.
        progress = Math.max(0, Math.min(100, progress));
        mProgressBar.setProgress(progress);
        mPercentView.setText(progress + "%");
    }

    @Override
    public void show() {
        // Each test run starts from 0.
        if (!isShowing()) {
            setProgress(0);
        }
        super.show();
    }
}
