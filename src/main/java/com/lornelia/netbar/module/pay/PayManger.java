/*
 * Implements WebApi's channel hooks: reports channel type "34" and turns vivo order data into a
 * VivoPayInfo. It then starts a vivo union SDK payment, choosing the SDK call by the type string.
 * Every result ends in a success or failure toast only.
 */
package com.lornelia.netbar.module.pay;

import android.app.Activity;

import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;
import com.lornelia.cloudpcsdk.cloudpc.module.webview.WebApi;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.log.MLog;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * 支付管理器
 */

public class PayManger extends WebApi {
    private static final String VivoPay_Vivo = "1";
    private static final String VivoPay_Alipay = "2";
    private static final String VivoPay_Weixin = "3";

    @Override
    public String getChennlType() {
        return "34";
    }


    @Override
    public void vivoCharge(Activity activity, String type, OrderInfo.VivoDataBean vivoData) {
            MLog.e(vivoData.toString());
            String price = vivoData.getOrderAmount();
            String vorder = vivoData.getVivoOrder();
            String productName = vivoData.getTitle();
            String productDesc = vivoData.getDesc();
            String notifyUrl = vivoData.getVivoSignature();
            String vooleOrderNumber = "YOUR_VIVO_APP_ID";
            // The order amount, vivo order number, title and description are passed straight from
            // the order data, along with the value read by getVivoSignature.
            VivoPayInfo mVivoPayInfo = new VivoPayInfo(productName, productDesc, price, notifyUrl, vooleOrderNumber, vorder, null);

        // Type "1" and any unrecognised type use the generic pay call; "2" and "3" call payNow
        // with arguments 2 and 1 respectively.
        switch (type) {
            case PayManger.VivoPay_Vivo:
            default:
                VivoUnionSDK.pay(activity, mVivoPayInfo, mVivoPayCallBack);
                break;
            case PayManger.VivoPay_Alipay:
                VivoUnionSDK.payNow(activity, mVivoPayInfo, mVivoPayCallBack, 2);
                break;
            case PayManger.VivoPay_Weixin:
                VivoUnionSDK.payNow(activity, mVivoPayInfo, mVivoPayCallBack, 1);
                break;
        }
    }

    /**
     * Shared by all three payment paths; the order number and message are ignored, and only
     * isSuccess picks the toast.
     */
    private VivoPayCallback mVivoPayCallBack = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(String orderNumber, boolean isSuccess, String msg) {
            if (isSuccess)
                ToastUtil.getInstance().show("支付成功");
            else
                ToastUtil.getInstance().show("支付失败");
        }
    };
}
