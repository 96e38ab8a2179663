/*
 * Callback contracts for SingleDialog. Button clicks receive the dialog so they can dismiss it,
 * and custom views are filled after creation and report back through loadDataListener.
 */
package com.lornelia.netbar.widget.dialog.single;

import android.view.View;

/**
 * SingleDialog 对外的接口与回调
 */
public interface IDialog {
    void dismiss();

    interface OnClickListener {
        void onClick(IDialog dialog);
    }

    /**
     * 自定义视图创建后回调，用于填充数据；数据（如图片）加载结束后调用 listener
     */
    interface OnLoadDataBuildListener {
        void OnLoadDataBuild(IDialog dialog, View view, IDialog.loadDataListener listener);
    }

    /**
     * 数据加载结果：成功后才显示内容，尚未成功时失败则关闭弹窗
     */
    interface loadDataListener {
        void onLoadFinish(boolean success);
    }
}
