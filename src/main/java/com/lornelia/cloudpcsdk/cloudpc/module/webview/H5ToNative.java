/*
 * Lets web pages start a recharge from native code. One shared instance holds the WebApi passed to
 * init, which is also handed to PayProxy. charge builds a signed order request from the stored
 * account, sends it, and routes the returned order to the vendor payment handler matching its pay
 * type. init must run before getWebApi or charge, which otherwise throw.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.webview;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.ResponseCallback;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.HashMap;

@Keep
public class H5ToNative {


    public static H5ToNative getInstance() {
        return NativeHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, so class initialization
     * gives lazy, thread-safe setup.
     */
    static class NativeHolder {
        public static H5ToNative instance = new H5ToNative();
    }


    private String TAG = H5ToNative.class.getSimpleName();
    private WebApi mApi;

    private H5ToNative() {

    }

    /**
     * Throws ExceptionInInitializerError when init has not supplied an api.
     */
    private void initInvalid() {
        if (mApi == null) {
            throw new ExceptionInInitializerError("");
        }
    }

    public void init(@NonNull WebApi api) {
        mApi = api;
        PayProxy.getInstance().init(mApi);
    }

    public IWebApi getWebApi() {
        initInvalid();
        return mApi;
    }

    /**
     * Credentials come from UserPhoneNum and UserPsw saved by LoginHelper.login, and are empty
     * strings before any login. channel_code and token are sent only when partner data exists, and
     * auth is signed last over everything else.
     */
    public void charge(final Activity activity, final String title, String money, final String paytype, String activityNo, String actMode) {
        LogUtil.log(TAG, "" + title + "" + money + "" + paytype);
        initInvalid();
        HashMap<String, String> body = new HashMap<>();
        body.put("type", "buy_recharge");
        body.put("uname", (String) SpUtils.get(activity, "UserPhoneNum", ""));
        body.put("passwd", (String) SpUtils.get(activity, "UserPsw", ""));
        body.put("paytype", paytype + "");
        body.put("money", money);
        body.put("activity", activityNo);
        body.put("act_mode", actMode + "");
        PartnerData partnerData = SdkHelper.getPartnerData(activity);
        if (partnerData != null) {
            String token = AppKeyEncoder.encodeToken(partnerData.getAppKey() + "" + partnerData.getPartnerId());
            body.put("channel_code", partnerData.getChannelId() + "");
            body.put("token", token + "");
        }
        body.put("auth", AppKeyEncoder.encode(ParamSigner.sign(body)));
        // On failure the server's message is shown as a toast and no payment handler runs.
        new DLHttpUtils.Builder(activity, 1).showLoading(true).thisShowLoading(true).build().buy(body, new ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Assumes the success payload is an OrderInfo; any other type makes the cast throw
                // ClassCastException.
                handleOrder((OrderInfo) data);
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtil.log(TAG, "");
                ToastUtil.getInstance().show(msg);
            }

            // hand the order to the pay channel it belongs to
            public void handleOrder(OrderInfo data) {
                // Pay types 34, 35 and 36 go to the vivo, oppo and meizu handlers, each only if
                // its data block is present; any other type or a failed order does nothing. The
                // title becomes the vivo handler's product name.
                if (data != null && data.isSuccess()) {
                    if (data.getPaytype() == PayProxy.PayChannel.Vivo && data.getVivoData() != null) {
                        PayProxy.getInstance().vivoCharge(activity, title, data.getVivoData());
                    } else if (data.getPaytype() == PayProxy.PayChannel.Oppo && data.getOppoData() != null) {
                        PayProxy.getInstance().oppoCharge(activity, data.getOppoData());
                    } else if (data.getPaytype() == PayProxy.PayChannel.Meizu && data.getMeizuData() != null) {
                        PayProxy.getInstance().meizuCharge(activity, data.getMeizuData());
                    }
                }
            }
        });

    }

}
