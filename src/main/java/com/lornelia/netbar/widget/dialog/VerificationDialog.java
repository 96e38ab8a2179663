/*
 * A slide-to-verify dialog with no title or close button. When the SlidingLockView reports a
 * completed slide, the dialog dismisses half a second later and reports success with mVerifyCode.
 * Any other report calls back with failure and null right away, leaving the dialog open. Every
 * dismiss resets the lock so the next show starts fresh.
 */
package com.lornelia.netbar.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.subjects.PublishSubject;

import com.lornelia.base.widget.SlidingLockView;
import com.lornelia.netbar.R;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class VerificationDialog extends BaseDialog {

    private Callback mCallback;
    private String mVerifyCode;
    private SlidingLockView mSlidingLockView;
    private Context mContext;

    public VerificationDialog(Context context) {
        super(context, R.layout.dialog_verification);
        mContext = context;
        setCloseVisiable(false);
        setTitleVisiable(false);
        // Both values are Dimens.px indexes, resolved by px() when the dialog is shown.
        setDialogSize(669, 363);
        mSlidingLockView = (SlidingLockView) findView(R.id.dialog_sliding_lock_view);
        mSlidingLockView.setOnOpenLockListener(new SlidingLockView.OnOpenLockListener() {
            @Override
            public void onOpenLocked(boolean isLocked) {
                // true is treated as a completed slide; false goes straight to the callback, if
                // one is set.
                if (isLocked) {
                    verifySuccess();
                } else if (mCallback != null) {
                    mCallback.onResult(false, null);
                }
            }
        });
    }

    private void verifySuccess() {
        // Posted on the lock view, so dismiss and the callback run on its UI thread 500 ms later,
        // leaving time for the unlocked state to show.
        mSlidingLockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissing first also resets the lock through the overridden dismiss().
                dismiss();
                if (mCallback != null) {
                    mCallback.onResult(true, mVerifyCode);
                }
            }
        }, 500);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 弹出Dialog
     */
    public void getVerifyCodeAndShow(String callType, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject) {
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting after every dismissal means a reused instance opens with the lock back at its
        // start.
        mSlidingLockView.restLock();
    }

    public void showToast(String msg) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().show(msg);
        }
    }

    public interface Callback {
        /**
         * 验证回调函数
         *
         * @param isSuccess 验证是否成功
         * @param code      验证成功后的VerifyCode；验证失败时为null。
         */
        void onResult(boolean isSuccess, String code);
    }

}
