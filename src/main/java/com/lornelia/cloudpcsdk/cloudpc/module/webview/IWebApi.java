/*
 * Contract for the vendor-specific payment steps run once an order comes back, plus the channel
 * name PayProxy reports.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.webview;

import android.app.Activity;
import android.support.annotation.Keep;

import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;

@Keep
public interface IWebApi {
    void vivoCharge(Activity activity, String productName, OrderInfo.VivoDataBean chargeData);

    void oppoCharge(Activity activity, OrderInfo.OppoDataBean oppoDataBean);

    void meizuCharge(Activity activity, OrderInfo.MeizuDataBean meizuDataBean);

    String getChannel();
}
