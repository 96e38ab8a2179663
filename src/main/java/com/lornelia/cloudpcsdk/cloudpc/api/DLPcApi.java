/*
 * Public entry point for the host app. Nearly every call first runs CheckHelper.checkLegality,
 * with a flag saying whether a permission check is needed. On success the work goes to
 * WebViewActivity, DlConnectService, DLFunctionsProvider or a settings or phone-binding screen. On
 * failure the checker's message is passed to the caller's callback, or a fixed toast is shown.
 * onCreate skips the check: it logs a stored member back in and reports the result through
 * DLConfig's common callback.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.BindPhoneActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.NewSettingActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfoUtils;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.module.connect.DlConnectService;
import com.lornelia.cloudpcsdk.cloudpc.module.webview.PayProxy;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.provider.dlpay.DLFunctionsProvider;
import com.lornelia.cloudpcsdk.cloudpc.utils.UrlConstants;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK暴露API接口
 */

@Keep
public class DLPcApi {
    private static DLPcApi instance;

    private DLPcApi() {

    }

    /**
     * Lazily created, with a second null test inside a block synchronized on
     * DLPcProviderApi.class.
     */
    public static DLPcApi getInstance() {
        if (instance == null) {
            synchronized (DLPcProviderApi.class) {
                if (instance == null) {
                    instance = new DLPcApi();
                }
            }
        }
        return instance;
    }

    /**
     * 跳转预售
     */
    public static void toPreSellPage(Context context) {
        // All four page shortcuts pass true, so each page opens only after the permission check
        // passes.
        toUrlPage(context, DLUtils.getString(context, R.string.dl_get_authority), UrlConstants.PRE_SELL_URL, true);
    }

    /**
     * 跳转用户积分
     */
    public static void toUserPointsPage(Context context) {
        toUrlPage(context, DLUtils.getString(context, R.string.dl_userPoints), UrlConstants.USER_POINTS_URL, true);
    }

    /**
     * 跳转交易记录
     */
    public static void toTradeRecodePage(Context context) {
        toUrlPage(context, DLUtils.getString(context, R.string.dl_tradeRecode), UrlConstants.TRADE_RECORD_URL, true);
    }

    /**
     * 跳转充值页面
     */
    public static void toChargePage(Context context) {
        // The pay channel is joined to CHARGE_URL with no separator, so the URL is CHARGE_URL
        // immediately followed by the channel string.
        LogUtil.log("cz_tag", "充值Url：" + UrlConstants.CHARGE_URL + PayProxy.getInstance().getPayChannel());
        toUrlPage(context, DLUtils.getString(context, R.string.dl_member_charge), UrlConstants.CHARGE_URL + PayProxy.getInstance().getPayChannel(), true);
    }

    /**
     * On success the web page opens with the given title and URL; on failure the checker's message
     * is dropped and a fixed toast is shown instead.
     */
    public static void toUrlPage(final Context context, final String title, final String url, boolean isNeedPermissionCheck) {
        CheckHelper.getInstance().checkLegality(context, isNeedPermissionCheck, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                WebViewActivity.start(context, title, url);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, "权限检查未通过", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 连接云机服务
     *
     * @param context         上下文对象
     * @param idcLineInfo     游戏标识列表
     * @param App_ID          产品code
     * @param connectCallBack 连接回调
     */
    public DLPcApi connectService(final Context context, final String App_ID, final String idcLineInfo,
                                  final DLPcCallBack.ConnectServiceCallBack connectCallBack) {
        // Needs the permission check; all connection work runs only inside the success callback.
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                // These null checks run only after the legality check succeeds, not when
                // connectService is called.
                DLUtils.checkNotNull(App_ID);
                DLUtils.checkNotNull(context);
                // The partner user's name and token are persisted here, before the connection is
                // built, so they are stored even if connecting later fails.
                SPController.getInstance().setStringValue("key_sdk_uid", DLPartnerUserInfoUtils.getInstance(context).getUserName());
                SPController.getInstance().setStringValue("key_sdk_token", DLPartnerUserInfoUtils.getInstance(context).getUserToken());
                // startLoading is called first and connect last; the setters in between fill the
                // request, with an empty service code and the service name from resources.
                DlConnectService.getInstance(context)
                        .startLoading()
                        .setServiceCode("")
                        .setServiceName(context.getString(R.string.dl_service))
                        .setUid(DLPartnerUserInfoUtils.getInstance(context).getUserName())
                        .setToken(DLPartnerUserInfoUtils.getInstance(context).getUserToken())
                        .setGameMarkList(idcLineInfo)
                        .setProductCode(App_ID)
                        .setConnectService(connectCallBack)
                        .connect();
            }

            @Override
            public void onFail(String message) {
                // A failed legality check is reported as false with code 270 and the checker's
                // message.
                connectCallBack.onResult(false, 270, message);
            }
        });
        return this;
    }

    /**
     * 合作方账号登录{@link DLPcCallBack.LoginCallBack#onResult(boolean, String)}
     *
     * @param context          上下文对象
     * @param dlPartnerUserInfo DLPartnerUserInfo 合作方用户User_info
     */
    public DLPcApi loginSdk(@NonNull final Context context, @NonNull final DLPartnerUserInfo dlPartnerUserInfo, final DLPcCallBack.LoginCallBack loginCallBack) {
        // The user name is checked at once, before the asynchronous legality check; this check
        // skips permissions.
        DLUtils.checkNotNull(dlPartnerUserInfo.getUserName(), DLText.PARAMS.USERINFO_NAME);
        CheckHelper.getInstance().checkLegality(context, false, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).partnerLogin(dlPartnerUserInfo, new DLPcCallBack.LoginCallBack() {
                    @Override
                    public void onResult(boolean respond, String message) {
                        // The partner user data is stored only on success, and before the caller's
                        // callback, so the caller can already read it.
                        if (respond) {
                            DLPartnerUserInfoUtils.getInstance(context).setPartnerUserData(dlPartnerUserInfo);
                        }
                        loginCallBack.onResult(respond, message);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                loginCallBack.onResult(false, message);
            }
        });

        return this;
    }

    /**
     * 合作方账号 校验登录状态
     *
     * @param context          上下文对象
     * @param dlPartnerUserInfo DLPartnerUserInfo 合作方用户User_info信息
     */
    public DLPcApi checkPartnerAccount(Context context, final DLPartnerUserInfo dlPartnerUserInfo, final DLPcCallBack.LoginCallBack loginCallBack) {
        CheckHelper.getInstance().checkLegality(context, false, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                // No permission check; the caller's callback goes straight to the provider.
                DLFunctionsProvider.getInstance(context).checkPaternerAccount(dlPartnerUserInfo, loginCallBack);
            }

            @Override
            public void onFail(String message) {
                loginCallBack.onResult(false, message);
            }
        });
        return this;
    }

    /**
     * 判断是否登陆
     */
    public boolean isLogin() {
        // True only when the stored user type is "member"; a null type gives false because equals
        // is called on the literal.
        return "member".equals(UserStateUtils.getUserType());
    }

    /**
     * 跳转设置页面
     *
     * @param context 上下文对象
     */
    public void toNewSettingPage(Context context) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, NewSettingActivity.class);
                // NEW_TASK lets the settings screen start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, "权限检查未通过", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转绑定手机号界面
     */
    public DLPcApi bindPhoneNumber(final Context context) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                BindPhoneActivity.start(context);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, "权限检查未通过", Toast.LENGTH_SHORT).show();
            }
        });
        return this;
    }

    /**
     * 退出登录
     */
    public void loginOut(final Context context, final DLPcCallBack.SimpleCallback simpleCallback) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).loginOut(simpleCallback);
            }

            @Override
            public void onFail(String message) {
                // Logout, exit, restart and the status queries all need the permission check, and
                // each reports a failed check through its own callback.
                simpleCallback.onResult(false, message);
            }
        });
    }

    /**
     * 根据云机code 结束服务
     */
    public void exitService(final Context context, final String serviceCode, final String productCode, final DLPcCallBack.ExitServiceCallBack exitServiceCallBack) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).exitService(serviceCode, productCode, exitServiceCallBack);
            }

            @Override
            public void onFail(String message) {
                exitServiceCallBack.onResult(false, message);
            }
        });
    }

    /**
     * 重启接口
     */
    public void restart(final Context context, final String serviceCode, final String productCode, final DLPcCallBack.RestartCallBack restartCallBack) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).restart(serviceCode, productCode, restartCallBack);
            }

            @Override
            public void onFail(String message) {
                restartCallBack.onResult(false, message);
            }
        });

    }

    /**
     * 根据云机的Code 查询云机当前使用状态
     */
    public void getConnectStatus(final Context context, final String serviceCode, final DLPcCallBack.ServiceUseStatusCallback serviceUseStatusCallback) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).getConnectState(serviceCode, serviceUseStatusCallback);
            }

            @Override
            public void onFail(String message) {
                // A failed check is reported as status 0 with the message.
                serviceUseStatusCallback.onResult(0, message);
            }
        });

    }

    /**
     * 获取多台云机信息
     */
    public void getMultipleServiceStatus(final Context context, final ArrayList<String> serviceCodes, final DLPcCallBack.MultipleServiceStatusCallBack multipleServiceStatusCallBack) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).getMultipleServiceStatus(serviceCodes, multipleServiceStatusCallBack);
            }

            @Override
            public void onFail(String message) {
                // Both the multi-status and price failures pass null data, so callbacks must allow
                // null.
                multipleServiceStatusCallBack.onResult(false, null);
            }
        });
    }

    /**
     * 获取云机区的价格
     */
    public void getPrice(final Context context, final List<String> productCodes, final DLPcCallBack.PriceCallBack priceCallBack) {
        // Prices, like login, skip the permission check.
        CheckHelper.getInstance().checkLegality(context, false, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                DLFunctionsProvider.getInstance(context).getPrice(productCodes, priceCallBack);
            }

            @Override
            public void onFail(String message) {
                priceCallBack.onResult(false, null);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final Context context, final DLPcCallBack.PartnerUserInfoCallBack partnerUserInfoCallBack) {
        CheckHelper.getInstance().checkLegality(context, true, new CheckHelper.LegalityCheckCallback() {
            @Override
            public void onSuccess() {
                // The wrapper passes both outcomes on unchanged; the provider is called with true
                // as its first argument.
                DLFunctionsProvider.getInstance(context).getUserInfo(true, new DLPcCallBack.PartnerUserInfoCallBack() {
                    @Override
                    public void onResult(boolean respond, String message, UserDetail userDetail) {
                        if (respond) {
                            partnerUserInfoCallBack.onResult(respond, message, userDetail);
                        } else {
                            partnerUserInfoCallBack.onResult(respond, message, userDetail);
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                partnerUserInfoCallBack.onResult(false, message, null);
            }
        });

    }

    /**
     * Defaults to true; only read back through isShowLoading.
     */
    private boolean mShowLoading = true;

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public DLPcApi setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
        return this;
    }

    /**
     * 会员状态下用已保存的账号密码重新登录
     */
    public DLPcApi onCreate(@NonNull Context context) {
        // Runs only for a stored member: it reads the saved phone number and password (defaulting
        // to "") and logs in without a legality check.
        if ("member".equals(UserStateUtils.getUserType())) {
            String number = (String) SpUtils.get(context, "UserPhoneNum", "");
            String psw = (String) SpUtils.get(context, "UserPsw", "");
            DLFunctionsProvider.getInstance(context).login(number, psw, new DLPcCallBack.SimpleCallback() {
                @Override
                public void onResult(boolean res, String msg) {
                    if (res) {
                        // Success reports code 200; with no common callback set, a
                        // missing-callback notice is logged only when debug logging is on.
                        if (null != DLConfig.Helper.getInstance().getCommonCallBack()){
                            DLConfig.Helper.getInstance().getCommonCallBack().onResult(200, DLText.HINT.LOGIN_SUCCESS);
                        }else if (DLConfig.getInstance().isDebugLog()){
                            Log.e(DLConfig.Helper.getInstance().getTAG(),DLText.PARAMS.CONNOMCALLBACK);
                        }
                    } else {
                        // Failure resets the user type to "visitor" before reporting 201, so
                        // isLogin returns false afterwards and the next onCreate skips the
                        // re-login.
                        UserStateUtils.setUserType("visitor");
                        if (null != DLConfig.Helper.getInstance().getCommonCallBack()){
                            DLConfig.Helper.getInstance().getCommonCallBack().onResult(201, DLText.HINT.LOGIN_FAIL);
                        }else if (DLConfig.getInstance().isDebugLog()){
                            Log.e(DLConfig.Helper.getInstance().getTAG(),DLText.PARAMS.CONNOMCALLBACK);
                        }
                    }
                }
            });
        }
        return this;
    }
}
