/*
 * Builds a rounded confirm prompt in code: a centred title and content, a cancel button hidden by
 * default, and a confirm button. Each button calls its listener with the dialog, and that listener
 * then decides whether to close it. Without a listener, the button fades the root out over 200 ms
 * and then dismisses. show resets the root's alpha to 1, because a finished fade leaves it
 * transparent and the same dialog may be shown again.
 */
package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容、确定按钮和可选的取消按钮。按钮没有监听时点击即关闭。
 */
public class PromptDialog extends Dialog {
    private final LinearLayout mRoot;
    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mCancelButton;
    /**
     * When set, the cancel button no longer closes the dialog by itself; the same holds for the
     * confirm listener below.
     */
    private OnPromptClickListener mCancelListener;
    private OnPromptClickListener mConfirmListener;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, truncated. Half of it serves as bottom padding, corner radius and
        // content spacing; for example 60 px at density 3 gives 30.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        mRoot.setBackground(bg);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setGravity(Gravity.CENTER);
        mRoot.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = new TextView(context);
        mContentView.setTextColor(0xff666666);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(0, pad / 2, 0, pad / 2);
        mRoot.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        mCancelButton = new Button(context);
        mCancelButton.setText("取消");
        // Hidden until showCancelButton(true); until then the confirm button, weighted alone,
        // takes the whole row.
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    // The listener must dismiss the dialog itself; otherwise it stays open.
                    mCancelListener.onClick(PromptDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(PromptDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRoot.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRoot);
        if (getWindow() != null) {
            // A transparent window background lets the rounded root drawable define the visible
            // edges.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setContentText(String content) {
        mContentView.setText(content);
    }

    public void showCancelButton(boolean show) {
        mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelClickListener(OnPromptClickListener listener) {
        mCancelListener = listener;
    }

    public void setConfirmListener(OnPromptClickListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public void show() {
        // A previous dismissWithAnimation leaves alpha at 0; resetting it here keeps a reused
        // dialog from appearing invisible.
        mRoot.setAlpha(1f);
        super.show();
    }

    /**
     * 淡出后关闭
     */
    public void dismissWithAnimation() {
        // dismiss runs in the end action, so the dialog stays showing during the 200 ms fade.
        mRoot.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }).start();
    }

    public interface OnPromptClickListener {
        void onClick(PromptDialog dialog);
    }
}
