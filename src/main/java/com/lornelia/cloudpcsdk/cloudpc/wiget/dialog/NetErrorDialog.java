/*
 * Shows an alert with a single button and a message chosen by type: TYPE_NO_IDC gets the
 * no-data-centre text, and any other value gets the general network text.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 网络错误提示
 */
public class NetErrorDialog extends AlertDialog {
    /**
     * 没有可连通的机房（测速全部失败或线路配置失败）
     */
    public static final int TYPE_NO_IDC = 2;

    public NetErrorDialog(Context context) {
        super(context);
        // With a null listener the button only closes the alert.
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }

    public void showError(int type) {
        if (type == TYPE_NO_IDC) {
            setMessage("无法连接到云电脑机房，请检查网络后重试");
        } else {
            setMessage("网络异常，请检查网络后重试");
        }
        show();
    }
}
