/*
 * Presenter for the phone-binding screen: it requests an SMS verification code, runs a 60-second
 * resend countdown on a background thread, and submits the phone and code to the bind endpoint.
 * getVerifyCode starts the countdown thread and the request together. run() ticks mTimeCount once
 * per second and pushes the text to the view by method name, while the network callbacks can end
 * the countdown early by setting mTimeCount to 0. ok() validates input and signs the fields; on
 * success it either moves to the new-phone step or stores and broadcasts the number and closes the
 * activity. onCreate must run before either request, because both callbacks use the loading
 * dialog.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.BindPhoneContract.BindPhoneView;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter2;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LooperUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定手机页面
 */
@Keep
public class BindPhoneActivityP extends BasePresenter2<BindPhoneView> implements Runnable {

    private static final int GET_VERIFYCODE_TIME = 60;//获取验证码禁点时间，单位秒
    private boolean mThreadFlag;
    /**
     * Doubles as the state flag: 60 means idle and a code may be requested, and any other value
     * means a countdown is running.
     */
    private int mTimeCount = GET_VERIFYCODE_TIME;
    private Thread mThread;
    private LoadingDialog mLoadingDlg;


    /**
     * Hourly token from the local clock in the default time zone. With the fields formatted as
     * year-month-day-hour, it returns encode(year - month + day - hour), so the value changes
     * every hour and depends on the device clock.
     */
    public static String getAuth() {
        long time = System.currentTimeMillis();
        SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH");
        String s = FORMAT.format(new Date(time));
        String[] split = s.split("-");
        int v = Integer.parseInt(split[0]) - Integer.parseInt(split[1]) + Integer.parseInt(split[2]) - Integer.parseInt(split[3]);
        return AppKeyEncoder.encode(String.valueOf(v));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLoadingDlg = new LoadingDialog(mView.getContext());
    }

    /**
     * Stops the countdown thread without touching mTimeCount; ok() calls this before
     * resetVerifyCode so that the countdown is stopped before the counter is reset.
     */
    public void onDestroy() {
        if (mThread != null) {
            mThreadFlag = false;
            if (mThread.isAlive()) mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(String phone, String vcToken, boolean bindMode) {
        // While a countdown is running the call does nothing, which blocks resending until the
        // counter returns to 60.
        if (mTimeCount == GET_VERIFYCODE_TIME) {
            if (!NetworkCheckUtil.isNetworkAvailable(mView.getContext())) {
                mView.showMessage(getString(R.string.dl_no_net));
                return;
            }
            // Only the length is checked, so any 11-character string passes.
            if (phone == null || phone.equals("") || phone.length() != 11) {
                mView.showMessage(getString(R.string.dl_input_phoneNum));
            } else {
                //开启线程
                mThreadFlag = true;
                // The countdown starts before the request is sent, so the button is locked even if
                // the send fails. On failure the callbacks set mTimeCount to 0, so the next tick
                // reaches -1, stops, and restores 60 and the button text.
                mThread = new Thread(this);
                mThread.start();

                // bindMode false sends the type yzm_mobile_modify; true sends yzm_mobile_myop.
                String smsType = !bindMode ? "yzm_mobile_modify" : "yzm_mobile_myop";
                RetrofitUtil.createYunApi().getVerifyCode(phone, smsType, vcToken, IdentityManager.getUniqueId(), getAuth())
                        .enqueue(new Callback<SimpleResult>() {
                            @Override
                            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    SimpleResult result = response.body();
                                    if (result.isSuccess()) {
                                        mView.showMessage(getString(R.string.dl_verifyCode_send_success));
                                    } else {
                                        mView.showMessage(result.getMsg());
                                    }
                                } else {
                                    //服务器错误，取消计时
                                    mTimeCount = 0;
                                    mView.showMessage(getString(R.string.dl_server_err));
                                }
                            }

                            @Override
                            public void onFailure(Call<SimpleResult> call, Throwable t) {
                                mLoadingDlg.dismiss();
                                //服务器错误或网络出错，取消计时
                                mTimeCount = 0;
                                mView.showMessage(getString(R.string.dl_net_timeOut));
                            }
                        });

            }
        }
    }

    /**
     * 验证码是否正在倒记时中
     */
    public boolean isGetingVerifyCode() {
        return mTimeCount != GET_VERIFYCODE_TIME;
    }


    /**
     * 重置验证码发送倒记时
     */
    public void resetVerifyCode() {
        // Sets the idle value only; a thread that is still running would keep counting down from
        // it, so call onDestroy first.
        mTimeCount = GET_VERIFYCODE_TIME;
    }


    /**
     * 完成操作
     */
    public void ok(final String phone, String verifyCode, final boolean isRootMode) {
        if (!NetworkCheckUtil.isNetworkAvailable(mView.getContext())) {
            mView.showMessage(getString(R.string.dl_no_net));
            return;
        }
        if (phone == null || phone.equals("") || phone.length() != 11) {
            mView.showMessage(getString(R.string.dl_input_phoneNum));
            return;
        }

        if (verifyCode == null || verifyCode.equals("")) {
            mView.showMessage(getString(R.string.dl_input_verifyCode));
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The account comes from shared preferences and is an empty string if it was never stored.
        String account = (String) SpUtils.get(mView.getContext(), "SDK_PartnerUserName", "");
        map.put("account", account);
        String token = SdkHelper.getToken(mView.getContext());
        map.put("token", token);
        map.put("mobile", phone);
        map.put("yzm", verifyCode);
        // The signature covers only the four fields put so far: account, token, mobile and yzm.
        // auth is added after signing and is not part of the signed data.
        String sign = ParamSigner.sign(map);
        String auth = AppKeyEncoder.encode(sign);
        map.put("auth", auth);

        mLoadingDlg.show();
        RetrofitUtil.createYunApi()
                .bindPhone(map)
                .enqueue(new Callback<SimpleResult>() {
                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                        mLoadingDlg.dismiss();
                        if (response.isSuccessful() && response.body() != null) {
                            SimpleResult result = response.body();
                            // Success splits on isRootMode. false means the old number was
                            // verified, so the countdown is stopped and reset and the view
                            // switches to entering the new number.
                            if (result.isSuccess() && !isRootMode) { // 换绑：旧号码已验证
                                onDestroy();
                                resetVerifyCode();
                                mView.setVerifyCodeText("发送验证");
                                mView.showBindNewPhone();
                            } else if (result.isSuccess()) {
                                UserStateUtils.setMobile(phone);
                                mView.showMessage(getString(R.string.dl_bind_success));
                                Intent intent = new Intent("com.lornelia.cloudpc.ACTION_BIND_PHONE_OK");
                                intent.putExtra("phoneNum", phone);
                                mView.getContext().sendBroadcast(intent);
                                Activity activity = (Activity) mView.getContext();
                                activity.finish();
                            } else {
                                mView.showMessage(result.getMsg());
                            }
                        } else {
                            mView.showMessage(getString(R.string.dl_server_err));
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable t) {
                        // Failures are only logged, so the user sees the dialog close with no
                        // message.
                        mLoadingDlg.dismiss();
                        LogUtil.log("BindPhone", "bindPhoneNum err:" + t.getMessage());
                    }
                });
    }


    @Override
    public void run() {
        // Each pass decrements before sleeping, so from 60 the view shows 59 at once, then 58 down
        // to 1. On the tick that reaches 0, the counter goes back to 60 and the button text
        // returns.
        while (mThreadFlag) {
            if (--mTimeCount <= 0) {
                mThreadFlag = false;
                mTimeCount = GET_VERIFYCODE_TIME;
                //通过LooperUtil按方法名调用
                LooperUtil.call(this, "setVerifyCodeTextUI", "发送验证");
                break;
            } else {
                LooperUtil.call(this, "setVerifyCodeTextUI", mTimeCount + getString(R.string.dl_second));
            }
            // SystemClock.sleep ignores interrupts, so after onDestroy the thread finishes its
            // current sleep and exits at the next flag check.
            SystemClock.sleep(1000);
        }
    }

    //设置验证码倒计时文字
    protected void setVerifyCodeTextUI(String text) {
        mView.setVerifyCodeText(text);
    }
}
