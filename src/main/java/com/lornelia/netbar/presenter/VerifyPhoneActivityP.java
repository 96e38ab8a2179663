/*
 * Drives phone registration: getVerifyCode requests an SMS code of type "reg" while the view's
 * countdown runs, and register sends the caller's field map to create the account. After a
 * successful register, the result goes to AccountManger.loginSuccess; if that reports status 1,
 * the home screen opens and every other tracked activity is finished. Both requests check the
 * network before the input. On failure they show the server's own message only for
 * DataCallback.AbnormalState, and a generic server error string for any other code.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.LoginRegsiter;
import com.lornelia.netbar.module.AccountManger;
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
import java.util.HashMap;
import java.util.Set;

public class VerifyPhoneActivityP extends BasePresenter<Contract.IVerifyPhoneActivityPV> implements Contract.IVerifPhoneActivityP {
    /**
     * Countdown supplied by the view; it stays null until getVerifyCode passes validation, which
     * onDestroy checks for.
     */
    private TimerCountDown mTimer;

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    public void getVerifyCode(String phoneNum, String verifyCode) {
        if(!NetworkCheckUtil.isNetworkAvailable(getView().getContext())){
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        // Only emptiness and a length of 11 are enforced; the content is not checked for digits.
        if (phoneNum == null || "".equals(phoneNum) || phoneNum.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        } else {
            mTimer = getView().getTimer();
            // Started before the request, so it runs while the code is pending; onErrors stops it
            // and finishes it early.
            mTimer.start();

            HashMap<String, String> map = new HashMap<>();
            map.put("mobile", phoneNum);
            map.put("type", "reg");
            map.put("nonce", NonceUtils.randomString(40));
            map.put("channel", "cloudbar");
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));

            new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).
                    build()
                    .getCode(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showTipMsg(response.getMessage(), DLSnackbar.STYLE_SUCCESS, DLSnackbar.LENGTH_SHORT);
                }

                @Override
                public void onErrors(int errCode, MyException e) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if(errCode == DataCallback.AbnormalState) {
                        getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }else {
                        getView().showTipMsg(getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }
                    // Calling cancel and then onFinish directly ends the countdown at once after a
                    // failed request, instead of letting it run its full length.
                    mTimer.cancel();
                    mTimer.onFinish();
                }
            });
        }
    }

    @Override
    public void register(HashMap<String, String> map) {
        if(!NetworkCheckUtil.isNetworkAvailable(getView().getContext())){
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        // The map must hold a mobile entry; mobile, code and pwd are only checked for emptiness,
        // and the map is sent as given, with no nonce or auth added here.
        String mobile = map.get("mobile");
        if ("".equals(mobile) || mobile.length() != 11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        } else if ("".equals(map.get("code"))) {
            getView().showTipMsg(getString(R.string.input_verifyCode), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if ("".equals(map.get("pwd"))) {
            getView().showTipMsg(getString(R.string.input_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass)
                    .build().register(map, getView().getPublishSubject(), new DataCallback<BaseResponse<LoginRegsiter>>() {
                @Override
                public void onResponse(BaseResponse<LoginRegsiter> response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    LoginRegsiter data = response.getData();
                    // doResult is reached only while the view is attached; the response data is
                    // passed on without a null check.
                    doResult(data);
                }

                @Override
                public void onErrors(int errCode, MyException e) {
                    if (!isViewAttached()) {
                        return;
                    }
                    if(errCode == DataCallback.AbnormalState) {
                        getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }else {
                        getView().showTipMsg(getString(R.string.server_err), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }
                }

            });
        }

    }

    private void doResult(LoginRegsiter regsiter) {
        // The keyboard is closed before the login handling starts, whatever the outcome.
        getView().collapseKeyboard();
        AccountManger.getManger().loginSuccess(getView().getContext(), regsiter, new AccountManger.CallBack.LoginCallBack() {
            @Override
            public void onResult(int status, String msg) {
                // Any status other than 1 does nothing, so a failed login leaves the user on this
                // screen with no message.
                if(status==1) {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Home is started before the loop, and the loop spares every HomeActivity, so
                    // the home screen stays once the others close.
                    getView().startActivity(HomeActivity.class, null);
                    HashMap<String, WeakReference<Activity>> all = ActivityManager.getInstance().getAll();

                    if (all != null) {
                        // 关闭除首页外的所有界面
                        Set<String> keys = all.keySet();
                        // Each entry is a weak reference; entries whose activity has already been
                        // collected yield null and are skipped.
                        for (String key : keys) {
                            WeakReference<Activity> activityWeakReference = all.get(key);
                            Activity activity = activityWeakReference.get();
                            if (activity != null && !(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels and clears the countdown, which is still null if no code was ever requested.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
