/*
 * Shows a PromptDialog titled with the dl_tip string and a given message, with cancel and confirm
 * buttons. Either button first tells the optional TipCallback which one was pressed, then
 * dismisses with animation.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class TipDialog extends PromptDialog {

    private Context context;
    private TipCallback callback;

    public TipDialog(@NonNull Context context, TipCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Title, message, buttons and listeners are applied on every call, so one instance can be
     * shown again with a different message.
     */
    public void showTipDialog(String message) {
        setTitleText(getContext().getResources().getString(R.string.dl_tip));
        setContentText(message);
        show();
        showCancelButton(true);
        setCancelable(true);
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                // The callback may be null; the dialog still closes.
                if (callback != null) {
                    callback.onCancel();
                }
                dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                if (callback != null) {
                    callback.onConfim();
                }
                dismissWithAnimation();
            }
        });
    }

    public interface TipCallback {
        void onCancel();

        void onConfim();
    }
}
