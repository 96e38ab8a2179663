/*
 * Groups the single-method callback interfaces the SDK uses to report results to the host app.
 * Most report a success flag alongside a message, a code or a data object, while two report only
 * an int code with a message. @Keep keeps these names stable for code outside the SDK after
 * shrinking.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.callback;

import android.support.annotation.Keep;

import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;

import java.util.List;

/**
 * SDK 对外回调
 */
@Keep
public interface DLPcCallBack {

    /**
     * 全局通知：100 请求充值，200 自动登录成功，201 自动登录失败，203 需要登录，300 需要升级，400 绑定手机
     */
    interface CommonCallBack {
        void onResult(int code, String msg);
    }

    /**
     * 连接云机结果
     */
    interface ConnectServiceCallBack {
        /**
         * Carries a code beside the success flag, so a failure can be told apart by its code as
         * well as by its message.
         */
        void onResult(boolean isSuccess, int code, String msg);
    }

    interface LoginCallBack {
        void onResult(boolean isSuccess, String msg);
    }

    interface SimpleCallback {
        void onResult(boolean isSuccess, String msg);
    }

    interface ExitServiceCallBack {
        void onResult(boolean isSuccess, String msg);
    }

    interface RestartCallBack {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * 连接状态：100 使用中，101 未使用，102 请求失败，0 检查未通过
     */
    interface ServiceUseStatusCallback {
        void onResult(int status, String msg);
    }

    interface MultipleServiceStatusCallBack {
        void onResult(boolean isSuccess, List<MultipleServiceStatus.DataBean> data);
    }

    interface PriceCallBack {
        void onResult(boolean isSuccess, ServicePrice price);
    }

    interface PartnerUserInfoCallBack {
        void onResult(boolean isSuccess, String msg, UserDetail userDetail);
    }

    interface OpenPartnerVipCallBack {
        void onResult(boolean isSuccess, String msg);
    }

    interface UpdateCallBack {
        /**
         * The flag here says whether the update is forced, not whether a call succeeded.
         */
        void onResult(boolean isForce, String msg);
    }

    /**
     * 消费确认：成功时 data 为应答对象，失败时为提示文字
     */
    interface ConsumeConfirmCallback {
        void onResult(boolean isSuccess, Object data);
    }
}
