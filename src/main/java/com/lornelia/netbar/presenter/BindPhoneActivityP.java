/*
 * Drives the phone-binding screen. getVerifyCode asks the server to text a bind code to an
 * 11-character number and starts the view's countdown timer, and ok submits the new number with
 * that code under the stored user token. Each request map is signed with an MD5 of
 * AuthUtil.getAuth over its other fields and sent through DLHttpUtils. Replies are shown as
 * snackbar tips only while the view is attached. The timer obtained in getVerifyCode is kept in a
 * field so that resetVerifyCode and the error path can stop it.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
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
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.TimerCountDown;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * @Description : 手机绑定界面的Presenter
 */

public class BindPhoneActivityP extends BasePresenter<Contract.IBindPhoneActivityPV> implements Contract.IBindPhoneActivityP {
    /**
     * Null until getVerifyCode first passes validation, which is why resetVerifyCode and onErrors
     * check it before use.
     */
    private TimerCountDown timer;
    /**
     * 60,000 ms, that is, a 60-second wait between code requests.
     */
    public static final long GET_VERIFYCODE_TIME = 60000L; // 发送验证码CD时间

    /**
     * Stops a running countdown; it does nothing if no code has been requested yet.
     */
    public void resetVerifyCode() {
        if(timer != null)
            timer.interupt();
    }

    @Override
    public void getVerifyCode(String phone, String ticket) {
        // Only the length is checked, so any 11-character string passes. A 10-character entry
        // shows the phone-number tip, and no request is sent.
        if (phone == null || "".equals(phone) || phone.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            // The countdown starts before the request so the button is blocked at once; onErrors
            // undoes this if the request fails.
            timer = getView().getTimer();
            timer.start();

            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            params.put("type", "bindMobile"); // 向指定手机发送验证码 bindMobile 绑定手机号 modify修改密码
            // A fresh 40-character random nonce makes each signed request differ, even for the
            // same phone number.
            params.put("nonce", NonceUtils.randomString(40));
            params.put("channel", "cloudbar");
            // auth must be added last because it is computed from the map as it stands. It
            // therefore covers mobile, type, nonce and channel, but not itself.
            params.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(params)));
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
                                        // AbnormalState errors carry a message from the server
                                        // that is worth showing; any other code gets the generic
                                        // server-error string.
                                        if (code == DataCallback.AbnormalState) {
                                            getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                        } else {
                                            getView().showTipMsg(getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                        }
                                    }
                                    // Cancelling and then calling onFinish ends the countdown
                                    // early, so the user can ask for a new code right away.
                                    if(timer != null){
                                        timer.cancel();
                                        timer.onFinish();
                                    }
                                }

                            });

                    }
    }

    @Override
    public void ok(String phone, String code) {
        if (phone == null || "".equals(phone) || phone.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            // This is checked only after the phone is valid, so each tap shows at most one tip.
            if (code == null || "".equals(code)) {
                getView().showTipMsg(getString(R.string.input_verifyCode), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            } else {
                HashMap<String, String> params = new HashMap<>();
                // Falls back to an empty token when none is stored, and the request is still sent
                // with that value.
                params.put("access_user_token", (String) SpUtils.get(App.getAppContext(), "user_token", ""));
                params.put("new_mobile", phone);
                params.put("code", code);
                params.put("nonce", NonceUtils.randomString(40));

                // Signed last, as in getVerifyCode, so the hash covers the token, new_mobile, code
                // and nonce.
                params.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(params)));
                new DLHttpUtils
                        .Builder(getView().getContext(),DLHttpUtils.mApiClass)
                        .build()
                        .changeMobile(params,
                                getView().getPublishSubject(),
                                new DataCallback<BaseResponse>() {
                                    @Override
                                    public void onResponse(BaseResponse response) {
                                        if (isViewAttached()) {
                                            getView().showTipMsg(response.getMessage(), DLSnackbar.STYLE_SUCCESS, DLSnackbar.LENGTH_SHORT);
                                            // After a successful change, HomeActivity is opened
                                            // and every other tracked activity that is still alive
                                            // is finished. Only HomeActivity instances remain
                                            // among the tracked activities.
                                            getView().startActivity(HomeActivity.class,null);

                                            HashMap<String, WeakReference<Activity>> allActivity = ActivityManager.getInstance().getAll();
                                            Iterator<String> it = allActivity.keySet().iterator();
                                            while (it.hasNext()) {
                                                // The map holds weak references, so activities that
                                                // have already been collected come back null and are
                                                // skipped.
                                                Activity activity = allActivity.get(it.next()).get();
                                                if (activity != null && !(activity instanceof HomeActivity)) {
                                                    activity.finish();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrors(int code, MyException e) {
                                        if (isViewAttached()) {
                                            getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                                        }
                                    }

                                });
            }

        }
    }
}
