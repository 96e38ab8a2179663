/*
 * Contract for the bind-phone screen: its view supplies a Context and receives messages, the
 * verify-code text and the switch to the new-number step.
 */
package com.lornelia.cloudpcsdk.cloudpc.contract;

import android.content.Context;

/**
 * 绑定手机页面的契约
 */
public interface BindPhoneContract {

    interface BindPhoneView {
        Context getContext();

        void showMessage(String message);

        void setVerifyCodeText(String text);

        /**
         * 换绑：旧号码已验证，改为输入并绑定新号码
         */
        void showBindNewPhone();
    }
}
