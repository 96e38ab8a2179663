// Stand-in for the Vivo union SDK, written for this project. It is billing: the payment service is an
// outside server this stand-in never reaches, so every payment answers unpaid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Nothing to set up: this stand-in reaches no server. */
    public static void initSdk(Context context, String id, boolean isDebug) {
    }

    /** Always answers unpaid, on the main thread. */
    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        unpaid(payInfo, callback);
    }

    /** payType picks the channel (1 WeChat, 2 Alipay); always answers unpaid, on the main thread. */
    public static void payNow(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        unpaid(payInfo, callback);
    }

    private static void unpaid(final VivoPayInfo payInfo, final VivoPayCallback callback) {
        if (callback == null) return;
        final String transNo = payInfo == null ? null : payInfo.getTransNo();
        MAIN.post(() -> callback.onVivoPayResult(transNo, false, "支付服务不可用"));
    }

    /** Nothing to ask a server: the exit is confirmed at once, on the main thread. */
    public static void exit(Activity activity, VivoExitCallback callback) {
        if (callback != null) MAIN.post(callback::onExitConfirm);
    }
}
