/*
 * Shows a rounded prompt with a message, two equal-width buttons and an optional countdown that
 * ticks once a second, all reporting through one listener code. Button clicks and the countdown
 * reaching zero both go through onButton, which dismisses first and then calls the listener with
 * 1, 2 or 3. setCountDownEnabled and setCountDownTime must be called before show, which reads them
 * and then resets the start time. dismiss switches the countdown off again, so each showing needs
 * them set anew. The timer runs on a main-looper Handler and is cancelled in both show and
 * dismiss.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示Dialog：提示文字、左右两个按钮和可选的倒计时。
 * HintDialogListener.onClick 收到 1 = 左按钮（取消），2 = 右按钮（确定），3 = 倒计时结束。
 * 点击按钮或倒计时结束时 Dialog 先关闭，再回调。
 */
public class HintDialog extends Dialog {
    /**
     * Start seconds used when setCountDownTime was not called, or was given zero or a negative
     * value.
     */
    private static final int DEFAULT_COUNT_DOWN = 60; // 秒

    private final TextView mContentView;
    private final TextView mCountDownView;
    private final Button mLeftBtn;
    private final Button mRightBtn;
    /**
     * Bound to the main looper, so ticks update the views on the UI thread whichever thread calls
     * show.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HintDialogListener mListener;
    private Object mTag;
    private boolean mCountDownEnabled;
    private int mStartCountDown; // 下一次显示时的起始秒数，0 表示默认值
    private int mCountDown;      // 剩余秒数

    /**
     * Each run decrements before checking, so a 60-second start shows 59 after the first second.
     * The run that reaches 0 closes the dialog with code 3 instead of posting itself again.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCountDown--;
            if (mCountDown <= 0) {
                // Keeps the remaining time at 0 rather than negative, so getCountDownTime reads 0
                // after an automatic close.
                mCountDown = 0;
                onButton(3);
            } else {
                showCountDown();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public HintDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        mContentView = new TextView(context);
        mContentView.setTextColor(0xff333333);
        mContentView.setTextSize(16);
        mContentView.setGravity(Gravity.CENTER);
        root.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCountDownView = new TextView(context);
        mCountDownView.setTextColor(0xffff6600);
        mCountDownView.setGravity(Gravity.CENTER);
        mCountDownView.setPadding(0, dp(8), 0, 0);
        mCountDownView.setVisibility(View.GONE);
        root.addView(mCountDownView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, dp(16), 0, 0);
        mLeftBtn = addButton(buttons, "取消", 1);
        mRightBtn = addButton(buttons, "确定", 2);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A transparent window background lets the rounded corners of the root drawable show
        // instead of the default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Zero width with weight 1 makes the two buttons split the row equally; the click is routed to
     * onButton with the given code.
     */
    private Button addButton(LinearLayout parent, String text, final int which) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(which);
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Dismissing before the callback cancels the timer first, and lets the listener show this
     * dialog again without a dismiss closing it right afterwards.
     */
    private void onButton(int which) {
        dismiss();
        if (mListener != null) {
            mListener.onClick(which);
        }
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel; for example 8 dp at density
        // 1.5 is 12.5 px, which becomes 13.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showCountDown() {
        mCountDownView.setText(mCountDown + "秒后自动关闭");
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    /**
     * 设置左（取消）右（确定）按钮的文字
     */
    public void setButtonText(String left, String right) {
        mLeftBtn.setText(left);
        mRightBtn.setText(right);
    }

    public void setListener(HintDialogListener listener) {
        mListener = listener;
    }

    /**
     * 只对下一次显示有效：关闭后倒计时即停用。
     */
    public void setCountDownEnabled(boolean enabled) {
        mCountDownEnabled = enabled;
    }

    /**
     * 下一次显示时倒计时的起始秒数；不设置则为 60 秒。
     */
    public void setCountDownTime(int seconds) {
        mStartCountDown = seconds;
    }

    /**
     * 倒计时剩余的秒数（关闭后仍可读取）
     */
    public int getCountDownTime() {
        return mCountDown;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void show() {
        // Drops any pending tick, so calling show twice does not run two timers at once.
        mHandler.removeCallbacks(mTick);
        if (mCountDownEnabled) {
            // A start time of zero or below falls back to 60 seconds; for example
            // setCountDownTime(10) then show gives 10 s, and a later show without a new call gives
            // 60 s.
            mCountDown = mStartCountDown > 0 ? mStartCountDown : DEFAULT_COUNT_DOWN;
            showCountDown();
            mCountDownView.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mTick, 1000);
        } else {
            mCountDownView.setVisibility(View.GONE);
        }
        // Clearing the start value makes setCountDownTime apply to one showing only.
        mStartCountDown = 0;
        super.show();
        if (getWindow() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Applied after super.show so it takes effect on the created window: 85% of the
            // shorter screen side, for example 918 px on 1080 x 1920, the same in either
            // orientation.
            getWindow().setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Stopping the timer and disabling the countdown here covers every close path that goes
        // through dismiss, including the automatic close.
        mHandler.removeCallbacks(mTick);
        mCountDownEnabled = false;
        // Calls the superclass only while showing, so a repeated dismiss does nothing more.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public interface HintDialogListener {
        /**
         * @param which 1 = 左按钮（取消），2 = 右按钮（确定），3 = 倒计时结束
         */
        void onClick(int which);
    }
}
