/*
 * Runs the client side of starting a cloud PC session. The public connect() checks the network and
 * the user type. It then goes step by step through an update check, a partner account check, a
 * service authority check and a bound-phone check, an optional data-centre (IDC) speed test and
 * upload, and finally the connect request. The numeric status of each server reply picks the next
 * step, usually a HintDialog whose button value (1, 2 or 3 in the listeners) leads to a follow-up
 * request such as joining a queue, confirming a resource or switching to time-length mode. Every
 * request is a string map whose 'auth' (or 'sign') entry is computed from the map before it is
 * added. Successful paths end in the static connect(Context, Meal), which launches
 * GameStreamActivity for 'dlflow' meals. Uid, product code and token are static, so they outlive
 * each instance that getInstance builds.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.connect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.NewWaitActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.TestServerListActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.Cdata;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPartnerConsumeConfirmResponse;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPayComfirm;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoAd;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UpdateInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectBaseResponse;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectResponseCallBack;
import com.lornelia.cloudpcsdk.cloudpc.network.CustomException;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.ResponseCallback;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.provider.CheckHelper;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppInfoUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.NetDelayTester;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UsableIdcManager;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.MealChooseDialog;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.NetErrorDialog;
import com.lornelia.netbar.widget.dialog.OneBtnDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LooperUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.ConnectivityHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Keep
public class ConnectService implements MealChooseDialog.MealItemListener {
    /**
     * Limit on automatic re-tests after an empty usable-IDC result. Once mTestNetErrAutoTestCount
     * reaches this value (1), the result is uploaded even when it is empty, instead of calling
     * toReTestNetUI again.
     */
    private static final int TestNetErrTestCount = 1;

    /**
     * Holds the last object built by getInstance. Each getInstance call overwrites it, so only the
     * static fields carry values from one call to the next.
     */
    private static ConnectService instance;

    /**
     * Context for every dialog, toast, preference read and activity start in this class.
     */
    private Context mContext;

    private LoadingDialog mLoadingDlg;
    /**
     * Shared by cancelBeforQue and the status_105, 106, 107 and 115 dialogs. Its tag carries the
     * data string from dialog setup to the click handler, so each use resets content, buttons, tag
     * and listener before show().
     */
    private HintDialog mHintDlg;
    private MealChooseDialog mMealChooseDlg;
    private OneBtnDialog mOneBtnDialog;

    /**
     * Passed to NewWaitActivity and to the meal chooser. setServiceName also clears mTimeCount.
     */
    private String serviceName;
    private String serviceCode;
    /**
     * These three are static, so setUid, setProductCode and setToken on one instance stay visible
     * to later instances and to the static connect(Context, Meal).
     */
    private static String mUid;
    private static String mProductCode;
    private static String mToken;
    /**
     * Game id list copied into a Meal's game_mark before connecting. connect(Context, Meal) parses
     * only the part before the first comma as the stream app id.
     */
    private String mGameIdList;
    /**
     * Gets (success, code, message) results. doConnectResult and the partner check call it without
     * a null check, so setConnectService has to be called before connect().
     */
    private DLPcCallBack.ConnectServiceCallBack mConnectCallBack;
    /**
     * Counts automatic re-tests made by getUsableIdcList after an empty result. It starts at 0 for
     * each new instance and is compared with TestNetErrTestCount.
     */
    private int mTestNetErrAutoTestCount = 0;
    private int mTestNetErrUserTestCount = 0;

    /**
     * When true, connectServer sends time_slot_notice=1, and the connect choice in the status_113
     * and status_114 dialogs only dismisses the dialog instead of calling connectServer.
     */
    private boolean showOverNightHint = false;//是否显示隔夜提示框

    /**
     * cacheAdData copies this into AdCacheUtil after a queue join or a confirmed connect.
     * connect(Context, Meal) reads the ad back from that cache, not from this field.
     */
    private ServiceInfoAd mServiceInfoAd;//广告位

    /**
     * Remaining countdown saved when the user picks connect in the status_113 dialog. status_106
     * uses it so its dialog carries on from that point; 0 means the dialog default. Any status_106
     * click clears it, and so does setServiceName.
     */
    private int mTimeCount;//本地保存倒计时数据

    /**
     * Created lazily by reTestNetDelay and reused; each run sets a new listener before starting.
     */
    private NetDelayTester mTestNetDelay;//本地测速类

    /**
     * Only the hint and loading dialogs are built here; the meal chooser and the one-button dialog
     * are created on first use.
     */
    private ConnectService(Context mContext) {
        this.mContext = mContext;
        mHintDlg = new HintDialog(mContext);
        mLoadingDlg = new LoadingDialog(mContext);
        mTestNetErrAutoTestCount = 0;
        mTestNetErrUserTestCount = 0;
    }

    /**
     * Asks the server to switch the given cid to time-length mode (switch_type 1), sending the
     * current network type. On success it connects with the returned meal. Status 101 shows the
     * message in a dialog whose button 2 leads to toCharge; other failures become a toast.
     */
    private void anliangToTimeLenMode(String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("switch_type", "1");
        int netType = ConnectivityHelper.getNetworkType();
        params.put("netType", netType + "");
        // The signature is computed from cid, switch_type and netType before auth is put into the
        // map, so auth is not part of its own input.
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build().NewSwitchStatus(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String msg, int status) {
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                if (response.isSuccess()) {
                    // game_mark is set before connecting so the stream gets an app id from
                    // mGameIdList.
                    response.getData().setGame_mark(mGameIdList);
                    connect(mContext, response.getData());
                } else {
                    int status = response.getStatus();
                    if (status == 101) {
                        HintDialog dialog = new HintDialog(mContext);
                        dialog.setContent(response.getMsg());
                        dialog.setListener(new HintDialog.HintDialogListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 2) {
                                    toCharge();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        DLUtils.showToast(mContext, response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Writes both ad keys together or removes both. A missing picture or click URL clears the
     * pair, so the stream never gets one without the other.
     */
    private void cacheAdData() {
        if (mServiceInfoAd == null || mServiceInfoAd.getPic_url() == null || mServiceInfoAd.getClick_url() == null) {
            AdCacheUtil.remove("Ad_Url_Key");
            AdCacheUtil.remove("Ad_ImgUrl_Key");
        } else {
            AdCacheUtil.put("Ad_Url_Key", mServiceInfoAd.getClick_url());
            AdCacheUtil.put("Ad_ImgUrl_Key", mServiceInfoAd.getPic_url());
        }
    }

    /**
     * 退出排队对话框
     */
    private void cancelBeforQue() {
        // The product name saved under Wait_ProductName fills the dl_hint_cancelQue format string.
        String product = (String) SpUtils.get(mContext, "Wait_ProductName", "");
        mHintDlg.setContent(String.format(mContext.getString(R.string.dl_hint_cancelQue), product));
        mHintDlg.setButtonText(mContext.getString(R.string.dl_nocancel_for_wait), mContext.getString(R.string.dl_cancel_que));
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                // Button 2 carries the cancel-queue label set above. cancenQue then restarts the
                // whole connect() chain once the server confirms.
                if (which == 2)
                    cancenQue();
            }
        });
        mHintDlg.show();
    }

    /**
     * 取消资源
     */
    private void cancelServer(String resId) {
        // Releases a resource by id. Both reply handlers are empty, so the user gets no feedback
        // either way.
        Map<String, String> params = new HashMap<>();
        params.put("resourceid", resId);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.build().cancelServer(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String msg, int status) {

            }

            @Override
            public void onSuccess(NewSimpleResult response) {

            }
        });
    }

    private void cancelService(String cdata) {
        // The c_data string from status_106 is parsed as JSON, and only its resid is sent. Success
        // is only logged; a failed call is ignored.
        Cdata data = new Gson().fromJson(cdata, Cdata.class);
        Map<String, String> params = new HashMap<>(2);
        params.put("resourceid", data.getResid());
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        RetrofitUtil.createApi().newCancelServer(params).enqueue(new Callback<NewSimpleResult>() {

            @Override
            public void onResponse(Call<NewSimpleResult> call, Response<NewSimpleResult> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().isSuccess()) {
                        LogUtil.log("kai", "cancel succ");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewSimpleResult> call, Throwable t) {

            }
        });
    }

    /**
     * 取消排队
     */
    private void cancenQue() {
        // The queue is cancelled by the phone number stored under UserPhoneNum, not by a queue id.
        // On success a toast confirms it and connect() starts again from the network check; a
        // rejected reply shows the server message.
        String uname = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build().cancelQue(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String msg, int status) {

            }

            @Override
            public void onSuccess(NewSimpleResult response) {
                if (response.isSuccess()) {
                    DLUtils.showToast(mContext, mContext.getString(R.string.dl_cancel_succ));
                    //开始连接
                    connect();
                } else
                    DLUtils.showToast(mContext, response.getMsg());
            }
        });
    }

    /**
     * Ends the manual speed test from reTestNetDelay. With no reachable IDC (null server) it shows
     * TYPE_NO_IDC. Otherwise it saves the fastest IDC on the server and retries connectServer. The
     * loading dialog passed in is dismissed on every path.
     */
    private void changeIdc(TestServerInfo server, LoadingDialog loadingDialog) {
        NetErrorDialog errorDlg = new NetErrorDialog(mContext);
        //没有最快的idc
        if (server == null) {
            loadingDialog.dismiss();
            errorDlg.showError(NetErrorDialog.TYPE_NO_IDC);//全部机房都测不通

        } else {
            String idcId = server.getId();
            changeIdc(idcId, new ResponseCallback<NewSimpleResult>() {
                @Override
                public void onFail(String msg, int status) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(NewSimpleResult response) {
                    loadingDialog.dismiss();
                    if (response.isSuccess()) {
                        connectServer(null);
                    } else {
                        // A rejected IDC change is shown with the same no-IDC error as an
                        // unreachable network.
                        errorDlg.showError(NetErrorDialog.TYPE_NO_IDC);//网络配置失败,就当它是没有网络
                    }
                }
            });
        }
    }

    /**
     * Shared by the speed-test path and selectExcellentIdc; the callback passed in decides what
     * follows the server's answer.
     */
    private void changeIdc(String idcId, ResponseCallback<NewSimpleResult> callback) {
        String uname = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        params.put("idc_id", idcId);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build().changeServer(params, callback);
    }

    /**
     * Queries the open-API client for updates, with a 20-character nonce and a 'sign' entry
     * instead of 'auth'. onResult(true, ...) happens only when is_force equals "1". Every other
     * outcome, including a failed request or missing data, reports false, so connect() goes on to
     * the partner check.
     */
    private void checkUpdate(final DLPcCallBack.UpdateCallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        String appkey = SdkHelper.getAppKey(mContext);
        String partnerCode = SdkHelper.getPartnerCode(mContext);
        String channelCode = SdkHelper.getChannelCode(mContext);
        String nonce = NonceUtils.randomString(20);
        params.put("appkey", appkey);
        params.put("channel_code", channelCode);
        params.put("version", "9");
        params.put("partner_code", partnerCode);
        params.put("nonce", nonce);
        // buildSignSource gets the context as well as the params, and the result is encoded with
        // encodeSign rather than encode, unlike the other requests here.
        String sign = AppKeyEncoder.encodeSign(ParamSigner.buildSignSource(params, mContext));
        params.put("sign", sign);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mOpenApiClass);
        builder.thisShowLoading(false).build().checkUpdate(params, new ResponseCallback<UpdateInfo>() {
            @Override
            public void onFail(String msg, int status) {
                stopLoading();
                // A request with no response is shown as the generic server-busy text rather than
                // the raw error message.
                if (status == CustomException.NO_RESPONSE)
                    callback.onResult(false, mContext.getString(R.string.dl_server_busy));
                else
                    callback.onResult(false, msg);
            }

            @Override
            public void onSuccess(UpdateInfo response) {
                if (response.getData() == null) {
                    callback.onResult(false, "更新检测失败");
                } else {
                    // getIs_force() has to be non-null here, because equals is called on it.
                    boolean isForceUpdate = response.getData().getIs_force().equals("1");
                    if (isForceUpdate) {
                        String msg = mContext.getString(R.string.dl_update_hint);
                        callback.onResult(true, msg);
                    } else {
                        callback.onResult(false, mContext.getString(R.string.dl_update_newest_hint));
                    }
                }
            }
        });
    }

    /**
     * 检查绑定手机号
     */
    private void checkUserPhone() {
        // Runs after a successful authority check. A confirmed phone moves on to getUsableIdcList;
        // otherwise loading stops and the bind-phone hint appears. An empty stored phone number
        // returns at once through CheckHelper.
        String uname = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        if (CheckHelper.getInstance().checkEmptyParams(uname, DLText.PARAMS.UNAME))
            return;
        Map<String, String> params = new HashMap<>(4);
        params.put("username", uname);
        params.put("product_code", mProductCode);
        // The SDK token from SdkHelper is sent here, not the sign token in mToken.
        params.put("token", SdkHelper.getToken(mContext));
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass);
        builder.thisShowLoading(false).build().checkMobile(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String msg, int status) {
                stopLoading();
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(NewSimpleResult response) {
                if (response.isSuccess()) {
                    getUsableIdcList();
                } else {
                    stopLoading();
                    hintBindPhone();
                }
            }
        });
    }

    /**
     * Final step of every successful path. Only 'dlflow' meals start streaming; RDP-type meals are
     * only logged, and other codes do nothing. GStreamApp is filled first, then the required
     * fields (cid, c_type, ip, control, video and audio ports, session key) are checked; if any is
     * empty or 0, a toast appears and nothing launches. It reads the static mToken, mProductCode
     * and mUid, so the latest setter values are used.
     */
    public static void connect(Context ctx, NewConnect.Meal mealInfo) {
        if (mealInfo == null) {
            return;
        }
        if ("dlflow".equals(mealInfo.getPcode())) {
            GStreamApp gStreamApp = new GStreamApp();
            gStreamApp.setHost(mealInfo.getIp());
            gStreamApp.setControlPort(mealInfo.getCentport());
            gStreamApp.setVideoPort(mealInfo.getVideoport());
            gStreamApp.setAudioPort(mealInfo.getAudioport());
            gStreamApp.setSessionKey(mealInfo.getSession_key());
            gStreamApp.setCid(mealInfo.getCid());
            gStreamApp.setcType(mealInfo.getC_type());
            gStreamApp.setTestNetDelayPort(mealInfo.getSpeed_port());
            gStreamApp.setUserType(mealInfo.getProduct_vip());
            gStreamApp.setAdUrl(AdCacheUtil.get("Ad_Url_Key"));
            gStreamApp.setAdPicUrl(AdCacheUtil.get("Ad_ImgUrl_Key"));
            gStreamApp.setUserName((String) SpUtils.get(ctx, "UserPhoneNum", ""));
            gStreamApp.setTourists("0");    //是否游客，这里肯定为0
            gStreamApp.setMousePort(mealInfo.getCursorport());
            // A cursor port of 0 from the server is replaced with 58005.
            if (gStreamApp.getMousePort() == 0)
                gStreamApp.setMousePort(58005);

            gStreamApp.setChannelCode(SdkHelper.getChannelCode(ctx));
            gStreamApp.setToken(SdkHelper.getToken(ctx));
            // A non-empty sign token turns the handshake flag on, matching the handshake and
            // sign_token params sent in the partner requests.
            if (!TextUtils.isEmpty(mToken)) {
                gStreamApp.setHandShake("1");
                gStreamApp.setSignToken(mToken);
            } else {
                gStreamApp.setHandShake("0");
                gStreamApp.setSignToken("");
            }
            gStreamApp.setProductCode(mProductCode);
            gStreamApp.setAccount(mUid);
            // Example: game_mark "12,34" gives app id 12, and "7" gives 7. A non-numeric first
            // entry makes Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(mealInfo.getGame_mark())) {
                if (mealInfo.getGame_mark().contains(",")) {
                    String[] split = mealInfo.getGame_mark().split(",");
                    if (split.length > 0 && split[0] != null) {
                        gStreamApp.setAppId(Integer.parseInt(split[0]));
                    }
                } else {
                    gStreamApp.setAppId(Integer.parseInt(mealInfo.getGame_mark()));
                }
            }
            if (mealInfo.getCid() == null || mealInfo.getCid().equals("") || mealInfo.getC_type() == null || mealInfo.getC_type().equals("")
                    || mealInfo.getIp() == null || mealInfo.getIp().equals("") || mealInfo.getCentport() == 0
                    || mealInfo.getVideoport() == 0 || mealInfo.getAudioport() == 0
                    || mealInfo.getSession_key() == null || mealInfo.getSession_key().equals("")) {
                // Debug builds show a missing-parameter text; release builds show a server-address
                // error instead.
                if (LogUtil.isDebug()) {
                    Toast.makeText(ctx, "连接缺少参数", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, "服务器地址异常", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            LogUtil.log("kai", "flow connect ip:" + gStreamApp.getHost() + ",vp:" + gStreamApp.getVideoPort() + ",ap:" + gStreamApp.getAudioPort() + ",cp:" + gStreamApp.getControlPort());
            GameStreamActivity.launchForGameStreamActivity(ctx, gStreamApp);
            // Closes the queue screen by name once streaming has been launched.
            ActivityManager.getInstance().finishActivity("NewWaitActivity");
        } else if (NewConnect.Meal.typeContainsRdp(mealInfo.getPcode())) {
            LogUtil.log("kai", "rdp connect name:" + mealInfo.getLogin_name() + ",ip:" + mealInfo.getIp() + ",port:" + mealInfo.getRdpport());
        }

    }

    /**
     * Connect request with no isWellRes flag.
     */
    private void connectServer(String active) {
        connectServer(active, null);
    }

    /**
     * Sends the final connect request. A non-empty active becomes time_slot_in ("false" after the
     * user declines buying time). A non-empty type becomes isWellRes ("1" after choosing the
     * smoothest IDC, "2" for the nearest). The loading dialog stays up until doConnectResult or
     * onFail stops it.
     */
    private void connectServer(String active, String type) {
        Map<String, String> params = new HashMap<>();
        String uname = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        params.put("uname", uname);
        String token = (String) SpUtils.get(mContext, "UserToken", "");
        params.put("token", token);
        params.put("productcode", mProductCode);
        if (!TextUtils.isEmpty(type)) {
            params.put("isWellRes", type);
        }
        // VIP flag and the app's own version code go with each connect so the server can pick the
        // offer.
        params.put("vip", UserStateUtils.getVip());
        params.put("versionNum", "1");
        if (!TextUtils.isEmpty(active)) {
            params.put("time_slot_in", active);
        }
        int appVersion = AppInfoUtil.getVersionCode(mContext, mContext.getPackageName());
        params.put("version_code", appVersion + "");
        //是否显示隔夜版隔夜提示框
        if (showOverNightHint) {
            params.put("time_slot_notice", "1");
        } else {
            params.put("time_slot_notice", "0");
        }
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);

        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        startLoading();
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build().connect(params, new ResponseCallback<NewConnect>() {
            @Override
            public void onFail(String msg, int status) {
                stopLoading();
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(NewConnect response) {
                doConnectResult(response);
            }
        });
    }

    /**
     * Handles the reply to doStatus110. 103 reads cque_data and reuses the status_105 queue
     * dialog. 104 tags ser_data with the game list and connects directly. 105 only shows the
     * message. Any other code is ignored silently.
     */
    private void doComfirmResult(NewPayComfirm result) {
        int status = result.getStatus();
        switch (status) {
            case 103: //进入排队
                if (result.getData() != null)
                    status_105(result.getData().getCque_data(), result.getMsg());
                break;
            case 104:
                if (result.getData() != null && result.getData().getSer_data() != null) {
                    //确认连接成功
                    result.getData().getSer_data().setGame_mark(mGameIdList);
                    connect(mContext, result.getData().getSer_data());
                }
                break;
            case 105: //排队中
                DLUtils.showToast(mContext, result.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Status dispatcher for connectServer. Loading stops first, because every branch either shows
     * a dialog or ends. A reply without data reports code 220 before the status is read.
     * getHintMsg runs for every status and may rewrite the timeslotintag preference that
     * wifiPartnerConsumeConfirmApi sends later.
     */
    private void doConnectResult(NewConnect result) {
        stopLoading();
        if (result.getData() == null) {
            mConnectCallBack.onResult(false, 220, result.getMsg());
            return;
        }
        String hintMsg = getHintMsg(result);
        //获取状态码
        int status = result.getStatus();
        switch (status) {
            // 100 and 109 (and unknown statuses) do not call mConnectCallBack; the 100 path
            // reports success only by launching the stream.
            case 100:  //返回ser_data
                status_100(result.getData());
                break;
            case 102:  //非法请求
                mConnectCallBack.onResult(false, 230, result.getMsg());
                break;
            case 103://进行排队
                // status_103 opens the wait screen before the caller is told the code is 240.
                status_103(result);
                String msg = result.getMsg();
                if (msg == null)
                    msg = "进入排队";
                mConnectCallBack.onResult(false, 240, msg);
                break;
            case 104:
                DLUtils.showToast(mContext, hintMsg);
                mConnectCallBack.onResult(false, 270, hintMsg);
                break;
            case 105://排队中
                status_105(result.getData().getC_data(), hintMsg);
                mConnectCallBack.onResult(false, 241, "排队中");
                break;
            // 106 and 107 report a true result as soon as the dialog is shown, before the user has
            // confirmed.
            case 106://排到资源，询问用户是否连接
                status_106(result.getData().getC_data(), hintMsg);
                mConnectCallBack.onResult(true, 200, "");
                break;
            case 107://选择的机房下没有可用资源，询问用户是否随机可用资源
                status_107(result.getData().getC_data(), hintMsg);
                mConnectCallBack.onResult(true, 242, "排到资源");
                break;
            case 108://用户没有指定机房，询问用户是否随机测速
                status_108(result.getData().getIdc_data(), hintMsg);
                mConnectCallBack.onResult(false, 250, "需要测速");
                break;
            case 109:  //产品没有认证,询问是否充值
                status_109(hintMsg);
                break;
            case 110:
                status_110(result.getData().getC_data(), hintMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 111:
                status_111or112(result.getStatus(), hintMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 112:
                status_111or112(result.getStatus(), hintMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 113:
                status_113(hintMsg, result.getData().getC_data());
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 114:
                status_114(hintMsg, result.getData().getC_data());
                mConnectCallBack.onResult(false, 270, "");
                //安量切换时长模式
                break;
            case 115:
                status_115(result.getData().getC_data(), result.getMsg());
                mConnectCallBack.onResult(false, 260, "服务器无资源");
                break;
            default:
                break;
        }
    }

    /**
     * 确认安量服务
     */
    private void doStatus110(String confirmData, String partnerData) {

        if (CheckHelper.getInstance().checkEmptyParams(partnerData, DLText.PARAMS.PARTNER_DATA))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        map.put("anliang_confirm_data", confirmData);
        map.put("partner_data", partnerData);
        int netType = ConnectivityHelper.getNetworkType();
        map.put("netType", netType + "");
        String auth = AppKeyEncoder.encode(ParamSigner.sign(map));
        map.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build()
                .anliangConfirm(map, new ResponseCallback<NewPayComfirm>() {
                    @Override
                    public void onFail(String msg, int status) {
                        DLUtils.showToast(mContext, mContext.getString(R.string.dl_net_timeOut));
                    }

                    @Override
                    public void onSuccess(NewPayComfirm response) {
                        doComfirmResult(response);
                    }
                });
    }


    /**
     * Confirms the resource offered by status_107 using its confirm_data and the network type. On
     * success the ad is cached and the meal, tagged with the game list, connects; a rejected reply
     * shows its message.
     */
    private void ensureConnect(String arg) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("confirm_data", arg);
        int netType = ConnectivityHelper.getNetworkType();
        params.put("netType", netType + "");
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.build().NewEnsureConnect(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String msg, int status) {
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                if (response.isSuccess()) {
                    cacheAdData();
                    response.getData().setGame_mark(mGameIdList);
                    connect(mContext, response.getData());
                } else {
                    DLUtils.showToast(mContext, response.getMsg());
                }
            }
        });

    }

    /**
     * Confirms the resource reserved in status_106 together with partner data, with a loading
     * dialog. An empty partner_data throws NullPointerException before any request is sent, so the
     * caller has to pass the value from a successful partner confirm.
     */
    private void ensureConsume(final String consume_data, String partner_data) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("consume_data", consume_data);
        if (!TextUtils.isEmpty(partner_data)) {
            params.put("partner_data", partner_data);
        } else {
            throw new NullPointerException("partner_data is null");
        }
        int netType = ConnectivityHelper.getNetworkType();
        params.put("netType", netType + "");
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(true).build()
                .NewEnsureConsume(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
                    @Override
                    public void onFail(String msg, int status) {
                        DLUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                        if (response.isSuccess()) {
                            response.getData().setGame_mark(mGameIdList);
                            connect(mContext, response.getData());
                        } else {
                            DLUtils.showToast(mContext, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Switches to time-length mode for the status_113 offer. The returned meal is connected as
     * received, without setting game_mark. Status 101 shows the message in a dialog with no
     * action; transport failures show the timeout text.
     */
    private void enterTimeLensMode(String consumeData, String partnerData) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("consume_data", consumeData);
        params.put("partner_data", partnerData);
        int netType = ConnectivityHelper.getNetworkType();
        params.put("netType", netType + "");
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build()
                .NewEnterTimeLenMode(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
                    @Override
                    public void onFail(String msg, int status) {
                        DLUtils.showToast(mContext, mContext.getString(R.string.dl_net_timeOut));
                    }

                    @Override
                    public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                        if (response.isSuccess()) {
                            connect(mContext, response.getData());
                        } else {
                            int status = response.getStatus();
                            if (status == 101) {
                                HintDialog dialog = new HintDialog(mContext);
                                dialog.setContent(response.getMsg());
                                dialog.setListener(new HintDialog.HintDialogListener() {
                                    @Override
                                    public void onClick(int which) {
                                    }
                                });
                                dialog.show();
                            } else
                                DLUtils.showToast(mContext, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 生成相对应的提示消息
     */
    private String getHintMsg(NewConnect result) {
        String hintMsg;
        NewConnect.mould_data mould_data = result.mouldDataToBean();
        if (mould_data != null) {
            String mould = mould_data.getMould();
            // getMould() and, for timeslot_mould, getTime_slot_data() are used without null
            // checks, so the server has to send them with the mould.
            if (mould.equals("timeslot_mould")) {
                SpUtils.put(mContext, "timeslotintag", "1");
                NewConnect.mould_data.TimeSlotDataBean timeSlotData = mould_data.getTime_slot_data();
                String endTime = timeSlotData.getEnd_time();
                String startTime = timeSlotData.getStart_time();
                String price = timeSlotData.getPrice();
                hintMsg = DLUtils.getTimeSlotDataTemplate(mContext, startTime, endTime, Integer.parseInt(price.trim()));//价格
            } else {
                SpUtils.put(mContext, "timeslotintag", "0");
                String notvip_price = mould_data.getNotvip_price();
                String vip_price = mould_data.getVip_price();
                if (TextUtils.isEmpty(notvip_price) || TextUtils.isEmpty(vip_price)) {
                    hintMsg = result.getMsg();
                } else {
                    hintMsg = DLUtils.getTemplate(mContext, mould,
                            Integer.parseInt(notvip_price.trim()),
                            Integer.parseInt(vip_price.trim()));

                }

            }
        } else {
            // Without mould data the server text (empty when missing) is used, with the word 云豆
            // replaced by the currency name stored under key_sdk_payment_currency. "timeslotintag"
            // is left as it was in this case.
            hintMsg = result.getMsg() == null ? "" : result.getMsg();
            if (hintMsg.contains("云豆")) {
                String currency = SPController.getInstance().getString("key_sdk_payment_currency", "");
                hintMsg = hintMsg.replace("云豆", currency);
            }
        }
        return hintMsg;
    }

    /**
     * Not a cached singleton. Each call builds a new service with fresh dialogs, counters,
     * callback and service fields, and only the static uid, product code and token carry over, so
     * the setters have to be chained on the returned object before connect().
     */
    public static ConnectService getInstance(Context ctx) {
        instance = new ConnectService(ctx);
        return instance;
    }

    /**
     * 获得权限
     */
    private void getServiceAuthority() {
        String uname = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        if (CheckHelper.getInstance().checkEmptyParams(uname, DLText.PARAMS.UNAME))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("op_type", "judge_userAstrict");
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("product_code", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass);
        builder.thisShowLoading(false).build()
                .getServiceAuthority(params, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onFail(String msg, int status) {
                        stopLoading();
                        DLUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onSuccess(NewSimpleResult response) {
                        if (response.isSuccess()) {
                            checkUserPhone();
                        } else {
                            stopLoading();
                            int status = response.getStatus();
                            if ((status == 102
                                    || status == 103)) {
                                showNoAuthorityDialog(response.getMsg());
                            } else if (status == 104) {
                                OneBtnDialog.show(mContext, response.getMsg(),
                                        mContext.getString(R.string.dl_i_know));
                            } else {
                                DLUtils.showToast(mContext, response.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 获得可用机房列表
     */
    private void getUsableIdcList() {
        // With IDC testing off, the connect request is sent at once. Otherwise UsableIdcManager
        // reports progress by action: 2 while testing, 3 when the result is ready, and 4 when a
        // manual speed test is needed.
        if (!UserStateUtils.isIdcTestEnabled()) {
            connectServer(null);
        } else {
            UsableIdcManager.getInstance().requestUsableIdc(mContext, new UsableIdcManager.UsableIdcCallback() {

                private long firstTime = 0;
                // The callback keeps its own uncancelable loading dialog, separate from
                // mLoadingDlg, for the length of the test.
                private LoadingDialog loadingDialog;

                @Override
                public void onResult(int action, int result, List<UsableIdc> ipList) {
                    if (action == 3) {
                        // An empty or null list triggers one automatic re-test. Once the counter
                        // reaches TestNetErrTestCount the list is uploaded even if empty. Example:
                        // first empty result, count 0 < 1, so it becomes 1 and toReTestNetUI runs;
                        // a second empty result is uploaded.
                        if ((ipList != null && ipList.size() != 0)
                                || mTestNetErrAutoTestCount >= TestNetErrTestCount) {
                            firstTime = 0;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            uploadUsableIdcList(ipList);
                        } else {
                            mTestNetErrAutoTestCount++;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // 通过方法名调用，toReTestNetUI 不能改名
                            LooperUtil.call(ConnectService.this, "toReTestNetUI");
                        }
                    } else if (action == 2) {
                        if (firstTime == 0) {
                            firstTime = System.currentTimeMillis();
                        }
                        // mLoadingDlg is closed so that only the speed-test dialog is on screen
                        // while testing.
                        stopLoading();
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(mContext);
                        }
                        loadingDialog.setCancelable(false);
                        if (!loadingDialog.isShowing())
                            loadingDialog.show(mContext.getString(R.string.dl_testing_selectIdc));
                    } else if (action == 4) {
                        stopLoading();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Action 4 closes both loading dialogs and asks the user to run a speed
                        // test; button 2 of that dialog calls toReTestNetUI.
                        showNeedTestNetDialog(mContext.getString(R.string.dl_netQuestion_needTestNet));
                    }
                }
            });
        }
    }

    /**
     * 绑定手机
     */
    private void hintBindPhone() {
        // Created once and reused; its text is set again on every call.
        if (mOneBtnDialog == null) {
            mOneBtnDialog = new OneBtnDialog(mContext);
        }
        mOneBtnDialog.setHint(mContext.getString(R.string.dl_tip_bindPhone));
        mOneBtnDialog.setOkBtnName(mContext.getString(R.string.dl_i_know));
        mOneBtnDialog.show();
    }

    /**
     * 进行排队
     */
    private void joinQue(final String que_data) {
        //附带当前用户的会员标识
        String cqueData = que_data + "&vip=" + UserStateUtils.getVip();
        // Joins the queue with the data from the status_105 or doComfirmResult dialog. On success
        // the ad is cached, the product code is saved under Wait_ProductCode and NewWaitActivity
        // opens at the returned order. Status 103 opens cancelBeforQue, which offers to cancel the
        // existing queue and restart connect().
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("cque_data", cqueData);
        params.put("game_mark", mGameIdList + "");
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(true).build().NewjoinQue(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.QueDataBean>>() {
            @Override
            public void onFail(String msg, int status) {
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.QueDataBean> response) {
                if (response.isSuccess()) {
                    cacheAdData();
                    SpUtils.put(mContext, "Wait_ProductCode", mProductCode);
                    NewWaitActivity.start(mContext, serviceName, serviceCode, response.getData().getOrder() + "");
                } else {
                    int status = response.getStatus();
                    if (status == 103)
                        cancelBeforQue();
                    else
                        DLUtils.showToast(mContext, response.getMsg());
                }
            }
        });
    }

    /**
     * Manual speed test used by status_108 when IDC testing is off. Results arrive one at a time.
     * The listener keeps the lowest parsed delay, and when the count reaches the list size it
     * caches all results (only if some server gave a delay) and passes the fastest to changeIdc.
     * Example: delays "40", "", "25" give minDelay 40, then 25, so the third server is chosen.
     */
    private void reTestNetDelay(List<TestServerInfo> serverList) {
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCancelable(false);
        loadingDialog.show(mContext.getString(R.string.dl_testing_selectIdc));
        if (mTestNetDelay == null) {
            mTestNetDelay = new NetDelayTester();
        }
        // total is captured before testing, so completion is detected by counting results, not by
        // the order in which replies arrive.
        final int total = serverList.size();
        mTestNetDelay.setListener(new NetDelayTester.NetDelayListener() {

            List<TestServerInfo> list = new ArrayList<>();  //测试结果列表
            TestServerInfo server; //存储最快机房
            // Starts at 100000, so any parsed delay below it replaces it. A result with an empty
            // delay is listed but never chosen.
            int minDelay = 100000;//存储最小延迟

            @Override
            public void onDelayTested(TestServerInfo testServer) {
                list.add(testServer);
                if (!TextUtils.isEmpty(testServer.getDelay())) {
                    int ping = Integer.parseInt(testServer.getDelay());
                    if (ping < minDelay) {
                        minDelay = ping;
                        server = testServer;
                    }
                }
                //测试完成
                if (list.size() == total) {
                    TestDelayServerData serverData = new TestDelayServerData();
                    serverData.setData(list);
                    if (server != null) { //如果有可用机房
                        AdCacheUtil.saveServerData(serverData); //缓存测速结果
                    }
                    changeIdc(server, loadingDialog);
                }
            }
        });
        mTestNetDelay.startTest(serverList);
    }

    /**
     * 上传最流畅的机房给后台
     */
    private void selectExcellentIdc(String idcId) {

        changeIdc(idcId, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String msg, int status) {
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(NewSimpleResult response) {
                if (response.isSuccess())
                    connectServer(null, "1"); //通知后台客户同意连接最流畅的机房
                else {
                    stopLoading();
                    DLUtils.showToast(mContext, response.getMsg());
                }
            }
        });
    }

    /**
     * 需要测速对话框
     */
    private void showNeedTestNetDialog(String msg) {
        // Button 2 carries the retest label and clears the IDC caches through toReTestNetUI;
        // cancel does nothing.
        HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_retest_netDelay));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    toReTestNetUI();
                }
            }
        });
        dialog.show();
    }

    /**
     * 无权限 用户对话框
     */
    private void showNoAuthorityDialog(String msg) {
        // Button 2 of this dialog hands the user to charging through the common callback.
        HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2)
                    toCharge();
            }
        });
        dialog.show();

    }

    /**
     * 超时对话框
     */
    private void showTimeOutDialog() {
        // Shown when a countdown dialog reports button value 3 to its listener.
        OneBtnDialog.show(mContext, mContext.getString(R.string.dl_wait_user_notClick_timeout));
    }

    // status 113:是否进入时长模式
    private void status_113(String msg, final String cData) {
        // Offers time-length mode. Button 2 runs the partner confirm and then enterTimeLensMode
        // with this c_data. Button 1 saves the remaining countdown and retries connectServer with
        // time_slot_in "false", unless showOverNightHint is set, in which case it only closes.
        // Value 3 shows the timeout dialog.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setCountDownEnabled(true);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                // 安量 选择 购买时长
                if (which == 2) {
                    wifiPartnerConsumeConfirmApi(new DLPcCallBack.ConsumeConfirmCallback() {
                        @Override
                        public void onResult(boolean isSucc, Object data) {
                            if (isSucc) {
                                NewPartnerConsumeConfirmResponse partnerGetResult = (NewPartnerConsumeConfirmResponse) data;
                                if (partnerGetResult.getData() != null) {
                                    enterTimeLensMode(cData, partnerGetResult.getData().getPartner_data());
                                }
                            } else {
                                if (data != null)
                                    DLUtils.showToast(mContext, (String) data);
                            }
                        }
                    });
                }
                //连接云游戏
                else if (which == 1) {
                    if (showOverNightHint) { //限制购买跨夜版
                        dialog.dismiss();
                    } else {
                        // The saved countdown lets the next status_106 dialog resume from this
                        // point instead of starting its full countdown.
                        mTimeCount = dialog.getCountDownTime();
                        connectServer("false");
                    }
                } else if (which == 3) {
                    showTimeOutDialog();
                }
            }
        });
        dialog.show();
    }

    // status 115:询问是否跳到选择机房页面。
    private void status_115(final String cData, String resultMsg) {
        // Asks to switch server. Button 2 opens TestServerListActivity; button 1 does nothing.
        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(resultMsg);
        mHintDlg.setTag(cData);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1:
                        break;
                    case 2:
                        Intent intent = new Intent(mContext, TestServerListActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        mHintDlg.show();
    }

    /**
     * Zero meals asks the user to buy a plan, one meal connects directly, and more than one opens
     * the meal chooser, whose pick returns through onItemClicked. The chooser is created once per
     * instance, so it keeps the service name set before the first multi-meal reply. Meals on this
     * path are connected without setting game_mark.
     */
    private void status_100(NewConnect.DataBean data) {
        if (data == null || data.getSer_data() == null) {
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
            return;
        }
        List<NewConnect.Meal> list = data.getSer_data();
        if (list.size() == 0) {
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_please_buy_meal));
        } else if (list.size() == 1) {
            connect(mContext, list.get(0));// 直接连接
        } else {
            if (mMealChooseDlg == null) {
                mMealChooseDlg = new MealChooseDialog(mContext);
                mMealChooseDlg.setListener(this);
                mMealChooseDlg.setServiceName(serviceName);
            }
            mMealChooseDlg.setMeals(list);
            mMealChooseDlg.show();
        }
    }

    /**
     * The server has queued the user already: the product code is saved and the wait screen opens
     * at the given order. Missing queue data does nothing.
     */
    private void status_103(NewConnect result) {
        if (result.getData().getQue_data() == null)
            return;
        int order = result.getData().getQue_data().getOrder();
        SpUtils.put(mContext, "Wait_ProductCode", mProductCode);
        NewWaitActivity.start(mContext, serviceName, serviceCode, order + "");
    }

    /**
     * Offers to join the queue; cque_data travels through the dialog tag to joinQue on button 2.
     */
    private void status_105(final String cqueData, String msg) {
        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(msg);
        mHintDlg.setTag(cqueData);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    String arg = (String) mHintDlg.getTag();
                    joinQue(arg);
                }
            }
        });
        mHintDlg.show();
    }

    /**
     * A resource is reserved, so an uncancelable countdown dialog is shown. Button 2 runs the
     * partner confirm, then ensureConsume. Button 1 releases the resource through cancelService.
     * Value 3 shows the timeout dialog. mTimeCount is cleared on any click, so a later dialog
     * starts its countdown fresh.
     */
    private void status_106(final String confirm_data, String msg) {

        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(msg);
        mHintDlg.setTag(confirm_data);
        mHintDlg.setCancelable(false);
        mHintDlg.setCountDownEnabled(true);
        // Resumes the countdown saved by status_113; 0 keeps the dialog's default time.
        if (mTimeCount != 0)
            mHintDlg.setCountDownTime(mTimeCount);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                mTimeCount = 0;
                String arg = (String) mHintDlg.getTag();
                if (which == 2) {
                    wifiPartnerConsumeConfirmApi(new DLPcCallBack.ConsumeConfirmCallback() {
                        @Override
                        public void onResult(boolean isSucc, Object data) {
                            if (isSucc) {
                                NewPartnerConsumeConfirmResponse partnerGetResult = (NewPartnerConsumeConfirmResponse) data;
                                // getData() needs no null check here, because
                                // wifiPartnerConsumeConfirmApi reports success only when data is
                                // non-null. The confirm data is read again from the shared
                                // dialog's tag at response time.
                                ensureConsume((String) mHintDlg.getTag(), partnerGetResult.getData().getPartner_data());
                            } else {
                                if (data != null)
                                    DLUtils.showToast(mContext, (String) data);
                            }
                        }
                    });
                } else if (which == 1) {
                    cancelService(arg);
                } else if (which == 3) {
                    showTimeOutDialog();
                }
            }
        });
        mHintDlg.show();
    }

    /**
     * Offers a resource outside the usable IDCs. Button 2 confirms through ensureConnect, button 1
     * releases it through cancelServer with the same tag, and value 3 shows the timeout dialog.
     */
    private void status_107(final String confirm_data, String msg) {
        //询问用户是否使用不在可用机房的资源
        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(msg);
        mHintDlg.setTag(confirm_data);
        mHintDlg.setCountDownEnabled(true);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    String arg = (String) mHintDlg.getTag();
                    ensureConnect(arg);
                } else if (which == 3) {
                    showTimeOutDialog();
                } else if (which == 1) { //取消连接资源
                    String cData = (String) mHintDlg.getTag();
                    cancelServer(cData);
                }
            }
        });
        mHintDlg.show();
    }

    /**
     * The server wants a speed test. With IDC testing enabled, its list is handed to
     * UsableIdcManager as forced test data and the normal getUsableIdcList flow runs. Otherwise
     * reTestNetDelay measures the list here. A null list shows a server error.
     */
    private void status_108(List<TestServerInfo> idc_data, String msg) {
        if (idc_data == null) {
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
        } else {
            if (UserStateUtils.isIdcTestEnabled()) {
                TestDelayServerData res = new TestDelayServerData();
                res.setData(idc_data);
                UsableIdcManager.getInstance().setForceTest(true);
                UsableIdcManager.getInstance().setTestDelayData(res);
                getUsableIdcList();
            } else {
                reTestNetDelay(idc_data);
            }
        }
    }

    private void status_109(String msg) {
        // 没有认证需要充值，点击充值，执行充值功能
        HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2)
                    toCharge();
            }
        });
        dialog.show();
    }

    /**
     * Offers running time-length mode to a user without it. Button 2 runs the partner confirm and
     * then doStatus110 with this confirm data; every other button does nothing.
     */
    private void status_110(final String confirm_data, String msg) { // 非时长用户运行时长询问
        HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    wifiPartnerConsumeConfirmApi(new DLPcCallBack.ConsumeConfirmCallback() {
                        @Override
                        public void onResult(boolean isSucc, Object data) {
                            if (isSucc) {
                                NewPartnerConsumeConfirmResponse partnerGetResult = (NewPartnerConsumeConfirmResponse) data;
                                // Safe to read getData() directly, because the confirm callback
                                // reports success only with non-null data.
                                doStatus110(confirm_data, partnerGetResult.getData().getPartner_data());

                            } else {
                                if (data != null)
                                    DLUtils.showToast(mContext, (String) data);
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Both statuses show the message, but only status 112's button 2 leads to charging; status
     * 111's dialog has no action.
     */
    private void status_111or112(final int status, String msg) {
        HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    if (status != 111)
                        toCharge();
                }
            }
        });
        dialog.show();
    }

    // 充值时长询问
    private void status_114(String msg, final String cData) {
        // Button 2 switches to time-length mode through anliangToTimeLenMode. Any other button
        // value, 1 or 3 alike, retries connectServer with time_slot_in "false", unless
        // showOverNightHint is set, in which case it only closes the dialog.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(msg);
        dialog.setCountDownEnabled(true);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                // 安量 选择 购买时长
                if (which == 2) {
                    anliangToTimeLenMode(cData);
                }
                //连接云游戏
                else {
                    if (showOverNightHint) { //限制购买跨夜版
                        dialog.dismiss();
                    } else {
                        connectServer("false");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 清除机房缓存并重新测速
     */
    private void toReTestNetUI() {
        // Both cached IDC lists are removed before the new request, so getUsableIdcList does not
        // read stale results. getUsableIdcList also reaches this method by name through
        // LooperUtil.
        AdCacheUtil.remove("UserIpList_Key");
        AdCacheUtil.remove("UsableIdc_Key");
        UsableIdcManager.getInstance().setForceTest(true);
        getUsableIdcList();
    }

    /**
     * 上传最流畅的机房id给后台
     */
    private void uploadUsableIdcList(final List<UsableIdc> idc) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        // Loading is shown again here because the speed-test path dismissed mLoadingDlg.
        startLoading();
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        Gson gson = new Gson();
        String ip_list = gson.toJson(idc);
        params.put("idc_list", ip_list);
        params.put("productCode", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass);
        builder.thisShowLoading(false).build().NewUploadUsableIdcList(params, new ResponseCallback<NewUsableIdc>() {
            @Override
            public void onFail(String msg, int status) {
                stopLoading();
                DLUtils.showToast(mContext, msg);
            }

            @Override
            public void onSuccess(final NewUsableIdc response) {
                if (response.isSuccess()) {
                    if (response.getStatus() == 100) {
                        UsableIdcManager.getInstance().setForceTest(false);
                        connectServer(null);
                    } else if (response.getStatus() == 102) {
                        stopLoading();
                        if (response.getData() == null) {
                            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
                        } else {
                            UsableIdcManager.getInstance().setForceTest(false);
                            HintDialog dialog = new HintDialog(mContext);
                            dialog.setContent(response.getMsg());
                            dialog.setListener(new HintDialog.HintDialogListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 2) { //连接最近资源
                                        connectServer(null, "2");
                                    } else if (which == 1) { //连接最流畅的资源
                                        selectExcellentIdc(response.getData().getId());
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } else if (response.getStatus() == 105) {
                        // With testing turned off, later getUsableIdcList and status_108 calls
                        // take their non-testing branches.
                        UserStateUtils.setIdcTestEnabled(false);
                        connectServer(null);
                    } else if (response.getStatus() == 106) {
                        stopLoading();
                        HintDialog dialog = new HintDialog(mContext);
                        dialog.setContent(response.getMsg());
                        String rightOption = mContext.getString(R.string.dl_retest_netDelay);
                        dialog.setButtonText(mContext.getString(R.string.dl_cancel), rightOption);
                        dialog.setListener(new HintDialog.HintDialogListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 2) {
                                    //重进测速界面后，开始按上次退出界面时的自动测速次数计数
                                    toReTestNetUI();
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        stopLoading();
                        if (response == null || response.getMsg() == null) return;
                        DLUtils.showToast(mContext, response.getMsg());
                    }
                }
            }
        });

    }

    /**
     * First server step after the update check in connect(). It checks the partner account (uid,
     * product code, SDK token, channel, optional sign token). Both callbacks are told of any
     * failure: 221 with the timeout text on a transport error, 210 with the server message, or 220
     * with the busy text when the server rejects it.
     */
    private void wifiPartnerConsumApi(final Context context, final DLPcCallBack.ConsumeConfirmCallback callback) {
        Map<String, String> params = new HashMap<>();
        // If the account or product code is empty both callbacks are told of the failure at once,
        // so connect() stops its loading dialog and never reaches getServiceAuthority.
        boolean isEmpty = CheckHelper.getInstance().checkEmptyParams(mUid, DLText.PARAMS.UNAME);
        boolean isProductEmpty = CheckHelper.getInstance().checkEmptyParams(mProductCode, DLText.PARAMS.PRODUCT_CODE);
        if (isEmpty || isProductEmpty) {
            String msg = isEmpty ? DLText.PARAMS.UNAME : DLText.PARAMS.PRODUCT_CODE;
            callback.onResult(false, msg);
            if (mConnectCallBack != null)
                mConnectCallBack.onResult(false, 270, msg);
            return;
        }

        // An empty token sends handshake "0" and no sign_token; connect(Context, Meal) sets the
        // stream's handshake in the same way.
        if (TextUtils.isEmpty(mToken)) {
            params.put("handshake", "0");
        } else {
            params.put("handshake", "1");
            params.put("sign_token", mToken);
        }
        params.put("account", mUid);
        params.put("token", SdkHelper.getToken(context));
        params.put("channel_code", SdkHelper.getChannelCode(context) + "");
        params.put("product_code", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass);
        builder.thisShowLoading(false).build()
                .partnerConsumeApi(params, new ResponseCallback<NewSimpleResult>() {
                    @Override
                    public void onFail(String msg, int status) {
                        callback.onResult(false, msg);
                        if (mConnectCallBack != null) {
                            String timeOut = context.getResources().getString(R.string.dl_net_timeOut);
                            mConnectCallBack.onResult(false, 221, timeOut);
                        }
                    }

                    @Override
                    public void onSuccess(NewSimpleResult response) {
                        if (response.isSuccess()) {
                            callback.onResult(true, response);
                        } else {
                            callback.onResult(false, response.getMsg());
                            if (!TextUtils.isEmpty(response.getMsg())) {
                                String msg = response.getMsg();
                                mConnectCallBack.onResult(false, 210, msg);
                            } else {
                                String err = context.getResources().getString(R.string.dl_server_busy);
                                mConnectCallBack.onResult(false, 220, err);
                            }
                        }
                    }
                });
    }

    /**
     * Used by the 106, 110 and 113 dialogs before they confirm. time_slot_in is the timeslotintag
     * value that getHintMsg stored for the latest reply. Success is reported only with non-null
     * data, so callers may read getData() directly. An empty uid returns without calling the
     * callback.
     */
    private void wifiPartnerConsumeConfirmApi(final DLPcCallBack.ConsumeConfirmCallback callback) {
        boolean isEmpty = CheckHelper.getInstance().checkEmptyParams(mUid, DLText.PARAMS.UNAME);
        if (isEmpty)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("account", mUid);
        params.put("token", SdkHelper.getToken(mContext));
        params.put("channel_code", SdkHelper.getChannelCode(mContext) + "");
        if (TextUtils.isEmpty(mToken)) {
            params.put("handshake", "0");
        } else {
            params.put("handshake", "1");
            params.put("sign_token", mToken);
        }
        String tag = (String) SpUtils.get(mContext, "timeslotintag", "");
        params.put("time_slot_in", tag);
        params.put("product_code", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        DLHttpUtils.Builder builder = new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass);
        builder.thisShowLoading(true).build()
                .NewPartnerConsumeConfirmApi(params
                        , new ResponseCallback<NewPartnerConsumeConfirmResponse>() {
                            @Override
                            public void onFail(String msg, int status) {
                                callback.onResult(false, msg);
                            }

                            @Override
                            public void onSuccess(NewPartnerConsumeConfirmResponse response) {
                                if (!response.isSuccess() || response.getData() == null) {
                                    // A rejected reply passes the server message on, or the busy
                                    // text when that message is empty, so callers always get a
                                    // displayable string.
                                    String err = !TextUtils.isEmpty(response.getMsg()) ? response.getMsg() : mContext.getResources().getString(R.string.dl_server_busy);

                                    callback.onResult(false, err);
                                } else {
                                    callback.onResult(true, response);
                                }
                            }
                        });
    }

    /**
     * 启动连接服务器
     */
    public void connect() {
        // Public entry point. With no network, loading stops and a toast appears. Visitors are
        // sent to login. Otherwise the chain is checkUpdate, wifiPartnerConsumApi,
        // getServiceAuthority, checkUserPhone, getUsableIdcList and uploadUsableIdcList, then
        // connectServer and doConnectResult.
        boolean isNetworkAvailable = NetworkCheckUtil.isNetworkAvailable(mContext);
        if (!isNetworkAvailable) {
            stopLoading();
            String str = mContext.getString(R.string.dl_no_net);
            DLUtils.showToast(mContext, str);
            return;
        }
        // 游客模式下，提示登录
        if ("visitor".equals(UserStateUtils.getUserType())) {
            if (DLConfig.getInstance().isDebugLog())
                Log.e("cz_tag", "[connectService]提示登录");
            DLUtils.toLogin(mContext);
            return;
        }
        // Loading stays up across the asynchronous steps until one of them fails or
        // doConnectResult stops it.
        startLoading();

        checkUpdate(new DLPcCallBack.UpdateCallBack() {
            @Override
            public void onResult(boolean isForce, String msg) {
                if (isForce) { //强制升级
                    stopLoading();
                    // Code 300 on the common callback carries the forced-update message to the
                    // host app, and the connect chain ends here.
                    DLConfig.Helper.getInstance().getCommonCallBack().onResult(300, msg);
                } else {
                    wifiPartnerConsumApi(mContext, new DLPcCallBack.ConsumeConfirmCallback() {
                        @Override
                        public void onResult(boolean isSucc, Object data) {
                            if (isSucc) {
                                getServiceAuthority();
                            } else {
                                stopLoading();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemClicked(NewConnect.Meal mealInfo) {
        // A meal picked in the chooser from status_100 connects as picked, without setting
        // game_mark.
        connect(mContext, mealInfo);
    }

    /**
     * The setters return this so they can be chained on the object from getInstance before
     * connect().
     */
    public ConnectService setConnectService(DLPcCallBack.ConnectServiceCallBack connectCallBack) {
        mConnectCallBack = connectCallBack;
        return this;
    }

    public ConnectService setGameMarkList(String markList) {
        mGameIdList = markList;
        return this;
    }

    /**
     * Writes a static field, so the value applies to every instance and to the static
     * connect(Context, Meal).
     */
    public ConnectService setProductCode(String productCode) {
        mProductCode = productCode;
        return this;
    }

    public ConnectService setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
        return this;
    }

    public ConnectService setServiceName(String serviceName) {
        this.serviceName = serviceName;
        // A new service starts without the countdown saved by an earlier status_113 dialog.
        this.mTimeCount = 0;
        return this;
    }

    public ConnectService setToken(String token) {
        mToken = token;
        return this;
    }

    public ConnectService setUid(String uid) {
        mUid = uid;
        return this;
    }

    public void setmServiceInfoAd(ServiceInfoAd mServiceInfoAd) {
        this.mServiceInfoAd = mServiceInfoAd;
    }

    public ConnectService showOverNightHint(boolean showOverNightHint) {
        this.showOverNightHint = showOverNightHint;
        return this;
    }

    /**
     * The dialog is shown only when it is not already visible and DLPcProviderApi allows loading,
     * so repeated calls do not stack dialogs.
     */
    public ConnectService startLoading() {
        if (mLoadingDlg == null)
            mLoadingDlg = new LoadingDialog(mContext);
        if (!mLoadingDlg.isShowing() && DLPcProviderApi.getInstance().isShowLoading())
            mLoadingDlg.show();
        return this;
    }

    public void stopLoading() {
        if (mLoadingDlg != null && mLoadingDlg.isShowing())
            mLoadingDlg.dismiss();
    }

    /**
     * Code 100 on the common callback asks the host app to start charging; nothing happens when no
     * common callback is set.
     */
    public void toCharge() {
        if (DLConfig.Helper.getInstance().getCommonCallBack() != null) {
            DLConfig.Helper.getInstance().getCommonCallBack().onResult(100, "连接过程中提示用户充值");
        }
    }

}
