/*
 * Runs the SDK's account and cloud-PC operations outside any page: plain and partner login,
 * logout, partner profile lookup, product prices, connection status, restart and release. Each
 * public method puts its request parameters into a string map, signs them into an "auth" entry,
 * builds a DLHttpUtils client for one of two API classes and turns the asynchronous reply into one
 * call on the caller's callback. State shared between calls lives in preferences through SpUtils:
 * "UserPhoneNum", "UserToken" and "SDK_PartnerUserName" are read by several requests and removed
 * on logout. Partner login chains either partnerRegister or stored credentials into login and then
 * setPartnerUserInfo, and getUserInfo can chain into getUsedTimeLen.
 */
package com.lornelia.cloudpcsdk.cloudpc.provider.dlpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewCheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerRegisterData;
import com.lornelia.cloudpcsdk.cloudpc.bean.PaternerUserCheckRes;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.module.login.LoginHelper;
import com.lornelia.cloudpcsdk.cloudpc.network.BaseResponse;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.ResponseCallback;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 用于处理页面外的各种应用功能
 */
public class DLFunctionsProvider {
    /**
     * Used for preference access, string resources, the hint dialog and every HTTP client built
     * here; it is kept for the life of this provider.
     */
    private Context mContext;

    private DLFunctionsProvider(Context context) {
        mContext = context;

    }

    /**
     * Builds a fresh provider on every call, so nothing but the given context carries over between
     * uses.
     */
    public static DLFunctionsProvider getInstance(Context context) {
        return new DLFunctionsProvider(context);
    }

    /**
     * 正常登陆 SDK 登陆
     */
    public void login(String userName, String password, final DLPcCallBack.SimpleCallback callBack) {
        // The callback is checked before the request starts, so the null test inside the listener
        // below only guards.
        DLUtils.checkNotNull(callBack);
        LoginHelper.login(mContext, userName, password, new LoginHelper.LoginCallback() {
            @Override
            public void onResult(int status, String msg) {
                if (callBack == null) {
                    return;
                }
                // Turns LoginHelper's integer status into a boolean: only status 2 counts as
                // success, and any other value reports failure with LoginHelper's message.
                callBack.onResult(status == 2, msg);
            }
        });
    }

    /**
     * 退出登陆
     */
    public void loginOut(final DLPcCallBack.SimpleCallback callback) {
        DLUtils.checkNotNull(callback);
        Map<String, String> args = new HashMap<>();
        // Missing preferences fall back to the empty string, so the request is still sent when
        // nobody is logged in.
        args.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        args.put("token", (String) SpUtils.get(mContext, "UserToken", ""));
        // "auth" is added after the other entries so that the signature is computed over all of
        // them; any parameter added after this line would not be covered.
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        // Logout, used time, price, restart, release and status requests use mApiClass, while the
        // partner register, profile and check requests use mYunApiClass.
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();

        httpUtils.dlLoginOut(args, new ResponseCallback() {
            // Not an override: onSuccess casts the BaseResponse to the type this request returns
            // and hands it here, which keeps the result logic apart from the cast.
            public void handleResult(NewSimpleResult simpleResult) {
                doLoginOutResult(simpleResult, callback);
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callback.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewSimpleResult) obj);
            }
        });
    }

    /**
     * A server-side failure clears nothing and passes the server message through. On success all
     * local session state is torn down before the callback fires, so the caller already sees a
     * visitor when it is told the logout worked.
     */
    private void doLoginOutResult(NewSimpleResult simpleResult, DLPcCallBack.SimpleCallback callback) {
        if (!simpleResult.isSuccess()) {
            callback.onResult(false, simpleResult.getMsg());
        } else {
            SpUtils.remove(mContext, "UserPsw");
            SpUtils.remove(mContext, "UserPhoneNum");
            SpUtils.remove(mContext, "UserToken");
            SpUtils.remove(mContext, "IsSavePsw");
            // Dropping the saved partner name makes the next partnerLogin take the register path
            // again.
            SpUtils.remove(mContext, "SDK_PartnerUserName");
            SpUtils.remove(mContext, "SDK_PartnerUserData");
            AdCacheUtil.clear();
            // The socket is closed together with the stored credentials, so no live connection
            // outlives the logged-out session.
            WebSocketUtil.disConnect();
            UserStateUtils.setUserType("visitor");
            callback.onResult(true, DLUtils.getString(mContext, R.string.dl_exit_login_succ));
        }
    }

    /**
     * 合作方正常登陆 SDK 登陆
     */
    public void partnerLogin(final DLPartnerUserInfo info, final DLPcCallBack.LoginCallBack callBack) {
        DLUtils.checkNotNull(callBack);
        DLUtils.checkNotNull(callBack, "LoginCallBack 为空");
        DLUtils.checkNotNull(info, "DLPartnerUserInfo 为空");
        // The partner user name is required because it decides the path below and becomes the
        // "account" parameter of later requests.
        DLUtils.checkNotNull(info.getUserName(), DLText.PARAMS.USERINFO_NAME);

        String partnerUserName = (String) SpUtils.get(mContext, "SDK_PartnerUserName", "");
        boolean isNeedRegister;
        if (TextUtils.isEmpty(partnerUserName)
                || !partnerUserName.equals(info.getUserName())) {
            isNeedRegister = true;
        } else {
            isNeedRegister = false;
        }

        if (isNeedRegister) {
            // Cached ads belong to the previous account, so they are dropped only when a new or
            // different partner account is set up.
            AdCacheUtil.clear();
            partnerRegister(info, callBack);
        } else {
            // Credentials come from preferences with empty-string defaults; if they are missing,
            // the login below fails and that failure reaches the callback.
            String userName = (String) SpUtils.get(mContext, "UserPhoneNum", "");
            String psw = (String) SpUtils.get(mContext, "UserPsw", "");
            loginPartner(info, userName, psw, callBack);
        }
    }

    /**
     * 合作方登陆
     */
    private void loginPartner(final DLPartnerUserInfo info, String userName, String psw, final DLPcCallBack.LoginCallBack callBack) {
        DLUtils.checkNotNull(callBack);
        login(userName, psw, new DLPcCallBack.SimpleCallback() {
            @Override
            public void onResult(boolean isSuccess, String msg) {
                if (isSuccess) {
                    // Saved before the profile upload, so even if that upload fails, the next
                    // partnerLogin with the same name reuses the stored credentials rather than
                    // registering again.
                    SpUtils.put(mContext, "SDK_PartnerUserName", info.getUserName());
                    setPartnerUserInfo(info, callBack);
                } else {
                    callBack.onResult(false, msg);
                }
            }
        });
    }

    /**
     * 合作方 账号注册
     */
    private void partnerRegister(final DLPartnerUserInfo info, final DLPcCallBack.LoginCallBack callBack) {
        DLUtils.checkNotNull(callBack);
        Map<String, String> args = new HashMap<>();
        args.put("token", SdkHelper.getToken(mContext));
        // Concatenating with "" sends the channel code as a String value in the map.
        args.put("channel_code", SdkHelper.getChannelCode(mContext) + "");
        args.put("account", info.getUserName());
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).build();
        httpUtils.partnerRegister(args, new ResponseCallback() {
            public void handleResult(PartnerRegisterData newPartnerRegisterData) {
                if (newPartnerRegisterData.isSuccess() && newPartnerRegisterData != null) {
                    // Login is started first; the mobile number below is stored right away, before
                    // that asynchronous login reports back.
                    loginPartner(info, newPartnerRegisterData.getData().getUname(), newPartnerRegisterData.getData().getPassword(), callBack);
                    String userPhoneNum = newPartnerRegisterData.getData().getMobile();
                    // The server's mobile is used only if it has exactly 11 characters. A
                    // 10-character or empty value falls back to the phone number the partner
                    // supplied.
                    if (!TextUtils.isEmpty(userPhoneNum) && userPhoneNum.length() == 11) {
                        UserStateUtils.setMobile(userPhoneNum);
                    } else {
                        UserStateUtils.setMobile(info.getUserPhoneNum());
                    }
                } else {
                    // A failed registration reports the server message; no login is attempted and
                    // no partner name is saved.
                    callBack.onResult(false, newPartnerRegisterData.getMsg());
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((PartnerRegisterData) obj);
            }
        });
    }

    /**
     * 设置合作方用户的信息
     */
    private void setPartnerUserInfo(DLPartnerUserInfo info, final DLPcCallBack.LoginCallBack callBack) {
        DLUtils.checkNotNull(callBack);
        Map<String, String> args = new HashMap<>();
        args.put("token", SdkHelper.getToken(mContext));
        args.put("account", TextUtils.isEmpty(info.getUserName()) ? "" : info.getUserName());
        args.put("user_vip", TextUtils.isEmpty(info.getUserVIP()) ? "" : info.getUserVIP());
        args.put("email", TextUtils.isEmpty(info.getUserEmail()) ? "" : info.getUserEmail());
        args.put("mobile", TextUtils.isEmpty(info.getUserPhoneNum()) ? "" : info.getUserPhoneNum());
        args.put("nickname", TextUtils.isEmpty(info.getNickName()) ? "" : info.getNickName());
        args.put("useravatar", TextUtils.isEmpty(info.getUserImgUrl()) ? "" : info.getUserImgUrl());
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).build();
        httpUtils.setPartnerInfo(args, new ResponseCallback() {
            public void handleResult(NewSimpleResult newSimpleResult) {
                if (newSimpleResult.isSuccess()) {
                    // Success carries an empty message; a server failure is replaced by the
                    // generic localized server-error string rather than the server's own text.
                    callBack.onResult(true, "");
                } else {
                    callBack.onResult(false, DLUtils.getString(mContext, R.string.dl_server_err));
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewSimpleResult) obj);
            }
        });
    }

    /**
     * Asks the server whether the partner account and mobile are known under this channel. Success
     * needs both a successful reply and a non-empty account, and the callback gets only the
     * boolean and an empty message, not the account itself.
     */
    public void checkPaternerAccount(DLPartnerUserInfo info, final DLPcCallBack.LoginCallBack callBack) {
        DLUtils.checkNotNull(callBack);
        Map<String, String> args = new HashMap<>();
        args.put("account", info.getUserName());
        args.put("channel_code", SdkHelper.getChannelCode(mContext));
        args.put("mobile", info.getUserPhoneNum());
        args.put("token", SdkHelper.getToken(mContext));
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).build();
        httpUtils.dlCheckParternerUnique(args, new ResponseCallback() {
            public void handleResult(PaternerUserCheckRes checkRes) {
                if (checkRes.isSuccess()
                        && !TextUtils.isEmpty(checkRes.getAccount())) {
                    UserDetail userDetail = new UserDetail();
                    userDetail.setAcount(checkRes.getAccount());
                    callBack.onResult(true, "");
                } else {
                    // Covers both a failed reply and a successful one with an empty account,
                    // reporting the server message in either case.
                    callBack.onResult(false, checkRes.getMsg());
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((PaternerUserCheckRes) obj);
            }
        });
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(final boolean needUsedTime, final DLPcCallBack.PartnerUserInfoCallBack callBack) {
        // With no context or callback it returns without calling anything, so the caller gets no
        // result at all.
        if (mContext == null || callBack == null) {
            return;
        }

        final String userName = (String) SpUtils.get(mContext, "SDK_PartnerUserName", "");

        // The account is the saved partner name; if it is empty, the failure message is the
        // DLText.PARAMS.ACCOUNT text and the user detail is null.
        if (CheckHelper.getInstance().checkEmptyParams(userName, DLText.PARAMS.ACCOUNT)) {
            callBack.onResult(false, DLText.PARAMS.ACCOUNT, null);
            return;
        }

        Map<String, String> args = new HashMap<>();
        args.put("account", userName);
        args.put("token", SdkHelper.getToken(mContext));
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).build();
        httpUtils.getPartnerUserInfo(args, new ResponseCallback() {
            public void handleResult(NewCheckUserData checkUserData) {

                if (!checkUserData.isSuccess()) {
                    callBack.onResult(false, checkUserData.getMsg(), null);
                    return;
                }

                // Beyond isSuccess, the reply must carry status 100 and non-null data and info;
                // anything else is reported as the generic data error with a null detail.
                if (checkUserData.getStatus() != 100) {
                    if (callBack != null) {
                        callBack.onResult(false, DLUtils.getString(mContext, R.string.dl_data_err), null);
                    }

                    return;
                }

                NewCheckUserData.DataBean data = checkUserData.getData();
                if (data == null || data.getInfo() == null) {
                    if (callBack != null) {
                        callBack.onResult(false, DLUtils.getString(mContext, R.string.dl_data_err), null);
                    }

                    return;
                }
                // The VIP grade is kept globally as a string and also copied into the returned
                // detail; ext2 becomes the detail's yundou value.
                UserStateUtils.setVipGrade(data.getVipGrade() + "");
                UserDetail userDetail = new UserDetail(data.getInfo().getNickname(), data.getInfo().getUseravatar(), String.valueOf(data.getVipGrade()));
                userDetail.setYundou(data.getExt2() + "");
                userDetail.setGameAuthority(data.getPreSell());

                // An empty or null mobile resets the stored mobile to "" as well, so the stored
                // value always follows this reply and never keeps an earlier user's number.
                if (!TextUtils.isEmpty(data.getInfo().getMobile())) {
                    UserStateUtils.setMobile(data.getInfo().getMobile());
                    userDetail.setMobile(data.getInfo().getMobile());
                } else {
                    UserStateUtils.setMobile("");
                    userDetail.setMobile("");
                }

                // When needUsedTime is true, the callback fires once, from the used-time request, with the
                // time fields added. Otherwise it fires here with the profile alone.
                if (needUsedTime) {
                    getUsedTimeLen(callBack, userDetail);
                } else {
                    if (callBack != null) {
                        callBack.onResult(true, "", userDetail);
                    }
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                // A failed request is shown as a toast and reported as a failure.
                DLUtils.showToast(mContext, errInfo);
                // The callback still receives the failure after the toast, with a null detail.
                callBack.onResult(false, errInfo, null);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewCheckUserData) obj);
            }
        });
    }

    /**
     * 获取已使用时长
     */
    private void getUsedTimeLen(final DLPcCallBack.PartnerUserInfoCallBack callBack, final UserDetail userDetail) {
        DLUtils.checkNotNull((String) SpUtils.get(mContext, "UserPhoneNum", ""));
        Map<String, String> args = new HashMap<>();
        args.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();
        httpUtils.getUsedTime(args, new ResponseCallback() {
            public void handleResult(NewUsedTimeLen newUsedTimeLen) {
                if (newUsedTimeLen == null || newUsedTimeLen.getData() == null) {
                    // A missing time payload is only logged, and only when debug logging is on.
                    if (DLConfig.getInstance().isDebugLog()) {
                        Log.e(DLConfig.Helper.getInstance().getTAG(), DLText.HINT.GET_USETIME);
                    }

                    callBack.onResult(true, "", userDetail);
                } else {
                    // Numeric time values are turned into strings by concatenation before they are
                    // stored in the detail.
                    userDetail.setTodayUsedTime(newUsedTimeLen.getData().getTodayUseTime() + "");
                    userDetail.setAllUsedTime(newUsedTimeLen.getData().getUseTime() + "");
                    if (callBack != null) {
                        callBack.onResult(true, "用户信息获取成功", userDetail);
                    }
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {

                if (callBack != null) {
                    callBack.onResult(true, errInfo, userDetail);
                }
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewUsedTimeLen) obj);
            }
        });
    }

    /**
     * 销毁 连接的 云电脑
     */

    private void exit(final String cid, final String cType, final DLPcCallBack.ExitServiceCallBack callBack) {

        HashMap<String, String> args = new HashMap<>();

        args.put("c_type", cType);
        args.put("cid", cid);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();

        httpUtils.exitService(args, new ResponseCallback() {
            public void handleResult(NewSimpleResult newSimpleResult) {
                if (newSimpleResult != null && newSimpleResult.isSuccess()) {
                    callBack.onResult(true, newSimpleResult.getMsg());
                } else {
                    callBack.onResult(false, newSimpleResult == null ? "" : newSimpleResult.getMsg());
                }

            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewSimpleResult) obj);
            }

        });
    }

    /**
     * 获取产品价格
     */
    public void getPrice(List<String> productcodes, final DLPcCallBack.PriceCallBack callBack) {

        HashMap<String, String> args = new HashMap<>();
        String code = "";
        for (int i = 0; i < productcodes.size(); i++) {
            if (i == 0) {
                code = code + productcodes.get(i);
            } else {
                code = code + "," + productcodes.get(i);

            }
        }
        args.put("productcodes", code);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();
        httpUtils.getPrice(args, new ResponseCallback() {
            public void handleResult(ServicePrice newServicePrice) {
                // Any non-null reply counts as success without checking isSuccess; every failure
                // hands back a null price and no message.
                if (newServicePrice != null) {
                    callBack.onResult(true, newServicePrice);
                } else {
                    callBack.onResult(false, null);
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, null);

            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((ServicePrice) obj);
            }
        });
    }

    /**
     * 释放云电脑 进行提示
     */
    public void exitService(final String cid, final String cType, final DLPcCallBack.ExitServiceCallBack callBack) {

        HashMap<String, String> args = new HashMap<>();
        args.put("c_type", cType);
        args.put("cid", cid);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();
        httpUtils.exitHint(args, new ResponseCallback() {
            public void handleResult(NewSimpleResult newSimpleResult) {
                // The confirmation dialog appears only when the server succeeds and returns
                // non-empty hint text. Otherwise the callback is told of the failure.
                if (newSimpleResult != null && newSimpleResult.isSuccess() && !TextUtils.isEmpty(newSimpleResult.getTxt())) {
                    HintDialog hintDlg = new HintDialog(mContext);

                    hintDlg.setContent(newSimpleResult.getTxt());
                    // The buttons are labelled cancel and release computer; the listener below
                    // acts on index 2 only.
                    hintDlg.setButtonText(mContext.getString(R.string.cancel), mContext.getString(R.string.release_computer));
                    hintDlg.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 2) {
                                // The callback is handed to exit, so the release outcome is
                                // reported through the same ExitServiceCallBack the caller gave.
                                DLFunctionsProvider.this.exit(cid, cType, callBack);
                            }
                        }
                    });
                    hintDlg.show();
                } else {
                    callBack.onResult(false, newSimpleResult == null ? "" : newSimpleResult.getMsg());
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewSimpleResult) obj);
            }
        });


    }

    /**
     * 重启 产品
     */
    public void restart(String cid, String cType, final DLPcCallBack.RestartCallBack callBack) {
        HashMap<String, String> args = new HashMap<>();

        args.put("cid", cid);
        args.put("c_type", cType);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));
        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();
        httpUtils.restart(args, new ResponseCallback() {
            public void handleResult(NewSimpleResult newSimpleResult) {
                if (newSimpleResult != null && newSimpleResult.isSuccess()) {
                    callBack.onResult(true, newSimpleResult.getMsg());
                } else {
                    callBack.onResult(false, newSimpleResult == null ? "" : newSimpleResult.getMsg());
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((NewSimpleResult) obj);
            }
        });
    }

    /**
     * 获取 连接产品状态接口
     */
    public void getConnectState(String productCode, final DLPcCallBack.ServiceUseStatusCallback callback) {

        DLUtils.checkNotNull(callback);
        // An initial capacity of 3 matches the three entries put in below.
        Map<String, String> args = new HashMap<>(3);

        args.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        args.put("productcode", productCode);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();


        httpUtils.dlGetConnectStatus(args, new ResponseCallback() {
            public void handleResult(NewSimpleResult newSimpleResult) {
                if (newSimpleResult.isSuccess()) {
                    callback.onResult(100, newSimpleResult.getMsg());
                } else {
                    callback.onResult(101, newSimpleResult.getMsg());
                }
            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callback.onResult(102, errInfo);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                NewSimpleResult newSimpleResult = (NewSimpleResult) obj;
                handleResult(newSimpleResult);
            }
        });
    }

    /**
     * 同时获取多个产品的状态
     */
    public void getMultipleServiceStatus(ArrayList<String> productCodes, final DLPcCallBack.MultipleServiceStatusCallBack callBack) {
        // A null or empty list is reported at once as failure with a null list.
        if (productCodes == null || productCodes.isEmpty()) {
            callBack.onResult(false, null);
            return;
        }
        String codes = "";
        // Joined exactly as in getPrice, with commas between codes and none at the ends.
        for (int i = 0; i < productCodes.size(); i++) {
            if (i == 0) {
                codes = codes + productCodes.get(i);
            } else {
                codes = codes + "," + productCodes.get(i);
            }

        }

        HashMap<String, String> args = new HashMap<>();
        args.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        args.put("productcodes", codes);
        args.put("auth", AppKeyEncoder.encode(ParamSigner.sign(args)));

        DLHttpUtils httpUtils = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build();

        httpUtils.getMultipleServiceStatus(args, new ResponseCallback() {


            public void handleResult(MultipleServiceStatus multipleServiceStatus) {
                // A null reply, null data or an empty list all give failure with a null list, the
                // same as a failed request, so callers cannot tell these cases apart.
                if (multipleServiceStatus == null || multipleServiceStatus.getData() == null) {
                    callBack.onResult(false, null);
                    return;
                }

                List<MultipleServiceStatus.DataBean> bean = multipleServiceStatus.getData();
                if (bean == null || bean.isEmpty()) {
                    callBack.onResult(false, null);
                    return;
                }

                // The list is passed through as the server returned it, and it is non-empty at
                // this point.
                callBack.onResult(true, multipleServiceStatus.getData());

            }

            @Override
            public void onFail(String errInfo, int errCode) {
                callBack.onResult(false, null);
            }

            @Override
            public void onSuccess(BaseResponse obj) {
                handleResult((MultipleServiceStatus) obj);
            }
        });
    }


}
