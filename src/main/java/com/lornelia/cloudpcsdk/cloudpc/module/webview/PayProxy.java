/*
 * Singleton that forwards orders to the vendor payment handlers of the WebApi given to init, which
 * H5ToNative.init supplies. Every call except init throws IllegalArgumentException until then.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.webview;

import android.app.Activity;

import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;

public class PayProxy {
    /**
     * Pay type codes compared with OrderInfo.getPaytype when an order is routed.
     */
    public static class PayChannel {
        public static final int Vivo = 34;
        public static final int Oppo = 35;
        public static final int Meizu = 36;
    }

    static class ProxyHolder {
        public static PayProxy instance = new PayProxy();
    }

    public static PayProxy getInstance() {
        return ProxyHolder.instance;
    }

    private WebApi mApi;

    private PayProxy() {

    }

    public void init(WebApi api) {
        mApi = api;
    }

    private void initInvalid() {
        if (mApi == null) {
            throw new IllegalArgumentException("");
        }
    }

    public String getPayChannel() {
        initInvalid();
        return mApi.getChannel();
    }



    /**
     * A null data block is silently ignored, as in the oppo and meizu variants.
     */
    public void vivoCharge(final Activity context, String pKgName, OrderInfo.VivoDataBean chargeData) {
        initInvalid();
        if (chargeData != null) {
            mApi.vivoCharge(context, pKgName, chargeData);
        }
    }

    public void oppoCharge(final Activity context, OrderInfo.OppoDataBean oppoData) {
        initInvalid();
        if (oppoData != null) {
            mApi.oppoCharge(context, oppoData);
        }
    }


    public void meizuCharge(Activity activity, OrderInfo.MeizuDataBean meizuData) {
        initInvalid();
        if (meizuData != null) {
            mApi.meizuCharge(activity, meizuData);
        }
    }

}
