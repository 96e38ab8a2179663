/*
 * Runs the account flow. A lazily created singleton sends login, user-info and logout requests
 * through DLHttpUtils, and the nested SDK class sets up and logs into DLPcApi. A successful login
 * request saves the token and username and marks the user a Member before the SDK login; only a
 * successful SDK login reports success to the caller. Later requests read the token stored under
 * user_token. clearInfo removes it, resets the user to Visitor, opens LoginActivity and finishes
 * the other tracked activities; it runs after logout and for some SDK common-callback codes.
 */
package com.lornelia.netbar.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.subjects.PublishSubject;

import com.meituan.android.walle.WalleChannelReader;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.entities.LoginRegsiter;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.module.pay.PayManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.netbar.ui.activity.LoginActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.ChannelUtil;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.cache.UserInfoCache;
import com.lornelia.netbar.utils.loader.DLGlideImageLoader;
import com.lornelia.netbar.utils.log.MLog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class AccountManger {
    /**
     * Created on the first getManger call under the class lock; once it is set, the outer check
     * skips the lock.
     */
    private static AccountManger accountManger;

    private AccountManger() {
    }

    public static AccountManger getManger() {
        if (accountManger == null) {
            synchronized (AccountManger.class) {
                if (accountManger == null) {
                    accountManger = new AccountManger();
                }
            }
        }
        return accountManger;
    }

    /**
     * Returns without any callback when loginCallBack or context is null. An empty user name or
     * password fails at once, before any request is sent.
     */
    public synchronized void login(Context context, String userName, String pwd, CallBack.LoginCallBack loginCallBack) {
        if (loginCallBack == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            loginCallBack.onResult(CallBack.LoginCallBack.Status_Fail, "uname is null || password is null");
            return;
        }

        String encryptPwd = EncryptUtil.encrypt(pwd);

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", userName);
        map.put("pwd", encryptPwd);
        // auth is computed from the entries already in the map, so it must be added after mobile
        // and pwd.
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(context, DLHttpUtils.mApiClass).build().login(map, new DataCallback<BaseResponse<LoginRegsiter>>() {
            @Override
            public void onResponse(BaseResponse<LoginRegsiter> response) {
                // A response with null data is reported as a failed login.
                if (response.getData() != null) {
                    LoginRegsiter login = response.getData();
                    loginSuccess(context, login, loginCallBack);
                } else {
                    loginCallBack.onResult(CallBack.LoginCallBack.Status_Fail, context.getString(R.string.server_err));
                }
            }

            @Override
            public void onErrors(int status, MyException e) {
                // Only an abnormal server status passes the server's own message through.
                if (status == DataCallback.AbnormalState) {
                    loginCallBack.onResult(CallBack.LoginCallBack.Status_Fail, e.getMessage());
                } else {
                    loginCallBack.onResult(CallBack.LoginCallBack.Status_Fail, context.getString(R.string.server_err));
                }
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed only when the SDK login calls back.
     */
    public synchronized void loginSuccess(Context context, final LoginRegsiter login, final CallBack.LoginCallBack loginCallBack) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // Token and username are saved before the SDK login; a failed SDK login takes the token and
        // the member type back.
        SpUtils.put(context, "user_token", login.getToken());
        SpUtils.put(context, Constant.UserInputName_Key, login.getUsername());
        UserInfoCache.setUserType(UserInfoCache.Member);
        // The SDK user is identified by the username the server returned, with the mobile number
        // attached.
        SDK.login(context, new DLPartnerUserInfo.Builder(login.getUsername()).
                setUserPhoneNum(login.getMobile()).build(), new CallBack.SDKLoginCallBack() {
            @Override
            public void onResult(boolean success, String msg) {
                loadingDialog.dismiss();
                if (success) {
                    // Success is reported only after both the server login and the SDK login have
                    // succeeded.
                    loginCallBack.onResult(CallBack.LoginCallBack.Status_Success, "token：" + login.getToken() + "uname：" + login.getUsername());
                } else {
                    SpUtils.remove(context, "user_token");
                    UserInfoCache.setUserType(UserInfoCache.Visitor);
                    // An empty SDK message falls back to the server_err string.
                    loginCallBack.onResult(CallBack.LoginCallBack.Status_Fail, TextUtils.isEmpty(msg) ? context.getString(R.string.server_err) : msg);
                    MLog.e("SDK登录失败！！！" + msg);
                }
            }
        });
    }

    /**
     * Sends the stored token, a 40-character random nonce and an auth hash over both. The
     * lifecycle subject is passed along with the request to DLHttpUtils.
     */
    public synchronized void getAccountInfo(Context context, PublishSubject<ActivityLifeCycleEvent> lifeCycle, final CallBack.UserInfoCallBack userInfoCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_user_token", (String) SpUtils.get(context, "user_token", ""));
        map.put("nonce", NonceUtils.randomString(40));
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(context, DLHttpUtils.mApiClass).build().getUserInfo(map, lifeCycle, new DataCallback<BaseResponse<UserInfo>>() {
            @Override
            public void onResponse(BaseResponse<UserInfo> response) {
                // The data is passed on exactly as received, including when it is null.
                userInfoCallBack.onResult(true, response.getData());
            }

            @Override
            public void onErrors(int code, MyException e) {
                // On error the callback gets false and null, and the error message is also shown
                // as a toast.
                userInfoCallBack.onResult(false, null);
                ToastUtil.getInstance().show(e.getMessage());
            }
        });
    }

    /**
     * Builds the same token, nonce and auth map as getAccountInfo. Only a successful response goes
     * on to doResult; on error a toast is shown and the local login data stays.
     */
    public synchronized void loginOut(final Context context, PublishSubject<ActivityLifeCycleEvent> lifeCycle) {
        HashMap<String, String> map = new HashMap<>();
        map.put("access_user_token", (String) SpUtils.get(context, "user_token", ""));
        map.put("nonce", NonceUtils.randomString(40));
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(context, DLHttpUtils.mApiClass).build().loginOut(map, lifeCycle, new DataCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                doResult(context, response);
            }

            @Override
            public void onErrors(int code, MyException e) {
                ToastUtil.getInstance().show(e.getMessage());
            }
        });
    }

    /**
     * Starts the SDK logout, then shows the server message and clears local state without waiting
     * for the SDK result, which is only logged.
     */
    private synchronized void doResult(Context context, BaseResponse response) {
        DLPcApi.getInstance().loginOut(context, new DLPcCallBack.SimpleCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (!success) {
                    MLog.e("SDK注销失败");
                } else {
                    MLog.e("SDK注销成功");
                }
            }
        });
        ToastUtil.getInstance().show(response.getMessage());
        clearInfo();
    }

    private void clearInfo() {
        // The sync manager is created before the cookie calls; then all cookies and session
        // cookies are removed.
        CookieSyncManager.createInstance(App.getAppContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        ACache.getInstance().remove("UserType_Key");
        SpUtils.remove(App.getAppContext(), "user_token");
        UserInfoCache.setUserType(UserInfoCache.Visitor);
        // LoginActivity is opened before the loop, and the loop skips LoginActivity instances, so
        // the login screen stays while every other tracked activity is finished.
        LoginActivity.startActivity(App.getAppContext());
        HashMap<String, WeakReference<Activity>> all = ActivityManager.getInstance().getAll();
        Set<String> keys = all.keySet();
        for (String key : keys) {
            // An entry whose activity has already been collected yields null and is skipped.
            Activity activity = all.get(key).get();
            if (activity != null && !(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

    public static class Vivo {

        /**
         * Passes the caller's activity and callback straight through to VivoUnionSDK.exit.
         */
        public static void exit(Activity activity, VivoExitCallback exitCallback) {
            VivoUnionSDK.exit(activity, exitCallback);
        }
    }

    public static class CallBack {
        public interface LoginCallBack {
            int Status_Success = 1;
            int Status_Fail = 2;

            void onResult(int status, String msg);
        }

        public interface SDKLoginCallBack {
            void onResult(boolean isSucc, String msg);

        }

        public interface UserInfoCallBack {
            void onResult(boolean isSucc, UserInfo userInfo);
        }
    }

    /**
     * Groups static helpers around DLConfig and DLPcApi; they are called on the class, without an
     * instance.
     */
    public static abstract class SDK implements DLPcCallBack.CommonCallBack {

        /**
         * Configures DLConfig with the partner info, the Glide image loader, PayManger and a
         * common callback that routes codes to doResult. Any exception is only logged, so the
         * caller gets no signal that init failed.
         */
        public static synchronized void init(Application app) {
            try {
                // The channel from WalleChannelReader is preferred; ChannelUtil is the fallback only
                // when that returns null.
                String channel = WalleChannelReader.getChannel(App.getAppContext().getApplicationContext());
                // The channel from WalleChannelReader is used unless it is null; only then does
                // ChannelUtil supply it.
                if (channel == null) {
                    channel = ChannelUtil.getChannel(App.getAppContext());
                }
                DLPartnerInfo dlPartnerInfo = new DLPartnerInfo.Builder()
                        .setDlPay(true)
                        .setPartnerId("YOUR_PARTNER_ID")
                        .setAppKey("YOUR_APP_KEY")
                        .setChannelId(channel)
                        .setEncryptioKey("YOUR_ENCRYPTION_KEY")
                        .setHaveAccountSystem(true).build();
                DLConfig.getInstance().setCommonCallBack(new DLPcCallBack.CommonCallBack() {
                    @Override
                    public void onResult(int code, String msg) {
                        doResult(code, msg);
                    }
                }).init(app, dlPartnerInfo, new DLGlideImageLoader(), new PayManger()).setLogEnabled(false).addCopywritingParams("云豆", 1);
            } catch (Exception e) {
                MLog.e("[AccountManger init SDK]" + e.getMessage());
            }
        }

        /**
         * setShowLoading(false) leaves the waiting UI to the caller, such as the dialog in
         * loginSuccess. A null callBack is allowed. If loginSdk throws, the exception is only
         * logged and callBack is not called.
         */
        public static synchronized void login(Context context, DLPartnerUserInfo info, final CallBack.SDKLoginCallBack callBack) {
            try {
                DLPcApi.getInstance().setShowLoading(false).loginSdk(context, info, new DLPcCallBack.LoginCallBack() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (callBack != null) {
                            callBack.onResult(success, msg);
                        }
                    }
                });
            } catch (Exception e) {
                MLog.e("[AccountManger SDK login] " + e.getMessage());
            }
        }

        /**
         * Maps common-callback codes to actions: 201 and 203 clear local login data through
         * clearInfo, 400 starts phone binding, 100 opens the charge page, and 300 is only logged.
         * Any other code is ignored apart from the log line above.
         */
        private static void doResult(int code, String msg) {
            MLog.e("SDK 通用回调收到消息：" + msg);
            switch (code) {
                case 201:
                    // 清除登录信息
                    getManger().clearInfo();
                    break;
                case 400:
                    // 需要绑定手机号
                    DLPcApi.getInstance().bindPhoneNumber(App.getAppContext());
                    break;
                case 100:
                    // 跳转充值页面
                    DLPcApi.toChargePage(App.getAppContext());
                    break;
                case 300:
                    MLog.e("请升级SDK");
                    break;
                // 203 does the same clearing as 201 and additionally logs a message.
                case 203:
                    getManger().clearInfo();
                    MLog.e("请登录后再进行操作");
                    break;
                default:
                    break;
            }
        }
    }
}
