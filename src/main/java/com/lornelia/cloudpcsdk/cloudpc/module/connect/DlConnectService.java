/*
 * Runs the cloud PC connection flow as a chain of HTTP requests that ends in GameStreamActivity.
 * connect() checks network and user type, then getServiceAuthority, checkUserPhone and
 * getUsableIdcList run in turn. After that, connectServer requests a connection and
 * doConnectResult routes each reply status to a dialog. Dialog choices send follow-up requests
 * whose successful replies reach the static connect(Context, Meal), which fills a GStreamApp and
 * starts the stream. Callers take an instance from getInstance, call the chained setters, then
 * connect(); product code, uid and token are static and shared by all instances.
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
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLText;
import com.lornelia.cloudpcsdk.cloudpc.bean.Cdata;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPayComfirm;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoAd;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectBaseResponse;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectResponseCallBack;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.ResponseCallback;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppInfoUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.NetDelayTester;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UrlConstants;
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

/**
 * Implements MealChooseDialog.MealItemListener so the meal chooser opened by status_100 hands the
 * picked meal back through onItemClicked.
 */
@Keep
public class DlConnectService implements MealChooseDialog.MealItemListener {
    private static DlConnectService instance;
    /**
     * The context passed to getInstance; every dialog, toast, preference read and activity start
     * in this class uses it.
     */
    private Context mContext;
    private OneBtnDialog mOneBtnDialog;
    private DLPcCallBack.ConnectServiceCallBack mConnectCallBack;
    /**
     * Shared by cancelBeforQue and by status_105, 106, 107 and 115. Each sets its own text, tag
     * and listener before show(), and the listeners read their payload back from the tag at click
     * time, so the latest setup is the one in effect.
     */
    private HintDialog mHintDlg;
    private LoadingDialog mLoadingDlg;
    private ServiceInfoAd mServiceInfoAd;
    /**
     * serviceName and serviceCode are handed to NewWaitActivity when a queue starts; serviceName
     * also titles the meal chooser.
     */
    private String serviceName;
    private String serviceCode;
    /**
     * Static because the static connect(Context, Meal) reads it; setProductCode on any instance
     * changes it for all of them.
     */
    private static String mProductCode;
    private String mGameIdList;
    /**
     * Built on the first reply with several meals, then only refilled with new meals.
     */
    private MealChooseDialog mMealChooseDlg;
    private boolean showOverNightHint;
    private Object serviceAuthority;
    /**
     * Created by the first reTestNetDelay call and reused; each run replaces its listener.
     */
    private NetDelayTester mTestNetDelay;
    /**
     * How many automatic retests getUsableIdcList runs after an empty test result before it
     * uploads whatever it got.
     */
    private static final int TestNetErrTestCount = 1;
    /**
     * Counts those automatic retests. Only the constructor sets it to zero, so a fresh instance
     * from getInstance gets a fresh allowance, while toReTestNetUI leaves it as it is.
     */
    private int mTestNetErrAutoTestCount = 0;
    private int mTestNetErrUserTestCount = 0;
    /**
     * mUid and mToken are static so the static connect can read them: it sends mUid as the account
     * and turns the handshake on only when mToken is non-empty.
     */
    private static String mUid;
    private static String mToken;
    /**
     * Countdown value left over when the user picks which 1 in the status_113 dialog, from which
     * the status_106 dialog resumes. It is reset to 0 by setServiceName and by any click in the
     * status_106 dialog.
     */
    private int mTimeCount;

    /**
     * Both counters start at zero, and both shared dialogs are bound to the given context, so they
     * appear over whatever that context is.
     */
    private DlConnectService(Context context) {
        mTestNetErrAutoTestCount = 0;
        mTestNetErrUserTestCount = 0;
        this.mContext = context;
        mHintDlg = new HintDialog(mContext);
        mLoadingDlg = new LoadingDialog(mContext);
    }

    private void anliangToTimeLenMode(final String consume_data) {
        // Answers which 2 in the status_114 dialog. A successful reply goes straight to the static
        // connect with mGameIdList as the game mark. Status 101 offers toCharge on which 2, other
        // statuses toast the message, and a failed request shows nothing.
        Map<String, String> params = new HashMap<>();
        params.put("cid", consume_data);
        params.put("switch_type", "1");
        params.put("netType", "" + ConnectivityHelper.getNetworkType());
        // auth is computed from the map as filled so far and then added last. Every request in
        // this class follows this order, so a parameter put after auth would be sent without being
        // part of that computation.
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().NewSwitchStatus(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String error, int statusCode) {
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> result) {
                if (result.isSuccess()) {
                    result.getData().setGame_mark(mGameIdList);
                    connect(mContext, result.getData());
                } else if (result.getStatus() == 101) {
                    HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.setContent(result.getMsg());
                    hintDialog.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 2) {
                                toCharge();
                            }
                        }
                    });
                    hintDialog.show();
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }
        });
    }

    private void cacheAdData() {
        // Both ad keys are written together or removed together, so the static connect never reads
        // a click URL and an image URL from different ads. A missing ad or either missing URL
        // clears both keys.
        if (mServiceInfoAd == null || mServiceInfoAd.getPic_url() == null || mServiceInfoAd.getClick_url() == null) {
            AdCacheUtil.remove("Ad_Url_Key");
            AdCacheUtil.remove("Ad_ImgUrl_Key");
        } else {
            AdCacheUtil.put("Ad_Url_Key", mServiceInfoAd.getClick_url());
            AdCacheUtil.put("Ad_ImgUrl_Key", mServiceInfoAd.getPic_url());
        }
    }

    private void cancelBeforQue() {
        // Shown when joinQue answers 103. The text names the product stored under
        // "Wait_ProductName". Only which 2 calls cancenQue; any other choice leaves the existing
        // queue alone.
        String productName = (String) SpUtils.get(mContext, "Wait_ProductName", "");
        mHintDlg.setContent(String.format(mContext.getString(R.string.dl_hint_cancelQue), productName));
        mHintDlg.setButtonText(mContext.getString(R.string.dl_nocancel_for_wait), mContext.getString(R.string.dl_cancel_que));
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    cancenQue();
                }
            }
        });
        mHintDlg.show();
    }

    private void cancelServer(final String resid) {
        // Called with the status_107 dialog tag on which 1. Neither the reply nor a failure
        // changes state or UI, and the builder is told not to show its loading view.
        Map<String, String> params = new HashMap<>();
        params.put("resourceid", resid);
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(false).build().cancelServer(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String error, int statusCode) {

            }

            @Override
            public void onSuccess(NewSimpleResult result) {
                onCancelServerResult(result);
            }

            public void onCancelServerResult(NewSimpleResult result) {

            }

        });
    }

    private void cancelService(String cque_data) {
        // Called on which 1 in the status_106 dialog with that dialog's tag. The tag must be JSON
        // that Gson can map to Cdata, since Gson throws JsonSyntaxException on text that is not
        // JSON; only its resid is sent. This path calls RetrofitUtil directly, so no loading view
        // or toast is involved, and success is only logged.
        Gson gson = new Gson();
        Cdata cData = gson.fromJson(cque_data, Cdata.class);
        Map<String, String> params = new HashMap<>(2);
        String resid = cData.getResid();
        params.put("resourceid", resid);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        RetrofitUtil.createApi().newCancelServer(params).enqueue(new Callback<NewSimpleResult>() {
            @Override
            public void onResponse(Call<NewSimpleResult> call, Response<NewSimpleResult> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    LogUtil.log("DlConnect", "cancel succ");
                }
            }

            @Override
            public void onFailure(Call<NewSimpleResult> call, Throwable t) {

            }
        });
    }

    private void cancenQue() {
        // Sends the stored phone number as uname. On success the whole flow restarts from
        // connect(), so network, user type, authority and phone are all checked again before a new
        // connection request.
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(false).build().cancelQue(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String error, int statusCode) {

            }

            public void onSuccess(NewSimpleResult result) {
                onCancelQueResult(result);
            }

            public void onCancelQueResult(NewSimpleResult result) {
                if (result.isSuccess()) {
                    DLUtils.showToast(mContext, mContext.getString(R.string.dl_cancel_succ));
                    connect();
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * On success the connect request is sent again without time_slot_in. With a server, the loading
     * dialog passed in is dismissed only once a reply or failure arrives.
     */
    private void changeIdc(TestServerInfo server, final LoadingDialog loadingDialog) {
        // Built before the branch so that the null-server path and a rejected reply show the same
        // no-IDC error.
        final NetErrorDialog errorDialog = new NetErrorDialog(mContext);
        // server is null when reTestNetDelay found no parsable delay below its starting minimum.
        if (server == null) {
            loadingDialog.dismiss();
            errorDialog.showError(NetErrorDialog.TYPE_NO_IDC);
        } else {
            changeIdc(server.getId(), new ResponseCallback<NewSimpleResult>() {
                @Override
                public void onFail(String error, int statusCode) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(NewSimpleResult result) {
                    onChangeIdcResult(result);
                }

                public void onChangeIdcResult(NewSimpleResult result) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (result.isSuccess()) {
                        connectServer(null);
                    } else {
                        errorDialog.showError(NetErrorDialog.TYPE_NO_IDC);
                    }
                }
            });
        }
    }

    private void checkUserPhone() {
        // Third step of the flow, reached once authority passes. It uses mYunApiClass, like
        // getServiceAuthority, while the connection requests use mApiClass. Success moves on to
        // getUsableIdcList; a rejected reply stops loading and asks the user to bind a phone.
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        DLUtils.checkNotNull(phone);
        Map<String, String> params = new HashMap<>(4);
        params.put("username", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("product_code", mProductCode);
        params.put("token", SdkHelper.getToken(mContext));
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).thisShowLoading(false).build().checkMobile(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String error, int statusCode) {
                stopLoading();
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(NewSimpleResult result) {
                onCheckPhoneResult(result);
            }

            public void onCheckPhoneResult(NewSimpleResult result) {
                if (result.isSuccess()) {
                    getUsableIdcList();
                } else {
                    stopLoading();
                    hintBindPhone();
                }
            }
        });
    }

    public static void connect(Context context, NewConnect.Meal meal) {
        // Everything depends on getPcode: "dlflow" builds and launches a stream, an RDP type only
        // logs, and any other code does nothing. Because the method is static, it reads the static
        // product code, uid and token plus the ad cache and preferences, never instance fields.
        if (meal == null) {
            return;
        }
        if (meal == null) {
            return;
        }
        if ("dlflow".equals(meal.getPcode())) {
            GStreamApp gStreamApp = new GStreamApp();
            gStreamApp.setHost(meal.getIp());
            gStreamApp.setControlPort(meal.getCentport());
            gStreamApp.setVideoPort(meal.getVideoport());
            gStreamApp.setAudioPort(meal.getAudioport());
            gStreamApp.setSessionKey(meal.getSession_key());
            gStreamApp.setCid(meal.getCid());
            gStreamApp.setcType(meal.getC_type());
            gStreamApp.setTestNetDelayPort(meal.getSpeed_port());
            gStreamApp.setUserType(meal.getProduct_vip());
            // The ad values are whatever cacheAdData last wrote. ensureConnect, ensureConsume and
            // joinQue call it before reaching here; the other paths get whatever was cached
            // earlier.
            gStreamApp.setAdUrl(AdCacheUtil.get("Ad_Url_Key"));
            gStreamApp.setAdPicUrl(AdCacheUtil.get("Ad_ImgUrl_Key"));
            gStreamApp.setUserName((String) SpUtils.get(context, "UserPhoneNum", ""));
            gStreamApp.setTourists("0");
            gStreamApp.setMousePort(meal.getCursorport());
            // A meal with cursor port 0 falls back to 58005. This port is not part of the
            // connectIsOk check below.
            if (gStreamApp.getMousePort() == 0) {
                gStreamApp.setMousePort(58005);
            }
            gStreamApp.setChannelCode(SdkHelper.getChannelCode(context));
            gStreamApp.setToken(SdkHelper.getToken(context));

            // The handshake is "1", with mToken as the sign token, when setToken gave a non-empty
            // value; otherwise it is "0" with an empty sign token.
            if (!TextUtils.isEmpty(mToken)){
                gStreamApp.setHandShake("1");
                gStreamApp.setSignToken(mToken);
            }else {
                gStreamApp.setHandShake("0");
                gStreamApp.setSignToken("");
            }
            gStreamApp.setProductCode(mProductCode);
            gStreamApp.setAccount(mUid);
            // The app id is the first entry of a comma-separated game mark: "12,34" gives 12 and
            // "56" gives 56. Integer.parseInt throws NumberFormatException on an entry that is not
            // a whole number, such as " 12" or the empty first entry of ",34".
            if (!TextUtils.isEmpty(meal.getGame_mark())) {
                if (meal.getGame_mark().contains(",")) {
                    String[] split = meal.getGame_mark().split(",");
                    if (split.length > 0 && split[0] != null) {
                        gStreamApp.setAppId(Integer.parseInt(split[0]));
                    }
                } else {
                    gStreamApp.setAppId(Integer.parseInt(meal.getGame_mark()));
                }
            }
            // Launching needs a non-empty cid, c_type, ip and session key and non-zero control,
            // video and audio ports; speed port, mouse port and app id are not checked. A failed
            // check only shows a toast, whose text depends on LogUtil.isDebug().
            boolean connectIsOk = meal.getCid() != null && !meal.getCid().equals("") &&
                    meal.getC_type() != null && !meal.getC_type().equals("") &&
                    meal.getIp() != null && !meal.getIp().equals("") &&
                    meal.getCentport() != 0 &&
                    meal.getVideoport() != 0 &&
                    meal.getAudioport() != 0 &&
                    meal.getSession_key() != null && !meal.getSession_key().equals("");

            if (connectIsOk) {
                LogUtil.log("DlConnect", "flow connect ip:" + gStreamApp.getHost() + ",vp:" + gStreamApp.getVideoPort()
                        + ",ap:" + gStreamApp.getAudioPort() + ",cp:" + gStreamApp.getControlPort());
                GameStreamActivity.launchForGameStreamActivity(context, gStreamApp);
                // Closes the queue screen opened by status_103 or joinQue once streaming starts.
                ActivityManager.getInstance().finishActivity("NewWaitActivity");
            } else {
                if (LogUtil.isDebug()){
                    Toast.makeText(context, "连接缺少参数", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "服务器地址异常", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (NewConnect.Meal.typeContainsRdp(meal.getPcode())) {
            // RDP meals are only logged; no screen is opened for them.
            LogUtil.log("DlConnect", "rdp connect name:" + meal.getLogin_name() +
                    ",ip:" + meal.getIp() + ",port:" + meal.getRdpport());
        }
    }

    private void connectServer(String isNew) {
        // Same as the two-argument form, with no isWellRes.
        connectServer(isNew, null);
    }

    private void connectServer(String time_slot_in_start_time, String isWellRes) {
        // Rebuilt if null, then shown through startLoading, which also depends on DLPcApi's
        // loading flag.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        startLoading();
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("token", (String) SpUtils.get(mContext, "UserToken", ""));
        params.put("productcode", mProductCode);
        // isWellRes is "1" after selectExcellentIdc and "2" after which 2 in the upload 102
        // dialog; null or empty leaves it out of the request.
        if (!TextUtils.isEmpty(isWellRes)) {
            params.put("isWellRes", isWellRes);
        }

        params.put("vip", UserStateUtils.getVip());
        params.put("versionNum", "1");
        // time_slot_in is "false" when a status_113 or status_114 dialog asks to reconnect; the
        // other callers pass null, which leaves it out.
        if (!TextUtils.isEmpty(time_slot_in_start_time)) {
            params.put("time_slot_in", time_slot_in_start_time);
        }
        params.put("version_code", "" + AppInfoUtil.getVersionCode(mContext, mContext.getPackageName()));
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        // The builder's own loading is off, and mLoadingDlg, shown above, is the view on screen. A
        // failed request stops it and toasts the error, and every reply goes to doConnectResult.
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(false).build().connect(params, new ResponseCallback<NewConnect>() {
            @Override
            public void onFail(String error, int statusCode) {
                stopLoading();
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(NewConnect result) {
                onConnectResult(result);
            }

            public void onConnectResult(NewConnect result) {
                doConnectResult(result);
            }
        });
    }

    private void doComfirmResult(NewPayComfirm comfirmResult) {
        // Handles the anliangConfirm reply from doStatus110. Status 103 reopens the status_105
        // queue dialog with the reply's cque_data, and 104 connects its ser_data meal with
        // mGameIdList as the game mark. Status 105 toasts the message, while any other status, or
        // a reply missing its data block, does nothing.
        switch (comfirmResult.getStatus()) {
            case 103:
                if (comfirmResult.getData() != null) {
                    status_105(comfirmResult.getData().getCque_data(), comfirmResult.getMsg());
                }
                break;
            case 104:
                if (comfirmResult.getData() != null && comfirmResult.getData().getSer_data() != null) {
                    comfirmResult.getData().getSer_data().setGame_mark(mGameIdList);
                    connect(mContext, comfirmResult.getData().getSer_data());
                }
                break;
            case 105:
                DLUtils.showToast(mContext, comfirmResult.getMsg());
                break;

            default:
                break;
        }
    }

    /**
     * Loading is stopped before any dialog opens. Each status shows its UI first and then reports
     * to mConnectCallBack, which must already be set through setConnectService. A reply without
     * data reports 220, and status 109 reports nothing. Only 100 and 106 (code 200) and 107 (code
     * 242) report success.
     */
    private void doConnectResult(NewConnect connectResult) {
        stopLoading();
        if (connectResult.getData() == null) {
            mConnectCallBack.onResult(false, 220, connectResult.getMsg());
            return;
        }
        // Worked out for every status, not only for those that show it. As a side effect it writes
        // "timeslotintag" whenever the reply has mould data.
        String showMsg = getHintMsg(connectResult);
        switch (connectResult.getStatus()) {
            case 100:
                status_100(connectResult.getData());
                mConnectCallBack.onResult(true, 200, "");
                break;
            case 101:
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 102:
                mConnectCallBack.onResult(false, 230, connectResult.getMsg());
                break;
            case 103:
                status_103(connectResult.getData());
                mConnectCallBack.onResult(false, 240, connectResult.getMsg() == null ? "进入排队" : connectResult.getMsg());
                break;
            case 104:
                DLUtils.showToast(mContext, showMsg);
                mConnectCallBack.onResult(false, 270, showMsg);
                break;
            case 105:
                // getC_data means something different per status. It goes out as cque_data from
                // 105 via joinQue, consume_data from 106 and 113, confirm_data from 107,
                // anliang_confirm_data from 110 and cid from 114; status 115 only stores it as the
                // dialog tag.
                status_105(connectResult.getData().getC_data(), showMsg);
                mConnectCallBack.onResult(false, 241, "排队中");
                break;
            case 106:
                status_106(connectResult.getData().getC_data(), showMsg);
                mConnectCallBack.onResult(true, 200, "");
                break;
            case 107:
                status_107(connectResult.getData().getC_data(), showMsg);
                mConnectCallBack.onResult(true, 242, "排到资源");
                break;
            case 108:
                status_108(connectResult.getData().getIdc_data(), showMsg);
                mConnectCallBack.onResult(false, 250, "需要测速");
                break;
            case 109:
                status_109(showMsg);
                break;
            case 110:
                status_110(connectResult.getData().getC_data(), showMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 111:
                status_111or112(connectResult.getStatus(), showMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 112:
                status_111or112(connectResult.getStatus(), showMsg);
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 113:
                status_113(showMsg, connectResult.getData().getC_data());
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 114:
                status_114(showMsg, connectResult.getData().getC_data());
                mConnectCallBack.onResult(false, 270, "");
                break;
            case 115:
                // Unlike the other statuses, 115 shows the raw message rather than showMsg.
                status_115(connectResult.getData().getC_data(), connectResult.getMsg());
                mConnectCallBack.onResult(false, 260, "服务器无资源");
                break;
            default:
                mConnectCallBack.onResult(false, 270, "");
        }
    }

    private void doStatus110(String consume_data) {
        // Sent after which 2 in the status_110 dialog, with consume_data as anliang_confirm_data.
        // A failed request shows the fixed timeout string instead of the error, and the reply goes
        // to doComfirmResult.
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("anliang_confirm_data", consume_data);
        params.put("netType", "" + ConnectivityHelper.getNetworkType());
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().anliangConfirm(params, new ResponseCallback<NewPayComfirm>() {
            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, mContext.getString(R.string.dl_net_timeOut));
            }

            @Override
            public void onSuccess(NewPayComfirm result) {
                onComfirmResult(result);
            }

            public void onComfirmResult(NewPayComfirm result) {
                doComfirmResult(result);
            }
        });
    }

    private void ensureConnect(String confirm_data) {
        // Sent after which 2 in the status_107 dialog. Success caches the ad, stamps mGameIdList
        // on the meal and connects; otherwise the message is toasted.
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("confirm_data", confirm_data);
        params.put("netType", "" + ConnectivityHelper.getNetworkType());
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().NewEnsureConnect(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> result) {
                if (result.isSuccess()) {
                    cacheAdData();
                    result.getData().setGame_mark(mGameIdList);
                    connect(mContext, result.getData());
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }
        });
    }

    private void ensureConsume(final String consume_data) {
        // Sent after which 2 in the status_106 dialog. It takes the same success path as
        // ensureConnect, after logging both the success flag and the full reply.
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("consume_data", consume_data);
        params.put("netType", "" + ConnectivityHelper.getNetworkType());
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().NewEnsureConsume(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {

            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> result) {
                Log.e(DLConfig.Helper.getInstance().getTAG(), "是否成功：" + result.isSuccess());
                Log.e(DLConfig.Helper.getInstance().getTAG(), "是否成功：" + result.toString());
                if (result.isSuccess()) {
                    cacheAdData();
                    result.getData().setGame_mark(mGameIdList);
                    connect(mContext, result.getData());
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }

        });
    }

    private void enterTimeLensMode(String consume_data) {
        // Sent after which 2 in the status_113 dialog. It shares the reply handling of
        // anliangToTimeLenMode, including toCharge for status 101, but it toasts a failed request;
        // neither method writes the ad cache.
        Map<String, String> params = new HashMap<>();
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        params.put("uname", phone);
        params.put("consume_data", consume_data);
        params.put("netType", "" + ConnectivityHelper.getNetworkType());
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().NewEnterTimeLenMode(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> result) {
                if (result.isSuccess()) {
                    result.getData().setGame_mark(mGameIdList);
                    connect(mContext, result.getData());
                } else if (result.getStatus() == 101) {
                    HintDialog hintDialog = new HintDialog(mContext);
                    hintDialog.setContent(result.getMsg());
                    hintDialog.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onClick(int which) {
                            if (which == 2) {
                                toCharge();
                            }
                        }
                    });
                    hintDialog.show();
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }
        });
    }

    private String getHintMsg(NewConnect connectResult) {
        // Builds the text for the status dialogs from the reply's mould data, falling back to the
        // raw message.
        String hintMsg;
        NewConnect.mould_data mould_data = connectResult.mouldDataToBean();
        if (mould_data != null) {
            String mould = mould_data.getMould();
            // "timeslot_mould" sets "timeslotintag" to "1" and fills the time-slot template with
            // the start time, the end time and the trimmed price, so " 30 " becomes 30. A price
            // that is not a whole number makes Integer.parseInt throw.
            if (mould.equals("timeslot_mould")) {
                SpUtils.put(mContext, "timeslotintag", "1");
                NewConnect.mould_data.TimeSlotDataBean time_slot_data = mould_data.getTime_slot_data();
                String endTime = time_slot_data.getEnd_time();
                String startTime = time_slot_data.getStart_time();
                String price = time_slot_data.getPrice();
                hintMsg = DLUtils.getTimeSlotDataTemplate(mContext, startTime, endTime, Integer.parseInt(price.trim()));
            } else {
                // Any other mould sets the tag to "0" and needs both prices. For example, notvip
                // "20" with vip "15" fills the template for that mould, while an empty vip price
                // falls back to the raw message.
                SpUtils.put(mContext, "timeslotintag", "0");
                String notvip_price = mould_data.getNotvip_price();
                String vip_price = mould_data.getVip_price();
                if (TextUtils.isEmpty(notvip_price) || TextUtils.isEmpty(vip_price)) {
                    hintMsg = connectResult.getMsg();
                } else {
                    hintMsg = DLUtils.getTemplate(mContext, mould, Integer.parseInt(notvip_price.trim()), Integer.parseInt(vip_price.trim()));
                }
            }

        } else {
            // Without mould data the message (empty when missing) is used, with the fixed currency
            // word in it replaced by the currency name stored under "key_sdk_payment_currency",
            // which may be empty.
            hintMsg = connectResult.getMsg() == null ? "" : connectResult.getMsg();
            if (hintMsg.contains("云豆")) {
                String currency = SPController.getInstance().getString("key_sdk_payment_currency", "");
                hintMsg = hintMsg.replace("云豆", currency);
            }

        }

        return hintMsg;
    }

    public static DlConnectService getInstance(Context context) {
        // Not a singleton: each call builds a new instance and overwrites the static field.
        // Callback, service fields, counters and dialogs therefore start over, while the static
        // product code, uid and token keep the values from earlier setter calls.
        instance = new DlConnectService(context);
        return instance;
    }

    private void getUsableIdcList() {
        // Fourth step. When UserStateUtils reports IDC testing off, it goes straight to
        // connectServer. Otherwise UsableIdcManager runs the test and reports progress through
        // action codes: 2 while testing, 3 with the result, and 4 when a retest is needed.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        boolean isTestNet = UserStateUtils.isIdcTestEnabled();
        if (isTestNet) {
            UsableIdcManager.getInstance().requestUsableIdc(mContext, new UsableIdcManager.UsableIdcCallback() {
                private long firstTime = 0;
                private LoadingDialog loadingDialog;

                @Override
                public void onResult(int action, int result, List<UsableIdc> ipList) {
                    if (action == 3) {
                        // Read as (list non-empty) or (retry limit reached). With the limit at 1,
                        // a first empty result retests once, and a second empty result is uploaded
                        // anyway because the counter is already 1.
                        if (ipList != null && ipList.size() != 0 || mTestNetErrAutoTestCount >= TestNetErrTestCount) {
                            firstTime = 0;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            uploadUsableIdcList(ipList);
                        } else {
                            // The counter goes up before the retest, so the next empty result
                            // stops retrying. The retest itself runs toReTestNetUI through
                            // LooperUtil.
                            mTestNetErrAutoTestCount++;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // looked up by method name
                            LooperUtil.call(DlConnectService.this, "toReTestNetUI");
                        }
                    } else if (action == 2) {
                        // While testing, the main loading view gives way to this callback's own
                        // non-cancelable dialog. The dialog is created on first use and shown only
                        // if it is not already up, so repeated action 2 reports do not stack
                        // dialogs.
                        if (firstTime == 0) {
                            firstTime = System.currentTimeMillis();
                        }
                        stopLoading();
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(mContext);
                        }
                        loadingDialog.setCancelable(false);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show(mContext.getString(R.string.dl_testing_selectIdc));
                        }
                    } else if (action == 4) {
                        // Action 4 clears both loading views and offers a retest; any action code
                        // other than 2, 3 and 4 is ignored.
                        stopLoading();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        String message = mContext.getString(R.string.dl_netQuestion_needTestNet);
                        showNeedTestNetDialog(message);
                    }
                }
            });
        } else {
            connectServer(null);
        }
    }

    private void hintBindPhone() {
        // Built once and reused. Its only button reports code 400 with the bind-phone hint to the
        // common callback from DLConfig.Helper.
        if (mOneBtnDialog == null) {
            mOneBtnDialog = new OneBtnDialog(mContext);
        }
        mOneBtnDialog.setHint(mContext.getString(R.string.dl_tip_bindPhone));
        mOneBtnDialog.setOkBtnName(mContext.getString(R.string.dl_i_know));
        mOneBtnDialog.setCallback(new OneBtnDialog.OCallBack() {
            @Override
            public void oneBtnClicked() {
                DLConfig.Helper.getInstance().getCommonCallBack().onResult(400, DLText.HINT.HintBindPhone());
            }
        });
        mOneBtnDialog.show();
    }

    private void joinQue(String cque_data) {
        // The vip value is appended in query form, so "a=1" becomes "a=1&vip=" followed by the
        // vip. mGameIdList + "" sends the text "null" when setGameMarkList was never called.
        String vip = UserStateUtils.getVip();
        cque_data += "&vip=" + vip;

        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("cque_data", cque_data);
        params.put("game_mark", mGameIdList + "");
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(true).build().NewjoinQue(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.QueDataBean>>() {
            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.QueDataBean> result) {
                // Success caches the ad, stores the product code under "Wait_ProductCode" and
                // opens NewWaitActivity at the returned order; status 103 opens cancelBeforQue
                // instead.
                if (result.isSuccess()) {
                    cacheAdData();
                    SpUtils.put(mContext, "Wait_ProductCode", mProductCode);
                    NewWaitActivity.start(mContext, serviceName, serviceCode, result.getData().getOrder() + "");
                } else if (result.getStatus() == 103) {
                    cancelBeforQue();
                } else {
                    DLUtils.showToast(mContext, result.getMsg());
                }
            }
        });
    }

    private void reTestNetDelay(List<TestServerInfo> list) {
        // Runs when status 108 arrives while IDC testing is off. The non-cancelable dialog stays
        // up until changeIdc finishes.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCancelable(false);
        loadingDialog.show(mContext.getString(R.string.dl_testing_selectIdc));
        if (mTestNetDelay == null) {
            mTestNetDelay = new NetDelayTester();
        }
        final int size = list.size();
        mTestNetDelay.setListener(new NetDelayTester.NetDelayListener() {
            // minDelay starts at 100000, so a server is picked only if its delay is below that;
            // the lowest delay wins, and a tie keeps the earlier server. For example, delays "40",
            // "" and "25" pick the third server after all three reports. The empty one counts
            // toward completion but is never picked, and a delay that is not a whole number makes
            // parseInt throw.
            int minDelay = 100000;
            List<TestServerInfo> testedServers = new ArrayList<>();
            TestServerInfo choiceServer;

            @Override
            public void onDelayTested(TestServerInfo server) {
                testedServers.add(server);
                if (!TextUtils.isEmpty(server.getDelay())) {
                    int delay = Integer.parseInt(server.getDelay());
                    if (delay < minDelay) {
                        minDelay = delay;
                        choiceServer = server;
                    }
                }
                // Completion is counted: the test is over once as many reports have arrived as the
                // list had entries. The server data is saved only when a server was picked, and a
                // null pick goes to changeIdc's error path.
                if (testedServers.size() == size) {
                    TestDelayServerData serverData = new TestDelayServerData();
                    serverData.setData(testedServers);
                    if (choiceServer != null) {
                        AdCacheUtil.saveServerData(serverData);
                    }
                    changeIdc(choiceServer, loadingDialog);
                }
            }
        });
        mTestNetDelay.startTest(list);
    }

    private void selectExcellentIdc(final String idcId) {
        // Runs on which 1 in the upload 102 dialog, with the id from that reply. After changeIdc
        // succeeds, the connection is requested again with isWellRes "1"; a rejected reply stops
        // loading and toasts.
        ResponseCallback<NewSimpleResult> callback = new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String error, int statusCode) {
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(NewSimpleResult result) {
                onSelectIdcResult(result);
            }

            public void onSelectIdcResult(NewSimpleResult result) {
                if (result.isSuccess()) {
                    connectServer(null, "1");
                } else {
                    stopLoading();
                    DLUtils.showToast(DlConnectService.this.mContext, result.getMsg());
                }
            }
        };
        changeIdc(idcId, callback);
    }

    private void showNeedTestNetDialog(final String message) {
        // Offered on action 4 of the IDC test; which 2 calls toReTestNetUI.
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.setContent(message);
        hintDialog.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_retest_netDelay));
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    toReTestNetUI();
                }
            }
        });
        hintDialog.show();
    }


    private void showNoAuthorityDialog(String message) {
        // Shown for authority statuses 102 and 103; which 2 calls toCharge.
        HintDialog hintDialog = new HintDialog(mContext);
        hintDialog.setContent(message);
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    toCharge();
                }
            }
        });
        hintDialog.show();
    }

    private void showTimeOutDialog() {
        // Reached on which 3 from the status_106, 107 and 113 dialogs.
        OneBtnDialog.show(mContext, DLUtils.getString(mContext, R.string.dl_wait_user_notClick_timeout));
    }

    private void status_113(final String showMsg, final String consumer_data) {
        // Which 2 sends the consumer data through enterTimeLensMode, and which 3 shows the timeout
        // dialog. Which 1 saves the remaining countdown and reconnects with time_slot_in "false".
        // If that reply is 106, its dialog resumes from the saved value: 12 left here starts the
        // next countdown at 12.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(showMsg);
        dialog.setCountDownEnabled(true);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    enterTimeLensMode(consumer_data);
                } else if (which == 1) {
                    mTimeCount = dialog.getCountDownTime();
                    connectServer("false");
                } else if (which == 3) {
                    showTimeOutDialog();
                }
            }
        });
        dialog.show();
    }

    private void status_115(String c_data, String msg) {
        // Which 1 does nothing here, and which 2 opens TestServerListActivity from mContext. The
        // tag is set, but no click reads it.
        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(msg);
        mHintDlg.setTag(c_data);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 1) {

                } else if (which == 2) {
                    Intent intent = new Intent(mContext, TestServerListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        mHintDlg.show();
    }

    private void status_100(NewConnect.DataBean result) {
        // Missing data or a missing list gives a server error toast, and an empty list asks the
        // user to buy a meal. A single meal connects at once, and several open the shared chooser.
        // Meals here reach connect without mGameIdList, and the service name is read only once,
        // when the chooser is built.
        if (result == null || result.getSer_data() == null) {
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
        } else {
            List<NewConnect.Meal> meals = result.getSer_data();
            if (meals.size() == 0) {
                DLUtils.showToast(mContext, mContext.getString(R.string.dl_please_buy_meal));
            } else if (meals.size() == 1) {
                connect(mContext, meals.get(0));
            } else {
                if (mMealChooseDlg == null) {
                    mMealChooseDlg = new MealChooseDialog(mContext);
                    mMealChooseDlg.setListener(this);
                    mMealChooseDlg.setServiceName(serviceName);
                }
                mMealChooseDlg.setMeals(meals);
                mMealChooseDlg.show();
            }
        }
    }

    private void status_103(NewConnect.DataBean result) {
        // With queue data, stores the product code and opens NewWaitActivity at the returned
        // order; without it, nothing is shown.
        if (result.getQue_data() != null) {
            int order = result.getQue_data().getOrder();
            SpUtils.put(mContext, "Wait_ProductCode", mProductCode);
            NewWaitActivity.start(mContext, serviceName, serviceCode, order + "");
        }
    }

    private void status_105(String cque_data, String showMsg) {
        // Also reached from doComfirmResult status 103. The queue data rides in the tag and is
        // read back at click time, and which 2 passes it to joinQue.
        mHintDlg.setButtonText(DLUtils.getString(mContext, R.string.dl_cancel), DLUtils.getString(mContext, R.string.dl_ok));
        mHintDlg.setContent(showMsg);
        mHintDlg.setTag(cque_data);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    String cque_data = (String) mHintDlg.getTag();
                    joinQue(cque_data);
                }
            }
        });
        mHintDlg.show();
    }

    private void status_106(String consume_data, String showMsg) {
        mHintDlg.setButtonText(mContext.getString(R.string.dl_cancel), mContext.getString(R.string.dl_ok));
        mHintDlg.setContent(showMsg);
        mHintDlg.setTag(consume_data);
        // Neither setting is undone anywhere in this class, and mHintDlg is also used by
        // status_105, 107 and 115 and by cancelBeforQue.
        mHintDlg.setCancelable(false);
        mHintDlg.setCountDownEnabled(true);
        // A non-zero mTimeCount carries over the countdown left in status_113; zero keeps the
        // dialog's own default. Any click resets it, so the value is used for at most one dialog.
        if (mTimeCount != 0) {
            mHintDlg.setCountDownTime(mTimeCount);
        }
        if (mHintDlg == null) {
            mHintDlg = new HintDialog(mContext);
        }
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                // Cleared on any choice. Which 2 sends the tag through ensureConsume, and which 1
                // sends it through cancelService, which must parse it as Cdata JSON. Which 3 shows
                // the timeout dialog.
                mTimeCount = 0;

                if (which == 2) {
                    String consumeData = (String) mHintDlg.getTag();
                    ensureConsume(consumeData);
                } else if (which == 1) {
                    String resid = (String) mHintDlg.getTag();
                    cancelService(resid);
                } else if (which == 3) {
                    showTimeOutDialog();
                }
            }
        });
        mHintDlg.show();
    }

    private void status_107(final String confirmData, String showMsg) {
        // Which 2 sends the tag through ensureConnect, which 1 sends it through cancelServer as
        // resourceid, and which 3 shows the timeout dialog.
        mHintDlg.setButtonText(DLUtils.getString(mContext, R.string.dl_cancel), DLUtils.getString(mContext, R.string.dl_ok));
        mHintDlg.setContent(showMsg);
        mHintDlg.setTag(confirmData);
        mHintDlg.setCountDownEnabled(true);
        mHintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    String confirm_data = (String) mHintDlg.getTag();
                    ensureConnect(confirm_data);
                } else if (which == 3) {
                    showTimeOutDialog();
                } else if (which == 1) {
                    String resid = (String) mHintDlg.getTag();
                    cancelServer(resid);
                }
            }
        });
        mHintDlg.show();
    }

    private void status_108(List<TestServerInfo> data, String showMsg) {
        // With IDC testing on, the servers go to UsableIdcManager as forced test data and the
        // usual getUsableIdcList flow runs. With it off, reTestNetDelay tests them here and
        // switches to the fastest one.
        if (data == null) {
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
        } else {
            boolean isTestNet = UserStateUtils.isIdcTestEnabled();
            if (isTestNet) {
                TestDelayServerData serverData = new TestDelayServerData();
                serverData.setData(data);
                UsableIdcManager.getInstance().setForceTest(true);
                UsableIdcManager.getInstance().setTestDelayData(serverData);
                getUsableIdcList();
            } else {
                reTestNetDelay(data);
            }
        }
    }

    private void status_109(String showMsg) {
        // Created fresh on each call; which 2 calls toCharge.
        final HintDialog hintDlg = new HintDialog(mContext);
        hintDlg.setContent(showMsg);
        hintDlg.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    toCharge();
                }
            }
        });
        hintDlg.show();
    }

    private void status_110(final String consume_data, String toastMsg) {
        // Which 2 sends consume_data through doStatus110; other choices do nothing.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(toastMsg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    doStatus110(consume_data);
                }
            }
        });
        dialog.show();
    }

    private void status_111or112(final int flag, String toastMsg) {
        // Serves both 111 and 112 with one dialog. Only 112 leads to toCharge on which 2, while
        // 111 only shows the message.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(toastMsg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    if (flag != 111) {
                        toCharge();
                    }
                }
            }
        });
        dialog.show();
    }

    private void status_114(final String showMsg, final String consume_data) {
        // Unlike status_113, any choice but which 2, timeout included, reconnects with
        // time_slot_in "false", and the remaining countdown is not kept. Which 2 calls
        // anliangToTimeLenMode.
        final HintDialog dialog = new HintDialog(mContext);
        dialog.setContent(showMsg);
        dialog.setCountDownEnabled(true);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                if (which == 2) {
                    anliangToTimeLenMode(consume_data);
                } else {
                    connectServer("false");
                }
            }
        });
        dialog.show();
    }

    private void toReTestNetUI() {
        // Clears both cached IDC keys and sets forceTest before running getUsableIdcList again.
        // mTestNetErrAutoTestCount is left as it is, so once the one automatic retry has been
        // used, an empty result is uploaded straight away.
        AdCacheUtil.remove("UserIpList_Key");
        AdCacheUtil.remove("UsableIdc_Key");
        UsableIdcManager.getInstance().setForceTest(true);
        getUsableIdcList();
    }

    private void uploadUsableIdcList(List<UsableIdc> idcList) {
        // Fifth step when testing is on. The tested list goes out as JSON in idc_list, together
        // with the product code; Gson writes "null" for a null list.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        startLoading();
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("idc_list", new Gson().toJson(idcList));
        params.put("productCode", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);

        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(false).build().NewUploadUsableIdcList(params, new ResponseCallback<NewUsableIdc>() {
            @Override
            public void onFail(String error, int statusCode) {
                stopLoading();
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(NewUsableIdc result) {
                onUploadResult(result);
            }

            public void onUploadResult(final NewUsableIdc result) {
                // A reply that is not a success returns here without any UI change.
                if (!result.isSuccess()) {
                    return;
                }
                switch (result.getStatus()) {
                    // Status 100 clears forceTest and connects, and 105 turns IDC testing off for
                    // later runs and connects. Status 106 offers a retest, and any other status
                    // stops loading and toasts a non-null message.
                    case 100:
                        UsableIdcManager.getInstance().setForceTest(false);
                        connectServer(null);
                        break;
                    case 102:
                        // Status 102 carries a data center id and clears forceTest before its
                        // dialog shows. In that dialog, which 2 connects with isWellRes "2", and
                        // which 1 switches to the reply's id through selectExcellentIdc.
                        stopLoading();
                        if (result.getData() == null) {
                            DLUtils.showToast(mContext, mContext.getString(R.string.dl_server_err));
                        } else {
                            UsableIdcManager.getInstance().setForceTest(false);
                            final HintDialog dialog = new HintDialog(mContext);
                            dialog.setContent(result.getMsg());
                            dialog.setListener(new HintDialog.HintDialogListener() {
                                @Override
                                public void onClick(int which) {
                                    if (which == 2) {
                                        connectServer(null, "2");
                                    } else if (which == 1) {
                                        String idc_id = result.getData().getId();
                                        selectExcellentIdc(idc_id);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case 105:
                        UserStateUtils.setIdcTestEnabled(false);
                        connectServer(null);
                        break;
                    case 106:
                        stopLoading();
                        HintDialog dialog = new HintDialog(mContext);
                        dialog.setContent(result.getMsg());
                        String extra = mContext.getString(R.string.dl_retest_netDelay);
                        dialog.setButtonText(mContext.getString(R.string.dl_cancel), extra);
                        dialog.setListener(new HintDialog.HintDialogListener() {
                            @Override
                            public void onClick(int which) {
                                if (which == 2) {
                                    toReTestNetUI();
                                }
                            }
                        });
                        dialog.show();
                        break;
                    default:
                        stopLoading();
                        if (result != null && result.getMsg() != null) {
                            DLUtils.showToast(mContext, result.getMsg());
                        }
                        break;
                }
            }
        });
    }

    //***************************外部接口
    public void changeIdc(String idcId, ResponseCallback<NewSimpleResult> callback) {
        // Sends uname and idc_id, and the given callback receives the reply unchanged; the builder
        // shows no loading view. Both changeIdc(TestServerInfo, ...) and selectExcellentIdc call
        // it.
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        Map<String, String> params = new HashMap<>();
        params.put("uname", phone);
        params.put("idc_id", idcId);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).thisShowLoading(false).build().changeServer(params, callback);
    }

    public void connect() {
        // Entry point, and also the restart point after cancenQue succeeds. With no network it
        // stops loading and toasts, and a "visitor" user is sent to login. Any other user starts
        // the request chain at getServiceAuthority.
        if (!NetworkCheckUtil.isNetworkAvailable(mContext)) {
            stopLoading();
            DLUtils.showToast(mContext, mContext.getString(R.string.dl_no_net));
            return;
        }
        String user_type = UserStateUtils.getUserType();
        if ("visitor".equals(user_type)) {
            DLUtils.toLogin(mContext);
            return;
        }
        getServiceAuthority();
    }

    public void getServiceAuthority() {
        // Second step, sent with op_type "judge_userAstrict". Success goes on to checkUserPhone.
        // Statuses 102 and 103 offer charging, 104 shows a one-button notice, and other statuses
        // toast the message; every rejection stops loading first.
        String phone = (String) SpUtils.get(mContext, "UserPhoneNum", "");
        DLUtils.checkNotNull(phone);
        Map<String, String> params = new HashMap<>();
        params.put("op_type", "judge_userAstrict");
        params.put("uname", (String) SpUtils.get(mContext, "UserPhoneNum", ""));
        params.put("product_code", mProductCode);
        String auth = AppKeyEncoder.encode(ParamSigner.sign(params));
        params.put("auth", auth);
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mYunApiClass).thisShowLoading(false).build().getServiceAuthority(params, new ResponseCallback<NewSimpleResult>() {
            @Override
            public void onFail(String error, int statusCode) {
                stopLoading();
                DLUtils.showToast(mContext, error);
            }

            @Override
            public void onSuccess(NewSimpleResult result) {
                onAuthorityResult(result);
            }

            public void onAuthorityResult(NewSimpleResult result) {
                if (result.isSuccess()) {
                    checkUserPhone();
                } else {
                    stopLoading();
                    if (result.getStatus() == 102 || result.getStatus() == 103) {
                        String toastMsg = result.getMsg();
                        showNoAuthorityDialog(toastMsg);
                    } else if (result.getStatus() == 104) {
                        String msg = result.getMsg();
                        OneBtnDialog.show(mContext, msg, mContext.getString(R.string.dl_i_know));
                    } else {
                        DLUtils.showToast(mContext, result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClicked(NewConnect.Meal meal) {
        connect(mContext, meal);
    }

    public DlConnectService setConnectService(DLPcCallBack.ConnectServiceCallBack callBack) {
        // Set this before connect(): a fresh instance from getInstance starts with no callback,
        // and doConnectResult calls it directly.
        this.mConnectCallBack = callBack;
        return this;
    }

    public DlConnectService setGameMarkList(String gameMarkList) {
        this.mGameIdList = gameMarkList;
        return this;
    }

    public DlConnectService setProductCode(String productCode) {
        // Writes the static field, so it also changes what earlier instances and the static
        // connect send.
        DlConnectService.mProductCode = productCode;
        return this;
    }

    public DlConnectService setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
        return this;
    }

    public DlConnectService setServiceName(String serviceName) {
        this.serviceName = serviceName;
        // Also clears mTimeCount, so a countdown saved from status_113 does not carry over into
        // another service.
        mTimeCount = 0;
        return this;
    }

    public DlConnectService setToken(String token) {
        // A non-empty token turns on the handshake in the static connect.
        DlConnectService.mToken = token;
        return this;
    }

    public DlConnectService setUid(String uid) {
        DlConnectService.mUid = uid;
        return this;
    }

    public void setmServiceInfoAd(ServiceInfoAd mServiceInfoAd) {
        // Read by cacheAdData when ensureConnect, ensureConsume or joinQue succeeds. Unlike the
        // other setters, it does not return this for chaining.
        this.mServiceInfoAd = mServiceInfoAd;
    }

    public DlConnectService showOverNightHint(boolean showOverNightHint) {
        this.showOverNightHint = showOverNightHint;
        return this;
    }

    public DlConnectService startLoading() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(mContext);
        }
        // Shown only when it is not already up and DLPcApi's loading flag is on; returns this for
        // chaining.
        if (!mLoadingDlg.isShowing() && DLPcApi.getInstance().isShowLoading()) {
            mLoadingDlg.show();
        }
        return this;
    }

    public void stopLoading() {
        // Does nothing when the dialog is missing or hidden, so handlers can call it on every
        // path.
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    public void toCharge() {
        // Members get the charge page in WebViewActivity, and any other user type gets
        // DLUtils.hintLogin. Reached from the status 101, 109 and 112 dialogs and from the
        // no-authority dialog.
        String type = UserStateUtils.getUserType();
        if (type.equals("member")) {
            WebViewActivity.start(mContext, DLUtils.getString(mContext, R.string.dl_member_charge), UrlConstants.MEMBER_CHARGE_URL);
        } else {
            DLUtils.hintLogin();
        }
    }
}
