/*
 * Runs the SDK's checks before a call: empty parameters, partner configuration, the partner user
 * name, and a legality check. The legality check gates the call on the checker's result and, when
 * asked, on the user being a member. One shared instance is reached through getInstance. The
 * parameter checks report only through their boolean results and through log lines when debug
 * logging is on, while checkLegality reports later through LegalityCheckCallback.
 */
package com.lornelia.cloudpcsdk.cloudpc.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.LegalityChecker;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.netbar.widget.dialog.OneBtnDialog;

public class CheckHelper {

    /**
     * Read once when the instance is built, so later changes to the DLConfig debug flag do not
     * reach methods that use this field. checkLegality's callback reads the flag from DLConfig
     * each time instead.
     */
    private final boolean debugLog;

    public CheckHelper() {
        debugLog = DLConfig.getInstance().isDebugLog();
    }

    private static CheckHelper instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two racing threads from each creating one.
     */
    public static CheckHelper getInstance() {
        if (instance == null) {
            synchronized (CheckHelper.class) {
                if (instance == null) {
                    instance = new CheckHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 判断参数是否为空
     */
    public boolean checkEmptyParams(String params, String tip) {
        // Returns true when the value is null or empty, so true means the check failed; tip is
        // only logged.
        if (TextUtils.isEmpty(params)) {
            if (debugLog) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), tip);
            }
            return true;
        }
        return false;
    }

    /**
     * 检查相关数据合法性
     */
    public void checkLegality(final Context context, final boolean isRequiredLogin, final LegalityCheckCallback callback) {
        // With a null context nothing happens and the callback is never called.
        if (context != null) {
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            boolean showLoading;
            // Whether the loading dialog is shown follows the show-loading flag of whichever API
            // is enabled for this context.
            if (SdkHelper.isDlPcApiEnabled(context)) {
                showLoading = DLPcApi.getInstance().isShowLoading();
                if (showLoading) {
                    loadingDialog.show();
                }
            } else {
                showLoading = DLPcProviderApi.getInstance().isShowLoading();
                if (showLoading) {
                    loadingDialog.show();
                }
            }
            LegalityChecker.check(context, new LegalityChecker.CheckCallback() {
                @Override
                public void onResult(int type, String msg) {
                    if (DLConfig.getInstance().isDebugLog()) {
                        Log.e("dev_tag", "[connect] 2");
                    }
                    // Dismissed only if it is showing, since showLoading may have left it hidden.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Type 1 means the check passed, type 2 gives a toast, and any other type
                    // gives a one-button dialog. Each result calls exactly one of onSuccess or
                    // onFail.
                    if (type == 1) {
                        if (DLConfig.getInstance().isDebugLog()) {
                            Log.e("dev_tag", "[connect] 3");
                        }
                        // With login required and a state other than "member", the login prompt
                        // is shown and onFail is called.
                        if (isRequiredLogin && !"member".equals(UserStateUtils.getUserType())) {
                            if (DLConfig.getInstance().isDebugLog()) {
                                Log.e("dev_tag", "[connect] 4会员状态：" + UserStateUtils.getUserType());
                            }
                            DLUtils.toLogin(context);
                            callback.onFail(context.getString(R.string.dl_no_login));
                            return;
                        }
                        callback.onSuccess();
                    } else if (type == 2) {
                        DLUtils.showToast(context, msg);
                        callback.onFail(msg);
                    } else {
                        callback.onFail(msg);
                        OneBtnDialog.show(context, msg);
                    }
                }

            });
        }
    }

    /**
     * 接口调用检查
     */
    public boolean checkPartnerInfoValidity(Context mContext, DLPartnerInfo mPartnerInfo) {
        // The fields are tested in the order appKey, channelId, partnerId, and only the first
        // empty one is logged. True is returned only when all three are present, the opposite
        // sense to checkEmptyParams. mPartnerInfo must be non-null.
        if (TextUtils.isEmpty(mPartnerInfo.getAppKey())) {
            if (debugLog) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.PARAMS.partnerDataCheck(DLText.PARAMS.APPKEY));
            }
        } else if (TextUtils.isEmpty(mPartnerInfo.getChannelId())) {
            if (debugLog) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.PARAMS.partnerDataCheck(DLText.PARAMS.CHANNELID));
            }
        } else if (TextUtils.isEmpty(mPartnerInfo.getPartnerId())) {
            if (debugLog) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.PARAMS.partnerDataCheck(DLText.PARAMS.PARTNERID));
            }
        } else
            return true;
        return false;
    }

    /**
     * @param context 检查用户信息
     */
    public boolean checkPartnerUserInfo(Context context) {
        // This line logs whatever the debug flag is. The method returns true when the partner user
        // name is missing, the same sense as checkEmptyParams.
        Log.e("dev_tag", "checkHelper 获取用户信息");
        if (TextUtils.isEmpty(DLPartnerUserInfoUtils.getInstance(context).getPartnerUserData().getUserName())) {
            if (debugLog) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.PARAMS.USERINFO_NAME);
            }
            return true;
        }
        return false;
    }

    /**
     * Implemented by callers of checkLegality. The msg passed to onFail is the checker's message,
     * or the no-login string when membership is required and missing.
     */
    public interface LegalityCheckCallback {
        /**
         * 合法
         */
        void onSuccess();

        /**
         * 不合法
         */
        void onFail(String msg);
    }

}
