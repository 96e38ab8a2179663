/*
 * Shows a spinning image with an optional hint and no title or close button. show(hint) picks one
 * of two size indexes depending on whether there is a hint, shows the dialog, applies the hint and
 * starts the spin animation. dismiss() stops the animation.
 */
package com.lornelia.netbar.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.netbar.R;

/**
 * 加载中Dialog
 */
public class LoadingDialog extends BaseDialog {

    private ImageView mImgView;
    private Animation mImgViewAnim;
    private TextView mHintView;

    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
        setTitleVisiable(false);
        setCloseVisiable(false);
        mImgView = (ImageView) findView(R.id.dialog_loading_img);
        mHintView = (TextView) findView(R.id.dialog_loading_hint);
        mImgViewAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    /**
     * 设置提示信息
     *
     * @param hint
     */
    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            mHintView.setVisibility(View.GONE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(hint);
        }
    }

    public void show(String hint) {
        int width = 250;
        int height = 160;
        // Null or empty selects index pair 250/160, and any other text selects 430/200. setHint
        // uses the same emptiness test, so the hint line is hidden exactly when the small size is
        // used.
        if (hint == null || "".equals(hint)) {
            width = 250;
            height = 160;
        } else {
            width = 430;
            height = 200;
        }
        setDialogSize(width, height);
        // BaseDialog.show may return without showing if the activity is finishing, yet the hint
        // and animation are still applied.
        super.show();
        setHint(hint);
        mImgView.startAnimation(mImgViewAnim);
    }

    /**
     * 弹出窗口
     */
    @Override
    public void show() {
        show(null);
    }

    /**
     * 关闭窗口
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // If super.dismiss throws, clearAnimation is skipped and the exception is swallowed.
            mImgView.clearAnimation();
        } catch (Exception e) {

        }
    }


}
