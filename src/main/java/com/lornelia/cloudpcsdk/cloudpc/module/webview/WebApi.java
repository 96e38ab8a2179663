/*
 * Base for host payment adapters: each charge method does nothing unless overridden, and
 * getChannel returns whatever getChennlType supplies.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.webview;

import android.app.Activity;

import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;

public abstract class WebApi implements IWebApi {

    public abstract String getChennlType();

    @Override
    public void vivoCharge(Activity activity, String productName, OrderInfo.VivoDataBean vivoDataBean) {

    }

    @Override
    public void oppoCharge(Activity activity, OrderInfo.OppoDataBean oppoDataBean) {

    }

    @Override
    public void meizuCharge(Activity activity, OrderInfo.MeizuDataBean meizuDataBean) {

    }

    /**
     * This value is what PayProxy.getPayChannel returns.
     */
    @Override
    public String getChannel() {
        return getChennlType();
    }
}
