/*
 * Pairs a SingleDialog.Builder with an optional tag. The one-argument constructor leaves the tag
 * null, and setDialog swaps the builder while keeping the tag.
 */
package com.lornelia.netbar.widget.dialog.single.manger;

import com.lornelia.netbar.widget.dialog.single.SingleDialog;

/**
 * Dialog包装类
 */
public class DialogWrapper {
    private SingleDialog.Builder dialog;
    //标记Dialog，空既不是标记
    private String tag;



    public DialogWrapper(SingleDialog.Builder dialog) {
        this.dialog = dialog;
    }

    public DialogWrapper(SingleDialog.Builder dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }

    public SingleDialog.Builder getDialog() {
        return dialog;
    }

    public String getTag() {
        return tag;
    }

    public void setDialog(SingleDialog.Builder dialog) {
        this.dialog = dialog;
    }
}
