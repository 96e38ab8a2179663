package com.lornelia.netbar.widget.dialog;

import android.content.Context;

import com.lornelia.netbar.R;
import com.lornelia.netbar.ui.activity.LoginActivity;

/**
 * DESC: 提示登陆Dialog
 */
public class LoginHintDialog {
    /**
     * One dialog is shared and is bound to the context of the first call. Later calls reuse it and
     * replace only the hint, the button text and the callback.
     */
    private static OneBtnDialog dialog;
    public static void showLoginDialog1(final Context context, String hint) {
        // Unlike showLoginDialog, this builds a new dialog on every call.
        OneBtnDialog.show(context,hint, context.getString(R.string.immediately_login),
                new OneBtnDialog.OCallBack() {
            @Override
            public void oneBtnClicked() {
               LoginActivity.startActivity(context);
            }
        });
    }

    public static void showLoginDialog(final Context context,String hint){
        if (dialog == null) {
            dialog = new OneBtnDialog(context);
        }
        dialog.setHint(hint);
        dialog.setOkBtnName(context.getString(R.string.immediately_login));
        dialog.setCallback(new OneBtnDialog.OCallBack() {
            @Override
            public void oneBtnClicked() {
                LoginActivity.startActivity(context);
            }
        });
        dialog.show();
    }
}
