/*
 * Signs a partner account in to the cloud service and handles the account calls that follow: VIP
 * status, user info with usage time, balance transfer, logout and connection status. partnerLogin
 * picks its path from the partner name saved in SpUtils. A match logs in again with the saved
 * phone and password; otherwise partnerRegister asks the server for credentials. Both paths end in
 * loginPartner, which runs login and then setPartnerUserInfo before the caller hears success. Each
 * request is a string map, signed into an "auth" entry and sent through a DLHttpUtils client. The
 * saved keys are shared state: loginPartner writes the partner name, other requests read the phone
 * and token, and doLoginOutResult removes them.
 */
package com.lornelia.cloudpcsdk.cloudpc.provider.partnerpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewCheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerRegisterData;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.module.login.LoginHelper;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.ResponseCallback;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FunctionsProvider {
    /**
     * Used for SpUtils reads and writes, SdkHelper lookups, HTTP client builders and getStr.
     * getPartnerUserInfo and getStr check it for null before use.
     */
    private Context mContext;
    private LoadingDialog mLoadingDlg;

    public FunctionsProvider(Context context) {
        mContext = context;
        mLoadingDlg = new LoadingDialog(context);
    }

    /**
     * Entry point for partner sign-in. It reports through loginCallBack exactly once per path: the
     * empty-name check, register failure, login failure, or the final setPartnerInfo result.
     */
    public void partnerLogin(final DLPartnerUserInfo userInfo, final DLPcCallBack.LoginCallBack loginCallBack) {
        // With no callback there is nowhere to report, so nothing is sent.
        if (loginCallBack == null) {
            return;
        }
        String thisUserName = userInfo.getUserName();

        // An empty partner name fails at once, and the message is the parameter label
        // DLText.PARAMS.USERINFO_NAME.
        if (CheckHelper.getInstance().checkEmptyParams(thisUserName, DLText.PARAMS.USERINFO_NAME)) {
            //必传参数为空
            loginCallBack.onResult(false, DLText.PARAMS.USERINFO_NAME);
            return;
        }
        // "SDK_PartnerUserName" is written only after a successful login in loginPartner and
        // removed on logout. After a logout this is empty, so the next call registers again.
        String lastUserName = (String) SpUtils.get(mContext, "SDK_PartnerUserName", "");
        //传入的用户名和本地保存的用户名相同时就调登录接口
        //不同时调自动注册，返回用户信息登录
        if (!TextUtils.isEmpty(lastUserName) && lastUserName.equals(thisUserName)) {
            // Reuses the phone number and password saved under "UserPhoneNum" and "UserPsw" as the
            // login name and password.
            loginPartner(userInfo,
                    (String) SpUtils.get(mContext, "UserPhoneNum", ""),
                    (String) SpUtils.get(mContext, "UserPsw", ""),
                    loginCallBack);
        } else {
            // A different partner account is taking over, so cached ad data is cleared before
            // registering.
            AdCacheUtil.clear();
            partnerRegister(userInfo, loginCallBack);
        }
    }

    /**
     * 合作商账号自动注册
     */
    private void partnerRegister(final DLPartnerUserInfo userInfo, final DLPcCallBack.LoginCallBack loginCallBack) {
        // The map carries the SDK token, the channel code, the partner account and the handshake
        // fields. "auth" is added last.
        Map<String, String> maps = new HashMap<>();
        String token = SdkHelper.getToken(mContext);
        maps.put("token", token);
        String channelCode = SdkHelper.getChannelCode(mContext);
        // Appending "" turns a null channel code into the text "null" instead of storing null.
        maps.put("channel_code", channelCode + "");
        maps.put("account", userInfo.getUserName());
        // The handshake flag tells the server whether a partner token is sent. With no token it is
        // "0"; otherwise it is "1" and the token goes in as "sign_token".
        if (CheckHelper.getInstance().checkEmptyParams(userInfo.getUserToken(), "")) {
            maps.put("handshake", "0");
        } else {
            maps.put("handshake", "1");
            maps.put("sign_token", userInfo.getUserToken());
        }
        // The signature is computed from the entries already in the map, so it must be added after
        // all of them. A field put in afterwards would not be part of it.
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass)
                .build()
                .partnerRegister(maps, new ResponseCallback<PartnerRegisterData>() {
                    @Override
                    public void onSuccess(PartnerRegisterData resultData) {
                        // A response with no data body counts as failure, and the server message
                        // is passed through.
                        if (resultData.getData() == null) {
                            loginCallBack.onResult(false, resultData.getMsg());
                            return;
                        }
                        String name = resultData.getData().getUname();
                        String pwd = resultData.getData().getPassword();
                        // The server-issued uname and password become the cloud login credentials.
                        // The mobile below is stored after this login has been started.
                        loginPartner(userInfo, name, pwd, loginCallBack);

                        String mobile = resultData.getData().getMobile();
                        // Only an exactly 11-character mobile from the server is kept. For
                        // example, "13800000000" is stored, while an empty or 10-character value
                        // falls back to the phone number the partner passed in.
                        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                            //账号有手机号时存手机号
                            UserStateUtils.setMobile(mobile);
                        } else {
                            //账号无手机号时存入传入的手机号
                            UserStateUtils.setMobile(userInfo.getUserPhoneNum());
                        }
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        loginCallBack.onResult(false, msg);
                    }
                });
    }

    /**
     * 登录云服
     */
    private void loginPartner(final DLPartnerUserInfo userInfo, final String name, final String pwd, final DLPcCallBack.LoginCallBack loginCallBack) {
        // Wraps login so that, on success, the partner state is saved and the flow goes on to
        // setPartnerUserInfo. The caller's callback fires only from there.
        login(name, pwd, new DLPcCallBack.SimpleCallback() {
            @Override
            public void onResult(boolean succ, String msg) {
                if (succ) {
                    // Saving the partner name is what lets the next partnerLogin with the same
                    // name skip registration.
                    SpUtils.put(mContext, "SDK_PartnerUserName", userInfo.getUserName());
                    if (!TextUtils.isEmpty(userInfo.getUserToken())) {
                        // The partner token is saved only when one was given, so a blank token
                        // never overwrites an earlier one.
                        SpUtils.put(mContext, "SDK_PARTNER_TOKEN", userInfo.getUserToken());
                    }
                    setPartnerUserInfo(userInfo, loginCallBack);
                } else {
                    loginCallBack.onResult(succ, msg);
                }
            }
        });
    }

    /**
     * 传递合作商用户信息
     */
    private void setPartnerUserInfo(final DLPartnerUserInfo userInfo, final DLPcCallBack.LoginCallBack loginCallBack) {
        // Sends the partner's profile fields to the server after login. Each missing field is sent
        // as "" so the map never holds null.
        String thisUserName = userInfo.getUserName();

        Map<String, String> maps = new HashMap<>();
        String token = SdkHelper.getToken(mContext);
        maps.put("token", token);
        maps.put("account", TextUtils.isEmpty(thisUserName) ? "" : thisUserName);
        maps.put("user_vip", TextUtils.isEmpty(userInfo.getUserVIP()) ? "" : userInfo.getUserVIP());
        maps.put("email", TextUtils.isEmpty(userInfo.getUserEmail()) ? "" : userInfo.getUserEmail());
        maps.put("mobile", TextUtils.isEmpty(userInfo.getUserPhoneNum()) ? "" : userInfo.getUserPhoneNum());
        maps.put("nickname", TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
        maps.put("useravatar", TextUtils.isEmpty(userInfo.getUserImgUrl()) ? "" : userInfo.getUserImgUrl());
        // Signed after all profile fields are in place, as in partnerRegister.
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass)
                .build()
                .setPartnerInfo(maps, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onSuccess(NewSimpleResult resultData) {
                        // Only a success result completes the partner login. Otherwise the server
                        // message goes back to the caller as a failed login.
                        if (resultData.isSuccess()) {
                            UserDetail user = new UserDetail();
                            user.setNickName(userInfo.getNickName());
                            loginCallBack.onResult(true, "");
                        } else {
                            loginCallBack.onResult(false, resultData.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        loginCallBack.onResult(false, msg);
                    }
                });
    }

    /**
     * 查询用户是否已开通会员
     */
    public void partnerOpenVipStatus(String account, String mToken, final DLPcCallBack.OpenPartnerVipCallBack callBack) {
        // When the partner user info check returns true, the query stops early and reports
        // USERINFO_NAME as the failure message.
        if (CheckHelper.getInstance().checkPartnerUserInfo(mContext)) {
            callBack.onResult(false, DLText.PARAMS.USERINFO_NAME);
            return;
        }

        Map<String, String> maps = new HashMap<>();

        // Same handshake rule as partnerRegister: "0" without a token, "1" with the token as
        // "sign_token".
        if (CheckHelper.getInstance().checkEmptyParams(mToken, DLText.PARAMS.TOKEN)) {
            //未传入token
            maps.put("handshake", "0");
        } else {
            //传入了token时带上sign_token
            maps.put("handshake", "1");
            maps.put("sign_token", mToken);
        }

        maps.put("account", account);
        String token = SdkHelper.getToken(mContext);
        maps.put("token", token);
        String channelCode = SdkHelper.getChannelCode(mContext);
        maps.put("channel_code", channelCode + "");
        // "auth" is added after account, token and channel code so the signature covers all of
        // them.
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass)
                .build()
                .partnerOpenVipStatus(maps, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onSuccess(NewSimpleResult resultData) {
                        // The result's success flag is passed straight through: true means VIP is
                        // already open, false means it still needs to be opened. The server
                        // message goes along either way.
                        if (resultData.isSuccess()) {
                            //已经开通会员
                            callBack.onResult(true, resultData.getMsg());
                        } else {
                            //未开通会员、需要开通
                            callBack.onResult(false, resultData.getMsg());
                        }
                    }


                    @Override
                    public void onFail(String msg, int statusCode) {
                        if (callBack != null) {
                            callBack.onResult(false, msg);
                        }
                    }
                });
    }

    /**
     * 获取合作商用户信息
     */
    public void getPartnerUserInfo(final boolean needUsedTime, final DLPcCallBack.PartnerUserInfoCallBack callBack) {
        // Returns silently without a context, because both the preferences read and the HTTP
        // client need one.
        if (mContext == null) {
            return;
        }

        // The account comes from the partner name saved at login, so this only works after a
        // successful partnerLogin.
        String userName = (String) SpUtils.get(mContext, "SDK_PartnerUserName", "");
        if (CheckHelper.getInstance().checkEmptyParams(userName, DLText.PARAMS.ACCOUNT)) {
            //必传参数为空
            callBack.onResult(false, DLText.PARAMS.ACCOUNT, null);
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("account", userName);
        maps.put("token", SdkHelper.getToken(mContext));
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass)
                .build()
                .getPartnerUserInfo(maps, new ResponseCallback<NewCheckUserData>() {
                    @Override
                    public void onSuccess(NewCheckUserData resultData) {
                        // A missing data body reports failure with an empty UserDetail rather than
                        // null, and a null message is turned into "".
                        if (resultData.getData() == null) {
                            //不正确的返回参数
                            String msg = resultData.getMsg();
                            if (msg == null) {
                                msg = "";
                            }
                            callBack.onResult(false, msg, new UserDetail());
                            return;
                        }

                        // Only status 100 counts as a valid answer. Any other status, or data
                        // without info, reports dl_data_err with a null user.
                        if (resultData.getStatus() == 100) {
                            NewCheckUserData.DataBean data = resultData.getData();
                            if (data != null && data.getInfo() != null) {

                                // The numeric VIP grade becomes text, for example 3 becomes "3".
                                // It is saved in UserStateUtils and put into the UserDetail.
                                String vipGrade = data.getVipGrade() + "";
                                UserStateUtils.setVipGrade(vipGrade);
                                UserDetail user = new UserDetail(data.getInfo().getNickname(),
                                        data.getInfo().getUseravatar(),
                                        data.getVipGrade() + "");
                                // ext2 is turned into text and passed on as the yundou value.
                                user.setYundou(data.getExt2() + "");
                                user.setGameAuthority(data.getPreSell());
                                // The global mobile is always rewritten, to the returned number or
                                // to "", so an earlier account's number does not linger.
                                if (!TextUtils.isEmpty(data.getInfo().getMobile())) {

                                    UserStateUtils.setMobile(data.getInfo().getMobile());
                                    user.setMobile(data.getInfo().getMobile());
                                } else {
                                    UserStateUtils.setMobile("");
                                    user.setMobile("");
                                }
                                // With needUsedTime, the callback is left to getUsedTimeLen, which
                                // adds the usage times to this same UserDetail.
                                if (needUsedTime) {
                                    getUsedTimeLen(callBack, user);
                                } else if (callBack != null) {
                                    callBack.onResult(true, "", user);
                                }

                            } else if (callBack != null) {
                                callBack.onResult(false, getStr(R.string.dl_data_err), null);
                            }
                        } else if (callBack != null) {
                            callBack.onResult(false, getStr(R.string.dl_data_err), null);
                        }
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        callBack.onResult(false, msg, null);
                    }
                });

    }

    /**
     * 用户金额转移
     *
     * @param account
     */
    public void MobanUserMoneyTransfer(final String account) {
        // Returns silently on an empty account. No callback is taken, so the caller gets no result
        // either way.
        if (CheckHelper.getInstance().checkEmptyParams(account, DLText.PARAMS.ACCOUNT)) {
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("account", account);
        String token = SdkHelper.getToken(mContext);
        maps.put("token", token);
        // Signed over account and token, which are the only two fields.
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass)
                .build()
                .MobanUserMoneyTransfer(maps, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onSuccess(NewSimpleResult resultData) {

                    }

                    @Override
                    public void onFail(String msg, int statusCode) {

                    }
                });
    }

    /**
     * Asks the server to end the session for the stored phone number and token. Local state is
     * cleared only after the server confirms, in doLoginOutResult.
     */
    public void loginOut(final DLPcCallBack.SimpleCallback callBack) {
        if (callBack == null) {
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        maps.put("token", (String) SpUtils.get(mContext, "UserToken", ""));
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        // Logout goes through the mApiClass client, not the mYunApiClass client used by the
        // partner calls.
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass)
                .build()
                .loginOut(maps, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onSuccess(NewSimpleResult resultData) {

                        doLoginOutResult(resultData, callBack);
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        callBack.onResult(false, msg);
                    }
                });
    }

    /**
     * 注销登录操作处理
     *
     * @param result
     */
    private void doLoginOutResult(NewSimpleResult result, DLPcCallBack.SimpleCallback callBack) {
        // A rejected logout leaves every stored credential in place and reports the server
        // message.
        if (!result.isSuccess()) {
            callBack.onResult(false, result.getMsg());
            return;
        }

        UserStateUtils.setLoggedIn(false);
        // Removing the saved credentials and partner name forces the next partnerLogin to register
        // again instead of reusing this account.
        SpUtils.remove(mContext, "UserPsw");
        SpUtils.remove(mContext, "UserPhoneNum");
        SpUtils.remove(mContext, "UserToken");
        SpUtils.remove(mContext, "IsSavePsw");
        SpUtils.remove(mContext, "SDK_PartnerUserName");
        SpUtils.remove(mContext, "SDK_PartnerUserData");

        AdCacheUtil.clear();
        // Closes the web socket and switches the user type to "visitor" so that no later traffic
        // runs as the old user.
        WebSocketUtil.disConnect();
        UserStateUtils.setUserType("visitor");
        if (DLConfig.getInstance().isDebugLog()) {
            // The toast appears only in debug-log mode. Any exception from showing it is swallowed
            // so it cannot block the success callback.
            try {
                ToastUtil.getInstance().show("注销成功");
            } catch (Exception e) {
            }
        }
        callBack.onResult(true, getStr(R.string.dl_exit_login_succ));

    }

    /**
     * Turns LoginHelper's integer code into a boolean: code 2 means success, and any other code,
     * such as 1 or 3, reports false with the helper's message.
     */
    public void login(final String name, final String pwd, final DLPcCallBack.SimpleCallback callBack) {
        // 处理登录
        LoginHelper.login(mContext, name, pwd, new LoginHelper.LoginCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (callBack != null) {
                    callBack.onResult(code == 2, msg);
                }
            }
        });
    }


    private String getStr(int id) {
        // Returns "" when there is no context, so callers never get a null message.
        return mContext == null ? "" : mContext.getString(id);
    }

    /**
     * Reports the connection status for a product as 100 on success, 101 when the server says no,
     * and 102 when the request itself fails. The message is passed through in each case.
     */
    public void getConnectStatus(Context context, final String productCode, final DLPcCallBack.ServiceUseStatusCallback callback) {
        Map<String, String> maps = new HashMap<>(3);
        // The user name is read through the context argument, while the HTTP client below is built
        // with mContext.
        maps.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        maps.put("productcode", productCode);
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass)
                .build()
                .getConnectStatus(maps, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onSuccess(NewSimpleResult resultData) {
                        if (callback != null) {
                            if (resultData.isSuccess()) {
                                callback.onResult(100, resultData.getMsg());
                            } else {
                                callback.onResult(101,resultData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        if (callback != null) {
                            callback.onResult(102, msg);
                        }
                    }
                });
    }

    /**
     * 获取用户使用时长
     */
    private void getUsedTimeLen(final DLPcCallBack.PartnerUserInfoCallBack callBack, final UserDetail detail) {
        // Reached only from getPartnerUserInfo with a filled-in UserDetail. An empty saved phone
        // number is the one path here that reports failure with a null user.
        String userName = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        if (CheckHelper.getInstance().checkEmptyParams(userName, DLText.PARAMS.UNAME)) {
            //必传参数为空
            callBack.onResult(false, DLText.PARAMS.UNAME, null);
            return;
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("uname", userName);
        maps.put("auth", AppKeyEncoder.encode(ParamSigner.sign(maps)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass)
                .build()
                .getUsedTime(maps, new ResponseCallback<NewUsedTimeLen>() {
                    @Override
                    public void onSuccess(NewUsedTimeLen resultData) {
                        // A missing body still counts as success, so the caller receives the user
                        // info without usage times. The gap is only logged in debug-log mode.
                        if (resultData == null || resultData.getData() == null) {
                            if (DLConfig.getInstance().isDebugLog()) {
                                Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.HINT.GET_USETIME);
                            }
                            callBack.onResult(true, "", detail);
                            return;
                        }

                        // Both durations are stored as text, for example 45 becomes "45".
                        detail.setTodayUsedTime(resultData.getData().getTodayUseTime() + "");
                        detail.setAllUsedTime(resultData.getData().getUseTime() + "");
                        if (callBack != null) {
                            callBack.onResult(true, "用户信息获取成功", detail);
                        }
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        if (callBack != null) {
                            // A failed request still reports true with the UserDetail, because the
                            // profile was already loaded. Only the message shows that the usage
                            // times are missing.
                            callBack.onResult(true, msg, detail);
                        }
                    }
                });

    }

}
