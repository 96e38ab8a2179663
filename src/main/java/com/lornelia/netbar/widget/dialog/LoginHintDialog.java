/*
 * Static helpers that each build a fresh one-button prompt whose button opens the login screen.
 * One helper goes through a OneBtnDialog.show overload; the other configures the instance step by
 * step. Both use the same label and target.
 */
package com.lornelia.netbar.widget.dialog;

import android.content.Context;

import com.lornelia.netbar.R;
import com.lornelia.netbar.ui.activity.LoginActivity;

/**
 * DESC: 提示登陆Dialog
 */
public class LoginHintDialog {
    public static void showLoginDialog1(final Context context, String hint) {
        // Like showLoginDialog, this builds a new dialog on every call.
        OneBtnDialog.show(context,hint, context.getString(R.string.immediately_login),
                new OneBtnDialog.OCallBack() {
            @Override
            public void oneBtnClicked() {
               // Runs after the dialog has already dismissed itself, because OneBtnDialog
               // dismisses before invoking its callback.
               LoginActivity.startActivity(context);
            }
        });
    }

    public static void showLoginDialog(final Context context,String hint){
        // The constructor already sets the "hint" title and makes the dialog non-cancelable, so
        // only the button closes it.
        OneBtnDialog dialog = new OneBtnDialog(context);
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
