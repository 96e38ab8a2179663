/*
 * Checks on the device that partner data with an app key, partner id and channel id was given at
 * init and that the network is available. It reports the first failed condition through the
 * callback.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;

/**
 * 检查 SDK 自身的使用条件：初始化时给了完整的合作方数据，且网络可用。不联网，不用密钥。
 */
public class LegalityChecker {

    /**
     * type：1 通过；2 网络不可用（提示）；3 SDK 未初始化（对话框）
     */
    public interface CheckCallback {
        void onResult(int type, String msg);
    }

    public static void check(Context context, CheckCallback callback) {
        if (callback == null) {
            return;
        }
        PartnerData data = SdkHelper.getPartnerData(context);
        // Partner data is checked before the network, so an uninitialized SDK reports type 3 even
        // when offline.
        if (data == null || TextUtils.isEmpty(data.getAppKey()) || TextUtils.isEmpty(data.getPartnerId())
                || TextUtils.isEmpty(data.getChannelId())) {
            callback.onResult(3, "云电脑服务未初始化，请检查合作方信息");
        } else if (!NetworkCheckUtil.isNetworkAvailable(context)) {
            callback.onResult(2, "网络不可用，请检查网络设置");
        } else {
            callback.onResult(1, "");
        }
    }
}
