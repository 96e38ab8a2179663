/*
 * Wraps a caller-supplied layout inside a shared frame that has a title, a close button and a
 * content container, and shows that frame as the dialog's window content. The constructor inflates
 * both layouts and nests the content into the frame. findView searches that frame. setDialogSize
 * only stores size indexes. show() then installs the frame, converts the stored indexes to pixels
 * through px(), and centres the window.
 */
package com.lornelia.netbar.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.utils.Dimens;

/**
 * Dialog的基类，用于扩展
 */
public class BaseDialog extends AlertDialog {
    /**
     * Both defaults are indexes into Dimens.px, not pixels; px() turns them into pixel sizes when
     * the dialog is shown.
     */
    protected final int DEFAULT_WIDTH = 620;
    protected final int DEFAULT_HEIGHT = 507;

    /**
     * Read only in setDialogView, so a size set after show() takes effect at the next show().
     */
    private int mWidth = DEFAULT_WIDTH;
    private int mHeight = DEFAULT_HEIGHT;
    private View mDialogView;

    private TextView mTitleView;
    private View mCloseView;

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.loading_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Inflated without a parent; it becomes the window content only in setDialogView, after
        // super.show().
        mDialogView = getLayoutInflater().inflate(R.layout.dialog_baseview, null);
        View view = getLayoutInflater().inflate(layoutId, null);
        ViewGroup baseLL = (ViewGroup) findView(R.id.dialog_baseView_contentView);
        baseLL.addView(view);
        mTitleView = (TextView) findView(R.id.dialog_baseView_title);
        mCloseView = findView(R.id.dialog_baseView_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Searches the frame view rather than the window, so subclass constructors can look up views
     * before the dialog is shown.
     */
    public View findView(int resId) {
        return mDialogView.findViewById(resId);
    }

    public String getString(int strId) {
        return getContext().getResources().getString(strId);
    }

    public int getColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }


    /**
     * 设置Dialog的宽度与高度
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setDialogSize(int width, int height) {
        // Negative values are ignored and the previous size stays. Zero passes, and px(0) then
        // reads Dimens.px[0].
        if (width < 0 || height < 0) {
            return;
        }
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void show() {
        // Any exception raised while showing or sizing is swallowed, so a failed show returns
        // quietly.
        try {
            // Showing is skipped when the owning activity is already finishing.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            super.show();
            // Runs after super.show(), so the frame and size are reapplied on every show.
            setDialogView();
        } catch (Exception e) {

        }
    }

    /**
     * 设置Dialog的内容、宽度与高度
     */
    private void setDialogView() {
        getWindow().setContentView(mDialogView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, the default width 620 resolves to the pixel size of the resource at
        // Dimens.px[620].
        params.width = px(mWidth);
        params.height = px(mHeight);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }


    public void setTitleVisiable(boolean hasTitle) {
        mTitleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String hintTitle) {
        if (hintTitle != null) {
            mTitleView.setText(hintTitle);
        }
    }


    public void setCloseVisiable(boolean hasClose) {
        mCloseView.setVisibility(hasClose ? View.VISIBLE : View.GONE);
    }

    /**
     * This returns the pixel size of the dimension resource at the given index. For example, px(620)
     * reads Dimens.px[620].
     */
    public int px(int index) {
        // An index outside Dimens.px throws ArrayIndexOutOfBoundsException; inside show() that
        // exception is caught and the dialog is left unsized.
        return getContext().getResources().getDimensionPixelSize(Dimens.px[index]);
    }

}
