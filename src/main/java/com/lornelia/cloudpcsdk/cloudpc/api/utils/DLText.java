/*
 * Holds the SDK's fixed message strings in two nested groups. HINT holds messages for users and
 * logs; PARAMS holds parameter names and missing-parameter messages, such as those passed to
 * CheckHelper.checkEmptyParams. The fields are public static and not final, so other code can
 * reassign them at runtime.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.utils;

import android.support.annotation.Keep;
import android.util.Log;

import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;

@Keep
public class DLText {


    @Keep
    public static class HINT {
        /**
         * Two-line text: the SDK version line, then a line saying debug mode is on.
         */
        public static String VERSION_INFO = "--- CloudpcSdk version --- 1.0.9" + "\n" + "当前为DEBUG模式";
        public static String LOGIN_FAIL ="SDK "+ "自登录失败";
        /**
         * Sent with code 200 to the common callback when the automatic login in onCreate succeeds;
         * LOGIN_FAIL is sent with code 201.
         */
        public static String LOGIN_SUCCESS = "SDK"+"自登录成功";

        public static String REQUEST_FAIL = "请求参数为空，请检查请求参数！！！";
        public static String GET_USETIME = "获取使用时长失败";

        public static String HINT_LOGIN = "您还未登录,请登录后使用";

        /**
         * Private, so it can only be read through HintBindPhone, which logs it in debug mode
         * first.
         */
        private static String HINT_BIND_PHONE = "请绑定手机号";

        public static String HintBindPhone() {
            if (DLConfig.getInstance().isDebugLog()) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), HINT_BIND_PHONE);
            }
            return HINT_BIND_PHONE;
        }

        /**
         * Builds one line per field, for example partnerId:p1, AppKey:k1, ChannelId:c1 and
         * EncryptioKey:e1, joined with newline characters.
         */
        public static String PARTNER_INFO(String partnerId, String appKey, String channelID, String encryptioKey) {
            return "partnerId:" + partnerId + "" +
                    "\nAppKey:" + appKey +
                    "\nChannelId:" + channelID +
                    "\nEncryptioKey:" + encryptioKey;
        }
    }

    @Keep
    public static class PARAMS {
        public static String CONTEXT_ERROR = "ContextUtil中context为空，请确保程序初始化完毕";
        public static String APPKEY = "Appkey";
        public static String PARTNERID = "PartnerId";
        public static String CHANNELID = "ChannelId";
        public static String ENCRYPTIOKEY = "EncryptioKey";

        /**
         * Used by loginSdk as the message when the partner user name is empty.
         */
        public static String USERINFO_NAME = "PartnerUserInfo中userName为空";

        /**
         * Used by connectService, overNightService and getConnectStatus when the product code is
         * checked.
         */
        public static String PRODUCT_CODE = "productCode为空,请检查 connectService 或 getConnectSataus 方法中productCode是否为空";
        public static String ACCOUNT = "account 参数为空";
        public static String UNAME = "uname 参数为空";
        public static String TOKEN = "token 为空";
        public static String PARTNER_DATA = "partnerData 为空";
        public static String CURRENCYNAME = "currencyName 参数为空";

        /**
         * Logged by onCreate in debug mode when no common callback is registered.
         */
        public static String CONNOMCALLBACK = "ConnomCallback 为空请确保已传入commonCallBack";

        /**
         * Puts the given name between a fixed prefix and suffix; for "Appkey" it returns
         * 云电脑SDK初始化失败,Appkey为空.
         */
        public static String partnerDataCheck(String data) {
            return "云电脑SDK初始化失败,"+data+"为空";
        }
    }


}
