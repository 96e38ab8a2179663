/*
 * Drives the password-recovery screen. getVerifyCode asks the server to text a code of type modify
 * to an 11-character number while the view's countdown runs. saveNewPwd validates the filled-in
 * form before posting it as a password change. Both methods check network access first and report
 * problems as snackbar tips. A successful reset opens HomeActivity and finishes the other tracked
 * activities. The countdown from getVerifyCode is kept in mTimer so that the error path and
 * onDestroy can stop it.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.netbar.utils.TimerCountDown;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 找回密码
 */
public class ForgetPswActivityP extends BasePresenter<Contract.IForgetPswActivityPV> implements Contract.IForgetPswActivityP{

    /**
     * 60,000 ms, that is, a 60-second wait; it is declared as an int here, unlike the long in the
     * bind-phone presenter.
     */
    public static final int GET_VERIFYCODE_TIME = 60000; // 发送验证码CD时间
    /**
     * Set only in getVerifyCode once the phone passes validation, and cleared in onDestroy.
     */
    private  TimerCountDown mTimer;

    @Override
    public void getVerifyCode(String phone, String ticket) {
        // 判断网络状态
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            // The network check comes before phone validation, so offline users see the no-network
            // tip even when the number is also wrong.
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        // 判断手机号码是否正确
        if (phone == null || "".equals(phone) || phone.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
             // Started before the request goes out, so repeated taps are blocked at once.
             mTimer =    getView().getTimer();
             mTimer.start();
            // 网络请求
            HashMap<String,String> params = new HashMap<>();
            params.put("mobile" , phone);
            // modify asks for a password-change code, where the bind screen sends bindMobile.
            params.put("type" , "modify");
            params.put("nonce" , NonceUtils.randomString(40));
            params.put("channel" , "cloudbar");
            // auth is added last and hashes mobile, type, nonce and channel as they are already
            // placed in the map.
            params.put("auth" , EncryptUtil.MD5(AuthUtil.getAuth(params)));
            new DLHttpUtils
                    .Builder(getView().getContext(),DLHttpUtils.mApiClass)
                    .build()
                    .getCode(params,
                            getView().getPublishSubject(),
                            new DataCallback<BaseResponse>() {
                                @Override
                                public void onResponse(BaseResponse response) {
                                    if (isViewAttached()) {
                                        getView().showTipMsg(response.getMessage(), DLSnackbar.STYLE_SUCCESS, DLSnackbar.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onErrors(int code, MyException e) {
                                    if (isViewAttached()) {
                                            // Every failure shows the generic server error, even
                                            // when the server sent its own message.
                                            getView().showTipMsg(getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                    }
                                    // Cancelling and then calling onFinish ends the countdown
                                    // early, so a new code can be requested right away.
                                    mTimer.cancel();
                                    mTimer.onFinish();

                                }

                            });

        }

    }

    @Override
    public void saveNewPwd(HashMap<String, String> params) {
        // The checks run in a fixed order and stop at the first failure: network, 11-character
        // mobile, code, pwd, pwd2, then equality. Each failure shows its own tip.
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        String phone = params.get("mobile");
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(params.get("code"))) {
            getView().showTipMsg(getString(R.string.input_verifyCode), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        String psd1 = params.get("pwd");
        if (TextUtils.isEmpty(psd1)) {
            getView().showTipMsg(getString(R.string.input_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }

        // The two entries are compared exactly; for example, "abc" and "abc " differ and produce
        // the mismatch tip.
        String psd2 = params.get("pwd2");
        if (TextUtils.isEmpty(psd2)) {
            getView().showTipMsg(getString(R.string.input_comform_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }

        // This is the last check. After it, the caller's map is posted unchanged, with pwd2
        // included and no nonce or auth added here.
        if (!psd1.equals(psd2)) {
            getView().showTipMsg(getString(R.string.userPsw_not_equl), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }

        // 网络请求
        new DLHttpUtils
                .Builder(getView().getContext(),DLHttpUtils.mApiClass)
                .build()
                .modifyPassword(params,
                        getView().getPublishSubject(),
                        new DataCallback<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse response) {

                                // Nothing happens on success unless the server included a message.
                                if (response.getMessage() != null) {
                                    if (isViewAttached()) {
                                        getView().showToast(response.getMessage());
                                        getView().startActivity(HomeActivity.class,null);

                                        // Finishes every live tracked activity except
                                        // HomeActivity, so the recovery screens close behind the
                                        // home screen.
                                        HashMap<String, WeakReference<Activity>> allActivity = ActivityManager.getInstance().getAll();
                                        Iterator<String> it = allActivity.keySet().iterator();
                                        while (it.hasNext()) {
                                            Activity activity = allActivity.get(it.next()).get();
                                            if (activity != null) {
                                                if (!(activity instanceof HomeActivity)) {
                                                    activity.finish();
                                                }
                                            }
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onErrors(int code, MyException e) {
                                if (isViewAttached()) {
                                    // AbnormalState errors show the server's message; any other
                                    // code gets the generic server-error string.
                                    if (code == DataCallback.AbnormalState) {
                                        getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                    } else {
                                        getView().showTipMsg(getView().getContext().getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                    }
                                }
                            }

                        });
    }

    /**
     * Formats the current time as yyyy-MM-dd-HH, splits it into four numbers, and returns the
     * base64 of year minus month plus day minus hour, written in decimal. The value changes every
     * hour and follows the default locale and time zone.
     */
    public static String getAuth() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String[] fields = time.split("-");
        return EncryptUtil.base64((Integer.parseInt(fields[0]) - Integer.parseInt(fields[1]) + Integer.parseInt(fields[2]) - Integer.parseInt(fields[3])) + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any countdown still running when the screen goes away; setting mTimer to null
        // drops this presenter's reference to the view's timer.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null ;
        }
    }
}
