/*
 * Holds the partner data from init in one static field and derives request values from it. Each
 * getter ignores its Context argument. The string getters return "" when the data or a field is
 * missing, so they never hand callers null.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp;

import android.app.Application;
import android.content.Context;

import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;

/**
 * 保存初始化时传入的合作方数据，并由此给出请求用的应用 key、渠道、合作方编号和 token。
 * 各方法的 Context 可以为 null。
 */
public class SdkHelper {
    private static PartnerData sPartnerData;

    /**
     * The application argument is not stored; calling init again replaces the partner data for
     * every later request.
     */
    public static void init(Application application, PartnerData partnerData) {
        sPartnerData = partnerData;
    }

    /**
     * 合作方数据，未初始化时为 null
     */
    public static PartnerData getPartnerData(Context context) {
        return sPartnerData;
    }

    /**
     * 是否走平台支付（DLPcApi / DlConnectService）；否则走合作方自己的支付（DLPcProviderApi / ConnectService）
     */
    public static boolean isDlPcApiEnabled(Context context) {
        return sPartnerData != null && sPartnerData.isDlPay();
    }

    public static String getAppKey(Context context) {
        return sPartnerData == null || sPartnerData.getAppKey() == null ? "" : sPartnerData.getAppKey();
    }

    /**
     * 合作方编号（合作方 id）
     */
    public static String getPartnerCode(Context context) {
        return sPartnerData == null || sPartnerData.getPartnerId() == null ? "" : sPartnerData.getPartnerId();
    }

    /**
     * 渠道编号
     */
    public static String getChannelCode(Context context) {
        return sPartnerData == null || sPartnerData.getChannelId() == null ? "" : sPartnerData.getChannelId();
    }

    /**
     * 合作方 token：AppKeyEncoder.encodeToken(应用 key + 合作方 id)
     */
    public static String getToken(Context context) {
        // With no partner data, both parts are empty strings, so the token is the MD5 of an empty
        // string rather than an error.
        return AppKeyEncoder.encodeToken(getAppKey(context) + getPartnerCode(context));
    }
}
