/*
 * Public SDK entry point that sends each call either to DLPcApi, when
 * SdkHelper.isDlPcApiEnabled(context) is true, or down a local path. Most local paths first run
 * CheckHelper.checkLegality. Only its onSuccess goes on to FunctionsProvider, ConnectService or an
 * activity, while onFail is passed back through the caller's callback. The partner user data
 * stored by DLPartnerUserInfoUtils supplies the uid and token for connections and VIP queries, and
 * loginSdk is the call that stores it. Login state comes from UserStateUtils, where the type
 * "member" means logged in; onCreate uses that state to log in again automatically.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.NewSettingActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.TestServerListActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.module.connect.ConnectService;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.provider.partnerpay.FunctionsProvider;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;

/**
 * Process-wide singleton reached through getInstance; the constructor is private, so that is the
 * only way to get one.
 */
@Keep
public class DLPcProviderApi {
    private static DLPcProviderApi instance;
    /**
     * 显示加载条
     */
    private boolean mShowLoading = true;

    private DLPcProviderApi() {
    }


    /**
     * Creates the instance on the first call, taking the class lock only while the field is still
     * null and checking again inside it.
     */
    public static DLPcProviderApi getInstance() {
        if (instance == null) {
            synchronized (DLPcProviderApi.class) {
                if (instance == null) {
                    instance = new DLPcProviderApi();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定手机号
     *
     * @param context
     */
    public void bindPhoneNumber(Context context) {
        // When the DLPcApi path is off this method does nothing and gives no result.
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().bindPhoneNumber(context);
        }
    }

    /**
     * 链接畅玩服务
     *
     * @param context
     */
    public void connectService(final Context context, @NonNull final String productCode, final String gameMarkList, final DLPcCallBack.ConnectServiceCallBack callback) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().connectService(context, productCode, gameMarkList, callback);
        } else {
            // The legality check runs before any parameter is checked, so a blank productCode is
            // only looked at after onSuccess.
            CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                @Override
                public void onSuccess() {
                    // Both checks return true when the value is missing, so the connection starts
                    // only when both are false; otherwise the callback gets no result from this
                    // method.
                    boolean partnerUserMissing = CheckHelper.getInstance().checkPartnerUserInfo(context);
                    boolean productCodeMissing = CheckHelper.getInstance().checkEmptyParams(productCode, DLText.PARAMS.PRODUCT_CODE);
                    if (!partnerUserMissing && !productCodeMissing) {
                        // The partner uid and token are copied into SPController under key_sdk_uid
                        // and key_sdk_token before connect() runs.
                        SPController.getInstance().setStringValue("key_sdk_uid", DLPartnerUserInfoUtils.getInstance(context).getUserName());
                        SPController.getInstance().setStringValue("key_sdk_token", DLPartnerUserInfoUtils.getInstance(context).getUserToken());
                        // Builder chain ending in connect(). It is identical to overNightService
                        // except that showOverNightHint is false here, and the service code is
                        // always set to an empty string.
                        ConnectService.getInstance(context).startLoading().showOverNightHint(false).setServiceCode("").
                                setServiceName(context.getString(R.string.dl_service)).setUid(DLPartnerUserInfoUtils.getInstance(context).getUserName()).setToken(DLPartnerUserInfoUtils.getInstance(context).getUserToken())
                                .setGameMarkList(gameMarkList).setProductCode(productCode)
                                .setConnectService(callback).connect();
                    }
                }

                @Override
                public void onFail(String message) {
                    // A legality failure is reported with code 270 and the checker's message.
                    callback.onResult(false, 270, message);
                }
            });
        }
    }

    /**
     * 获取链接服务状态
     *
     * @param context
     * @param callback
     */
    public void getConnectStatus(final Context context, @NonNull final String productCode, final DLPcCallBack.ServiceUseStatusCallback callback) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().getConnectStatus(context, productCode, callback);
        } else {
            // Unlike connectService, productCode is checked before the legality check; when it is
            // missing, the callback is never called.
            boolean productCodeMissing = CheckHelper.getInstance().checkEmptyParams(productCode, DLText.PARAMS.PRODUCT_CODE);
            if (!productCodeMissing) {
                CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                    @Override
                    public void onSuccess() {
                        new FunctionsProvider(context).getConnectStatus(context, productCode, callback);
                    }

                    @Override
                    public void onFail(String message) {
                        // On a legality failure the status passed back is 0.
                        callback.onResult(0, message);
                    }
                });
            }
        }
    }

    /**
     * 获取流量账号信息
     *
     * @param context
     * @param callBack
     */
    public void getPartnerUserInfo(final Context context, @NonNull final DLPcCallBack.PartnerUserInfoCallBack callBack) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().getUserInfo(context, callBack);
        } else {
            CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                @Override
                public void onSuccess() {
                    new FunctionsProvider(context).getPartnerUserInfo(true, callBack);
                }

                @Override
                public void onFail(String message) {
                    // A legality failure reports false with a null user info object, so callers
                    // must handle null in that case.
                    callBack.onResult(false, message, null);
                }
            });
        }

    }

    /**
     * 判断用户是否是member
     *
     * @return
     */
    public boolean isLogin() {
        // The user type is logged only when debug logging is on.
        if (DLConfig.getInstance().isDebugLog()) {
            Log.e("cz_tag", "[isLogin]7 会员状态：" + UserStateUtils.getUserType());
        }
        // "member".equals stays false when the stored type is null or any other value, such as
        // "visitor".
        return "member".equals(UserStateUtils.getUserType());
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    /**
     * 登出
     *
     * @param context
     * @param callback
     */
    public void loginOut(final Context context, @NonNull final DLPcCallBack.SimpleCallback callback) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().loginOut(context, callback);
        } else {
            // The logout request goes to FunctionsProvider only after the legality check passes; a
            // failure is reported as false plus the message.
            CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                @Override
                public void onSuccess() {
                    new FunctionsProvider(context).loginOut(callback);
                }

                @Override
                public void onFail(String message) {
                    callback.onResult(false, message);
                }
            });
        }

    }

    /**
     * 微端登录
     *
     * @param context
     * @param userInfo
     */
    public void loginSdk(@NonNull final Context context, @NonNull final DLPartnerUserInfo userInfo, final DLPcCallBack.LoginCallBack callBack) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().loginSdk(context, userInfo, callBack);
        } else {
            // The user name is checked before anything else; an empty name stops the call with a
            // fixed message and no network request.
            boolean userNameMissing = CheckHelper.getInstance().checkEmptyParams(userInfo.getUserName(), DLText.PARAMS.USERINFO_NAME);
            //检查参数，请求网络等
            if (userNameMissing) {
                callBack.onResult(false, "用户名为空");
            } else {
                // This call passes false to checkLegality, while every other call in this class
                // passes true.
                CheckHelper.getInstance().checkLegality(context, false, new CheckHelper.LegalityCheckCallback() {
                    @Override
                    public void onSuccess() {
                        new FunctionsProvider(context).partnerLogin(userInfo, new DLPcCallBack.LoginCallBack() {
                            @Override
                            public void onResult(boolean success, String msg) {
                                // The user data is stored only after a successful partner login,
                                // and before the caller's callback, so that later calls such as
                                // connectService see the new uid and token.
                                if (success) {
                                    DLPartnerUserInfoUtils.getInstance(context).setPartnerUserData(userInfo);
                                }
                                callBack.onResult(success, msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(String message) {
                        callBack.onResult(false, message);
                    }
                });


            }
        }

    }

    /**
     * apk初始化
     *
     * @param context
     */
    public DLPcProviderApi onCreate(@NonNull final Context context) {
        // In the local path, a user whose stored type is "member" is logged in again with the
        // phone number and password saved in SpUtils. Both default to an empty string when absent.
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().onCreate(context);
        } else {
            if ("member".equals(UserStateUtils.getUserType())) {
                String phoneNum = (String) SpUtils.get(context, "UserPhoneNum", "");
                String psw = (String) SpUtils.get(context, "UserPsw", "");
                new FunctionsProvider(context).login(phoneNum, psw, new DLPcCallBack.SimpleCallback() {
                    @Override
                    public void onResult(boolean success, String message) {
                        if (success) {
                            LogUtil.log("cz_tag", "自登陆成功！！");
                            // With no common callback registered, the result is only logged, and
                            // only in debug mode.
                            if (DLConfig.Helper.getInstance().getCommonCallBack() == null) {
                                if (DLConfig.getInstance().isDebugLog()) {
                                    Log.e(DLConfig.Helper.getInstance().getTAG(), "commonCallBack is null");
                                }
                            } else {
                                // Code 200 signals that the automatic login succeeded.
                                DLConfig.Helper.getInstance().getCommonCallBack().onResult(200, DLText.HINT.LOGIN_SUCCESS);
                            }
                        } else {
                            LogUtil.log("cz_tag", "自登陆失败！！");
                            // A failed automatic login downgrades the user to "visitor", so
                            // isLogin returns false from then on; code 201 is then reported.
                            UserStateUtils.setUserType("visitor");
                            if (DLConfig.Helper.getInstance().getCommonCallBack() != null) {
                                DLConfig.Helper.getInstance().getCommonCallBack().onResult(201, DLText.HINT.LOGIN_FAIL);
                            } else {
                                if (DLConfig.getInstance().isDebugLog()) {
                                    Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.PARAMS.CONNOMCALLBACK);
                                }
                            }
                        }
                    }
                });
            }
        }
        // Returns this so calls can be chained, for example
        // getInstance().onCreate(context).setShowLoading(false).
        return this;
    }

    /**
     * 连通宵服务
     *
     * @param context
     * @param productCode
     * @param gameMarkList
     * @param callback
     */
    public void overNightService(final Context context, @NonNull final String productCode, final String gameMarkList, final DLPcCallBack.ConnectServiceCallBack callback) {
        // The delegated path calls DLPcApi.connectService, the same call connectService makes; the
        // overnight hint only differs in the local path.
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.getInstance().connectService(context, productCode, gameMarkList, callback);
        } else {
            CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                @Override
                public void onSuccess() {
                    boolean partnerUserMissing = CheckHelper.getInstance().checkPartnerUserInfo(context);
                    boolean productCodeMissing = CheckHelper.getInstance().checkEmptyParams(productCode, DLText.PARAMS.PRODUCT_CODE);
                    if (!partnerUserMissing && !productCodeMissing) {
                        SPController.getInstance().setStringValue("key_sdk_uid", DLPartnerUserInfoUtils.getInstance(context).getUserName());
                        SPController.getInstance().setStringValue("key_sdk_token", DLPartnerUserInfoUtils.getInstance(context).getUserToken());
                        // The same connection chain as connectService, but with
                        // showOverNightHint(true).
                        ConnectService.getInstance(context).startLoading().showOverNightHint(true).setServiceCode("").
                                setServiceName(context.getString(R.string.dl_service)).setUid(DLPartnerUserInfoUtils.getInstance(context).getUserName()).setToken(DLPartnerUserInfoUtils.getInstance(context).getUserToken())
                                .setGameMarkList(gameMarkList).setProductCode(productCode)
                                .setConnectService(callback).connect();
                    }
                }

                @Override
                public void onFail(String message) {
                    callback.onResult(false, 270, message);
                }
            });
        }


    }

    /**
     * 查询畅玩会员开通状态
     *
     * @param context
     * @param callback
     */
    public void partnerOpenVipStatus(final Context context, @NonNull final DLPcCallBack.OpenPartnerVipCallBack callback) {
        // When the DLPcApi path is on, this method does nothing and the callback is never called.
        if (!SdkHelper.isDlPcApiEnabled(context)) {
            CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
                @Override
                public void onSuccess() {
                    // If no partner data has been stored, getPartnerUserData starts the login flow
                    // and returns a placeholder, so the name and token sent come from that
                    // placeholder.
                    DLPartnerUserInfo partnerUserInfo = DLPartnerUserInfoUtils.getInstance(context).getPartnerUserData();
                    new FunctionsProvider(context).partnerOpenVipStatus(partnerUserInfo.getUserName(), partnerUserInfo.getUserToken(), callback);
                }

                @Override
                public void onFail(String message) {
                    callback.onResult(false, message);
                }
            });
        }

    }

    /**
     * 是否显示加载条
     *
     * @param showLoading
     * @return
     */
    public DLPcProviderApi setShowLoading(boolean showLoading) {
        // No context is passed in, so AppInfo.getContext() decides which path is used.
        if (SdkHelper.isDlPcApiEnabled(AppInfo.getContext())) {
            DLPcApi.getInstance().setShowLoading(showLoading);
        } else {
            // Only the local flag is updated here; isShowLoading always returns this local flag,
            // even when the value was forwarded to DLPcApi.
            mShowLoading = showLoading;
        }
        return this;
    }

    /**
     * 跳转到充值页面
     */
    public void toChargePage(Context context) {
        // Like toPreSellPage and toTradeRecodePage, this does nothing when the DLPcApi path is
        // off.
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.toChargePage(context);
        }
    }

    /**
     * 跳转到自定义设置页面
     * 调用此方法需要调用方传入SDK所需参数 用户id，用户token .....
     */
    public void toNewSettingPage(final Context context) {
        // Has no DLPcApi branch; the settings page opens only after the legality check passes.
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, NewSettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFail(String message) {
                // A failed check is shown to the user as a short toast.
                Toast.makeText(context, "权限检查未通过", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到游戏预购页面
     *
     * @param context
     */
    public void toPreSellPage(Context context) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.toPreSellPage(context);

        }
    }

    /**
     * 跳转到测试网络页面
     *
     * @param context
     */
    public void toTestNetDelayPage(final Context context) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, TestServerListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            // A failed check here is silent: no toast, log or callback.
            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 跳转到交易记录页面
     *
     * @param context
     */
    public void toTradeRecodePage(Context context) {
        if (SdkHelper.isDlPcApiEnabled(context)) {
            DLPcApi.toTradeRecodePage(context);
        }

    }
}
