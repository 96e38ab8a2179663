/*
 * CountDownTimer with a fixed one-second tick that forwards onTick and onFinish to an optional
 * listener.
 */
package com.lornelia.netbar.utils;

import android.os.CountDownTimer;

/**
 * 验证码倒计时，每秒回调一次
 */
public class TimerCountDown extends CountDownTimer {
    private final TimerCountDownListener mListener;

    public TimerCountDown(long millisInFuture, TimerCountDownListener listener) {
        // A 60000 ms timer ticks with about 60000, 59000, ... ms remaining, then calls onFinish.
        super(millisInFuture, 1000);
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) {
            mListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * 中断倒计时并恢复到结束状态
     */
    public void interupt() {
        cancel();
        // cancel stops further ticks; onFinish is then called directly so the listener resets just
        // as if time had run out.
        onFinish();
    }

    public interface TimerCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
