/*
 * A message dialog with a single button, built on BaseDialog with the title shown and the close
 * button hidden. The static show overloads each create a new instance, apply whichever of hint,
 * button label and callback they receive, and show it. A button press dismisses the dialog first
 * and then invokes the optional OCallBack.
 */
package com.lornelia.netbar.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.netbar.R;

/**
 * 只包含一个按钮的Dialog
 */
public class OneBtnDialog extends BaseDialog {


    private TextView mContentView;
    private Button mOkBtn;
    /**
     * May stay null, in which case the button only dismisses.
     */
    private OCallBack mCallback;

    public OneBtnDialog(Context context) {
        super(context, R.layout.dialog_onebtn);
        setTitle(getString(R.string.hint));
        setCloseVisiable(false);
        // Overrides the base constructor's setCancelable(true), so the back key does not close
        // this dialog.
        setCancelable(false);
        // Width keeps the default index 620 and height uses index 400, both resolved through px()
        // at show time.
        setDialogSize(DEFAULT_WIDTH, 400);
        mContentView = (TextView) findView(R.id.dialog_onebtn_content);
        mOkBtn = (Button) findView(R.id.dialog_onebtn_ok);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback lets the callback open a new screen or another
                // dialog without this one still on top.
                dismiss();
                if (mCallback != null) {
                    mCallback.oneBtnClicked();
                }
            }
        });
    }

    public static void show(Context context, String hint) {
        OneBtnDialog dialog = new OneBtnDialog(context);
        dialog.setHint(hint);
        dialog.show();
    }

    public static void showQpay(final Context context, String hint) {
        OneBtnDialog dialog = new OneBtnDialog(context);
        dialog.setHint(hint);
        dialog.show();
        // Attached after show(); it fires on any dismissal, including the button press, and
        // finishes the host. The context must be an Activity for the cast.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((Activity) context).finish();
            }
        });
    }

    public static void show(Context context, String hint, String okbtn) {
        OneBtnDialog dialog = new OneBtnDialog(context);
        dialog.setHint(hint);
        dialog.setOkBtnName(okbtn);
        dialog.show();
    }

    public static void show(Context context, String hint, String okbtn, OCallBack callback) {
        OneBtnDialog dialog = new OneBtnDialog(context);
        dialog.setHint(hint);
        dialog.setOkBtnName(okbtn);
        dialog.setCallback(callback);
        dialog.show();
    }

    public static void show(Context context, String hint, OCallBack callback) {
        OneBtnDialog dialog = new OneBtnDialog(context);
        dialog.setHint(hint);
        dialog.setCallback(callback);
        dialog.show();
    }


    public interface OCallBack {
        void oneBtnClicked();
    }

    public void setOkBtnName(String okBtnName) {
        // A null or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(okBtnName)) {
            mOkBtn.setText(okBtnName);
        }
    }

    public void setHint(String hint) {
        // Null leaves the current text, while an empty string clears it.
        if (hint != null) {
            mContentView.setText(hint);
        }
    }

    /**
     * 设置显示的文字以及位置
     */
    public void setHint(String hint, int position) {
        if (hint != null) {
            mContentView.setText(hint);
            // position takes Gravity flags and is applied only together with a non-null hint.
            mContentView.setGravity(position);
        }
    }

    /**
     * 获取Hint
     *
     * @return String 字符串
     */
    public String getHint() {
        return mContentView.getText().toString();
    }

    public void setCallback(OCallBack callback) {
        this.mCallback = callback;
    }

}
