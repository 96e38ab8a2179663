/*
 * Resets a password with a verification code: getVerifyCode requests the code and starts a
 * countdown, and saveNewPwd sends the phone number, encrypted new password and code. Both requests
 * are signed by hashing the other fields and a nonce into an auth field. A successful change opens
 * the login screen and finishes every other tracked activity; failures show the exception's
 * message for one error code and a generic server error otherwise.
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
import com.lornelia.netbar.ui.activity.LoginActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.dialog.VerificationDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ModificationPwdActivityP extends BasePresenter<Contract.ISetNewPwdActivityPV> implements Contract.ISetNewPwdActivityP {
    /**
     * Countdown taken from the view when a code is requested; reset when that request fails.
     */
    private TimerCountDown mTimer;
    private VerificationDialog mVerifyDialog;

    @Override
    public void saveNewPwd(String userPhoneNum, String newPwd, String verifyCode) {
        // Checks run in the order network, phone, code, password, and the first failure stops with
        // its message.
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(userPhoneNum)) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(verifyCode)) {
            getView().showTipMsg(getString(R.string.input_verifyCode), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(newPwd)) {
            getView().showTipMsg(getString(R.string.input_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile", userPhoneNum);
            // The password passes through EncryptUtil.encrypt before signing, so auth covers the
            // encrypted form that is sent.
            map.put("pwd", EncryptUtil.encrypt(newPwd));
            map.put("code", verifyCode);
            map.put("nonce", NonceUtils.randomString(40));
            // auth is put last, after the digest is taken over the four fields above.
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
            new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).build().modifyPassword(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    // Navigation happens only when the reply carries a message and a view is
                    // attached; a reply with a null message does nothing.
                    if (response.getMessage() != null&& ModificationPwdActivityP.this.isViewAttached()) {
                        ModificationPwdActivityP.this.getView().showToast(response.getMessage());
                        ModificationPwdActivityP.this.getView().startActivity(LoginActivity.class, null);
                        // LoginActivity is started first, then every live tracked activity that is
                        // not a LoginActivity is finished, leaving only the login screen.
                        HashMap<String, WeakReference<Activity>> activities = ActivityManager.getInstance().getAll();
                        for (String key : activities.keySet()) {
                            Activity activity = activities.get(key).get();
                            if (activity != null && !(activity instanceof LoginActivity)) {
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public void onErrors(int code, MyException e) {
                    if (ModificationPwdActivityP.this.isViewAttached()) {
                        // AbnormalState errors show the exception's own message; any other code
                        // shows the generic server_err string.
                        if (code == DataCallback.AbnormalState) {
                            ModificationPwdActivityP.this.getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                        } else {
                            ModificationPwdActivityP.this.getView().showTipMsg(ModificationPwdActivityP.this.getView().getContext().getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getVerifyCode(String userPhoneNum) {
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(userPhoneNum)) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        // The countdown starts before the request is sent, so it runs while the request is in
        // flight; the view supplies the instance on each call.
        this.mTimer = getView().getTimer();
        this.mTimer.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", userPhoneNum);
        // type and channel are fixed values sent with each code request and included in the
        // signature.
        map.put("type", "modify");
        map.put("nonce", NonceUtils.randomString(40));
        map.put("channel", "cloudbar");
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).build().getCode(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                // Success shows the server's message as a success snackbar; the countdown keeps
                // running.
                if (ModificationPwdActivityP.this.isViewAttached()) {
                    ModificationPwdActivityP.this.getView().showTipMsg(response.getMessage(), DLSnackbar.STYLE_SUCCESS, DLSnackbar.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrors(int code, MyException e) {
                if (ModificationPwdActivityP.this.isViewAttached()) {
                    if (code == DataCallback.AbnormalState) {
                        ModificationPwdActivityP.this.getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    } else {
                        ModificationPwdActivityP.this.getView().showTipMsg(ModificationPwdActivityP.this.getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }
                    // Only while a view is attached, the countdown is cancelled and onFinish is
                    // then called directly, so its end-of-countdown behaviour runs at once.
                    ModificationPwdActivityP.this.mTimer.cancel();
                    ModificationPwdActivityP.this.mTimer.onFinish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the verification dialog if one is held and drops the reference.
        if (this.mVerifyDialog != null) {
            this.mVerifyDialog.dismiss();
            this.mVerifyDialog = null;
        }
    }
}
