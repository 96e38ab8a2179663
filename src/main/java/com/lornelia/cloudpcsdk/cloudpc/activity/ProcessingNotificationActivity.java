/*
 * Shows a notification screen for one of two events pushed through WebSocketUtil: a queued
 * resource becoming available, or a restart finishing. onCreate reads the start type from the
 * intent extra and routes to handleWaitSuccess or handleRestartFinish. Each of those reads the
 * latest event data from WebSocketUtil and closes the screen when there is none. For a ready
 * resource, the OK path either requests a connection directly or first confirms consumption with
 * the partner API and then connects with the returned partner data. The wait dialog keeps the
 * event object as its tag, and the retry paths and button handler read it back from there.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerConsumeConfirmResponse;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.module.connect.ConnectService;
import com.lornelia.cloudpcsdk.cloudpc.module.connect.DlConnectService;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectBaseResponse;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectResponseCallBack;
import com.lornelia.cloudpcsdk.cloudpc.network.DLHttpUtils;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.network.api.ApiResponse;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.cloudpc.websocket.DataBean;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.netbar.widget.dialog.OneBtnDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.gamestream.core.utils.ConnectivityHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 该页面可以显示： 1、排队完成界面（value_wait_success） 2、重启完成界面（value_restart_finish）
 */

public class ProcessingNotificationActivity extends Activity {

    /**
     * Intent extra key holding the start type; start writes it and onCreate reads it.
     */
    private static final String EXTRA_PROCESSION = "key_processing_notification";
    private static final String VALUE_PROCESSING_WAIT = "value_wait_success";
    private static final String VALUE_PROCESSING_RESTART = "value_restart_finish";
    /**
     * Both hint dialogs are created lazily and reused, so a second call while one is showing
     * leaves it unchanged.
     */
    private HintDialog restartDialog;
    private HintDialog waitSuccDialog;
    private LoadingDialog loadingDialog;
    /**
     * Failed connection attempts since the last success, shared by connectResource and
     * connectWithPartnerData; any success resets it to 0.
     */
    private int retryCount;

    /**
     * With the notify flag set, the countdown dialog opens with the current remaining time;
     * otherwise the idle-timeout dialog opens. With no stored event the screen closes at once.
     */
    private void handleWaitSuccess() {
        if (WebSocketUtil.getWaitSucData() != null) {
            if (WebSocketUtil.getWaitSucNotifyFlag()) {
                showWaitSuccDialog(WebSocketUtil.getWaitSucData(), WebSocketUtil.getNowTimeValue());
            } else {
                showIdleTimeoutDialog(WebSocketUtil.getWaitSucData().getProductcode());
            }
        } else {
            this.finish();
        }
    }

    /**
     * Asks the partner API to confirm consumption before connecting and reports through callback:
     * true with the whole ApiResponse on success, or false with an error string. The loading
     * dialog is shown before the request and dismissed in both outcomes.
     */
    private void requestConsumeConfirm(final Context context, final DataBean.WaitSucc succ, final DLPcCallBack.ConsumeConfirmCallback callback) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        // Account, token and channel code come from stored SDK state; the channel code is turned
        // into a string by concatenation.
        params.put("account", SPController.getInstance().getString("key_sdk_uid", ""));
        params.put("token", SdkHelper.getToken(context));
        params.put("channel_code", SdkHelper.getChannelCode(context) + "");
        // handshake is "1" only when a stored SDK sign token exists, and that token is then sent
        // as well; otherwise it is "0" and no sign_token is sent.
        if (!TextUtils.isEmpty(SPController.getInstance().getString("key_sdk_token", ""))) {
            params.put("handshake", "1");
            params.put("sign_token", SPController.getInstance().getString("key_sdk_token", ""));
        } else {
            params.put("handshake", "0");
        }
        String productcode = succ.getProductcode();
        if (!TextUtils.isEmpty(productcode)) {
            params.put("product_code", productcode);
        }
        String product_vip = succ.getProduct_vip();
        if (!TextUtils.isEmpty(product_vip)) {
            params.put("product_vip", product_vip);
        }
        params.put("time_slot_in", "" + succ.getTime_slot_in());
        // auth is computed over every parameter put so far, so it must stay last; a parameter
        // added after this line is not covered by the signature.
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

        Call<ApiResponse<PartnerConsumeConfirmResponse>> call = RetrofitUtil.createYunApi().partnerConsumeConfirmApi(params);
        call.enqueue(new Callback<ApiResponse<PartnerConsumeConfirmResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<PartnerConsumeConfirmResponse>> call, Response<ApiResponse<PartnerConsumeConfirmResponse>> response) {
                loadingDialog.dismiss();
                // Without a callback the response is not examined and the screen simply closes.
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<PartnerConsumeConfirmResponse> body = response.body();
                        // Success needs an HTTP success with a body, and a body that reports
                        // success and carries data. In every other case the body's message is used
                        // when present, else the server-busy string.
                        if (body.isSuccess() && body.getData() != null) {
                            callback.onResult(true, body);
                        } else {
                            if (!TextUtils.isEmpty(body.getMsg())) {
                                String error = TextUtils.isEmpty(body.getMsg()) ? context.getResources().getString(R.string.dl_server_busy) : body.getMsg();
                                callback.onResult(false, error);
                            } else {
                                callback.onResult(false, context.getResources().getString(R.string.dl_server_busy));
                            }
                        }
                    } else {
                        callback.onResult(false, context.getResources().getString(R.string.dl_server_busy));
                    }
                } else {
                    ProcessingNotificationActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PartnerConsumeConfirmResponse>> call, Throwable t) {
                loadingDialog.dismiss();
                // A transport failure reports the timeout string; with no callback the screen
                // stays open here, unlike in onResponse.
                if (callback != null) {
                    callback.onResult(false, context.getResources().getString(R.string.dl_net_timeOut));
                }
            }

        });
    }

    /**
     * startType must equal one of the two private values above, or the screen closes immediately.
     * From a context that is not an Activity the screen opens in a new task.
     */
    public static void start(Context context, String startType) {
        Intent intent = new Intent(context, ProcessingNotificationActivity.class);
        intent.putExtra(EXTRA_PROCESSION, startType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 申请资源并连接
     */
    private void connectResource(final DataBean.WaitSucc waitSucc) {

        // Parameters come from the event plus the stored phone number and current network type,
        // with auth signed over all of them last.
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(ProcessingNotificationActivity.this, "UserPhoneNum", ""));
        params.put("pcode", waitSucc.getPcode());
        params.put("productcode", waitSucc.getProductcode());
        params.put("resourceid", waitSucc.getResourceid());
        params.put("product_vip", waitSucc.getProduct_vip());
        params.put("login_name", waitSucc.getLogin_name());
        //分时
        params.put("time_slot_in", waitSucc.getTime_slot_in() + "");
        params.put("netType", ConnectivityHelper.getNetworkType() + "");
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

        // On failure retryCount is incremented first. Failures 1 and 2 resend with the event
        // stored as the wait dialog's tag, and failure 3 shows the server error, so there are
        // three attempts in all.
        new DLHttpUtils.Builder(this, DLHttpUtils.mApiClass).build().newEnsureUse(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String errorInfo, int httpCode) {
                if (++retryCount > 2) {
                    showServerError();
                } else {
                    connectResource((DataBean.WaitSucc) waitSuccDialog.getTag());
                }
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                retryCount = 0;
                if (response.isSuccess() && response.getData() != null) {
                    NewConnect.Meal data = response.getData();
                    // The game mark from the event is copied onto the returned connection data
                    // before it goes to one of two connect services, chosen by whether the DL PC
                    // API is enabled for this context.
                    data.setGame_mark(waitSucc.getGame_mark());
                    if (SdkHelper.isDlPcApiEnabled(ProcessingNotificationActivity.this)) {
                        // getInstance is called with this context before the static connect; its
                        // return value is not used.
                        DlConnectService.getInstance(ProcessingNotificationActivity.this);
                        DlConnectService.connect(ProcessingNotificationActivity.this, data);
                    } else {
                        ConnectService.connect(ProcessingNotificationActivity.this, data);
                    }
                } else {
                    // A response that is not a success shows its message as a toast; an empty
                    // message shows nothing.
                    showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * 携带partner_data申请资源并连接
     */
    private void connectWithPartnerData(final DataBean.WaitSucc waitSucc, final String partnerData) {
        // Builds the same request as connectResource with partner_data added from the
        // consume-confirm response. An empty partnerData throws NullPointerException before any
        // request is sent.
        Map<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(ProcessingNotificationActivity.this, "UserPhoneNum", ""));
        params.put("pcode", waitSucc.getPcode());
        params.put("productcode", waitSucc.getProductcode());
        params.put("resourceid", waitSucc.getResourceid());
        params.put("product_vip", waitSucc.getProduct_vip());
        params.put("login_name", waitSucc.getLogin_name());
        //分时
        params.put("time_slot_in", waitSucc.getTime_slot_in() + "");
        if (TextUtils.isEmpty(partnerData)) {
            throw new NullPointerException("partner_data is null");
        }
        params.put("partner_data", partnerData);
        params.put("netType", ConnectivityHelper.getNetworkType() + "");
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

        // Retries share retryCount with connectResource and resend the same partnerData each time:
        // up to three attempts, then the server error.
        new DLHttpUtils.Builder(this, DLHttpUtils.mApiClass).build().newEnsureUse(params, new ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>>() {
            @Override
            public void onFail(String errorInfo, int httpCode) {
                if (++retryCount > 2) {
                    showServerError();
                } else {
                    connectWithPartnerData((DataBean.WaitSucc) waitSuccDialog.getTag(), partnerData);
                }
            }

            @Override
            public void onSuccess(ConnectBaseResponse<NewConnect.Meal> response) {
                retryCount = 0;
                if (response.isSuccess() && response.getData() != null) {
                    NewConnect.Meal data = response.getData();
                    data.setGame_mark(waitSucc.getGame_mark());
                    if (SdkHelper.isDlPcApiEnabled(ProcessingNotificationActivity.this)) {
                        DlConnectService.getInstance(ProcessingNotificationActivity.this);
                        DlConnectService.connect(ProcessingNotificationActivity.this, data);
                    } else {
                        ConnectService.connect(ProcessingNotificationActivity.this, data);
                    }
                } else {
                    showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog for a finished restart, keeping the restart data as the dialog
     * tag. OK connects with that data through DlConnectService regardless of the API setting, and
     * cancel just closes.
     */
    private void handleRestartFinish() {
        if (WebSocketUtil.getRestartFinishData() != null) {
            if (restartDialog == null) {
                restartDialog = new HintDialog(this);
            }
            // Skipping when the dialog is already showing keeps a repeated call from replacing its
            // tag and listener.
            if (!restartDialog.isShowing()) {
                restartDialog.setCancelable(false);
                restartDialog.setTag(WebSocketUtil.getRestartFinishData());
                restartDialog.setButtonText(getString(R.string.cancel), getString(R.string.ok));
                restartDialog.setContent(getString(R.string.dl_restart_finish_notify));
                restartDialog.setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onClick(int button) {
                        //1：取消 2：确定
                        if (button == 2) {
                            DlConnectService.connect(ProcessingNotificationActivity.this, (NewConnect.Meal) restartDialog.getTag());
                            finish();
                        } else if (button == 1) {
                            finish();
                        }
                    }
                });
                restartDialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * 数据错误
     */
    private void showServerError() {
        // Either button only closes the screen. A screen already closed shows the error as a toast.
        if (isFinishing()) {
            showToast(getString(R.string.dl_serverInfo_err));
            return;
        }
        HintDialog hintDialog = new HintDialog(this);
        hintDialog.setButtonText(getString(R.string.dl_cancel), getResources().getString(R.string.dl_ok));
        hintDialog.setContent(getString(R.string.dl_serverInfo_err));
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int button) {
                finish();
            }
        });
        hintDialog.show();
    }


    /**
     * Null or empty messages are dropped, so a failure without a server message shows no toast.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the resource-ready dialog with a countdown starting at nowTimeValue. Timeslot members
     * get a price tip from the timeslot template. Other members get a template filled from the two
     * prices, or the raw text. Events without text get a message naming the stored product.
     */
    public void showWaitSuccDialog(final DataBean.WaitSucc waitSucc, int nowTimeValue) {
        try {
            // Closes the current waiting-screen instance when one is still open.
            Activity activity = NewWaitActivity.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            if (waitSuccDialog == null) {
                waitSuccDialog = new HintDialog(ProcessingNotificationActivity.this);
            }
            // The tag and listener are set only when the dialog is not already showing, so an open
            // dialog keeps its first event.
            if (!waitSuccDialog.isShowing()) {
                waitSuccDialog.setTag(waitSucc);
                waitSuccDialog.setCancelable(false);
                if (!TextUtils.isEmpty(waitSucc.getTxt())) {
                    String mould = "";
                    Gson gson = new Gson();
                    String mould_data = waitSucc.getMould_data();
                    DataBean.mould_data data = null;
                    if (!TextUtils.isEmpty(mould_data)) {
                        data = gson.fromJson(mould_data, DataBean.mould_data.class);
                        // mould stays an empty string when the event has no mould data, so the
                        // timeslot_mould check below does not match.
                        mould = data.getMould();
                    }
                    //如果是分时会员
                    if (waitSucc.getTime_slot_in() == 1) {
                        // For a timeslot member, content is set only when the template is
                        // timeslot_mould with slot data. The price is trimmed and parsed as a
                        // whole number, and an empty tip falls back to the event's timeslot text.
                        if (mould.equals("timeslot_mould") && data.getTime_slot_data() != null) {
                            DataBean.mould_data.TimeSlotDataBean timeSlotData = data.getTime_slot_data();
                            String end = timeSlotData.getEnd_time();
                            String priceTip = DLUtils.getTimeSlotDataTemplate(ProcessingNotificationActivity.this, timeSlotData.getStart_time(), end, Integer.parseInt(timeSlotData.getPrice().trim()));
                            if (!TextUtils.isEmpty(priceTip)) {
                                waitSuccDialog.setContent(priceTip);
                            } else {
                                waitSuccDialog.setContent(waitSucc.getTime_slot_txt());
                            }
                        }
                    } else {
                        String timeContent = "";
                        if (!TextUtils.isEmpty(mould_data)) {
                            String notvip_price = data.getNotvip_price();
                            String vip_price = data.getVip_price();
                            // Both prices must be present to use the template. For example,
                            // notvip_price " 10" and vip_price "8" become 10 and 8 after trimming.
                            if (!TextUtils.isEmpty(notvip_price) && !TextUtils.isEmpty(vip_price)) {
                                //显示模版
                                timeContent = DLUtils.getTemplate(ProcessingNotificationActivity.this, mould, Integer.parseInt(notvip_price.trim()), Integer.parseInt(vip_price.trim()));
                            } else {
                                timeContent = waitSucc.getTxt();
                            }
                        } else {
                            timeContent = waitSucc.getTxt();
                        }
                        waitSuccDialog.setContent(timeContent);
                    }
                } else {
                    // Without event text, the stored product name (defaulting to the generic
                    // service string) is formatted into the resource-ready message.
                    final String productName = (String) SpUtils.get(ProcessingNotificationActivity.this, "Wait_ProductName", getString(R.string.dl_service));
                    waitSuccDialog.setContent(String.format(getString(R.string.dl_waiting_have_resource), productName));
                }
                waitSuccDialog.setCountDownEnabled(true);
                waitSuccDialog.setCountDownTime(nowTimeValue);
                waitSuccDialog.setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onClick(int button) {
                        // The event is read back from the tag rather than from the captured
                        // parameter; a missing tag only closes the screen.
                        final DataBean.WaitSucc succ = (DataBean.WaitSucc) waitSuccDialog.getTag();
                        if (succ == null) {
                            finish();
                            return;
                        }
                        if (button == 2) { //点击确定，连接资源
                            // With the DL PC API enabled, the connection is requested directly and
                            // the screen closes while the request is in flight. Otherwise
                            // consumption is confirmed first.
                            if (SdkHelper.isDlPcApiEnabled(ProcessingNotificationActivity.this)) {
                                connectResource(waitSucc);
                                finish();
                            } else {
                                // 先请求一次接口确认，再连接
                                requestConsumeConfirm(ProcessingNotificationActivity.this, succ, new DLPcCallBack.ConsumeConfirmCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, Object data) {
                                        if (isSuccess) {
                                            // A true result carries the ApiResponse and a false
                                            // one an error string, matching the values
                                            // requestConsumeConfirm passes.
                                            ApiResponse<PartnerConsumeConfirmResponse> response = (ApiResponse<PartnerConsumeConfirmResponse>) data;
                                            connectWithPartnerData(succ, response.getData().getPartner_data());
                                            finish();
                                        } else {
                                            //确认失败
                                            if (data != null) {
                                                Toast.makeText(ProcessingNotificationActivity.this, (String) data, Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                    }

                                });
                            }

                        } else if (button == 3) {//待机时长超时
                            showIdleTimeoutDialog(succ.getProductcode());
                        } else if (button == 1) {
                            // A timeslot member who cancels is connected again with the timeslot
                            // flag cleared, the way the OK button connects. Other members have
                            // the resource released.
                            if (succ.getTime_slot_in() == 1) {
                                //将分时状态置为0
                                succ.setTime_slot_in(0);
                                // The flag is cleared on the tagged event, the same object as
                                // waitSucc, so the requests started by onClick(2) send
                                // time_slot_in as 0.
                                onClick(2);
                            } else {
                                // Releases the resource without waiting for the result; the screen
                                // closes at once.
                                cancelServer(succ.getResourceid());
                                finish();
                            }
                        }
                    }
                });
                waitSuccDialog.show();
            }
        } catch (Exception e) {
            // Any exception while building the dialog, such as malformed mould JSON or a price
            // that is not a number, shows the server-error dialog instead.
            showServerError();
        }

    }

    /**
     * 待机时长超时
     */
    public void showIdleTimeoutDialog(String productcode) {
        // Shows the fixed idle-timeout hint; its single button closes the screen.
        final OneBtnDialog oneButtonDialog = new OneBtnDialog(this);
        oneButtonDialog.setHint(getString(R.string.dl_wait_user_notClick_timeout));
        oneButtonDialog.setCallback(new OneBtnDialog.OCallBack() {
            @Override
            public void oneBtnClicked() {
                finish();
            }
        });
        oneButtonDialog.show();
    }

    /**
     * 关闭服务
     *
     * @param resourceid 资源id
     */
    public void cancelServer(final String resourceid) {
        // Only the resource id is sent, signed; a success is only logged and failures are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("resourceid", resourceid);
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        Call<SimpleResult> call = RetrofitUtil.createApi().cancelServer(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {

                        LogUtil.log("cloudpc", "cancel succ");
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including those triggered from dialogs, plays the hold and fade-exit pair,
        // mirroring the fade-enter set in onCreate.
        overridePendingTransition(com.lornelia.gamestream.core.R.anim.dl_anim_hold, com.lornelia.gamestream.core.R.anim.dl_fade_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.lornelia.gamestream.core.R.anim.dl_fade_enter, com.lornelia.gamestream.core.R.anim.dl_anim_hold);
        // A missing extra or any value other than the two known ones closes the screen without
        // showing anything.
        String procession = getIntent().getStringExtra(EXTRA_PROCESSION);
        if (VALUE_PROCESSING_WAIT.equals(procession)) {//排队成功通知
            handleWaitSuccess();
        } else if (VALUE_PROCESSING_RESTART.equals(procession)) {//重启提醒通知
            handleRestartFinish();
        } else {
            finish();
        }
    }
}
