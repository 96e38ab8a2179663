/*
 * Runs the step that checks the current phone before it is rebound. getVerifyCode requests an SMS
 * code of type "modifyMobile" and starts the view's countdown; ok then sends the number, the code
 * and the stored user token for checking, and opens BindPhoneActivity on success. The timer is
 * taken from the view on each valid code request and kept in a field so that resetVerifyCode and
 * onDestroy can stop it; both handle it never having been set. Requests carry a 40-character nonce
 * and an MD5 auth computed from the map after the other keys are in place.
 */
package com.lornelia.netbar.presenter;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.BindPhoneActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.TimerCountDown;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class VerificationPhoneActivityP extends BasePresenter<Contract.IVerificationPhoneActivityPV> implements Contract.IVerificationPhoneActivityP {

    private TimerCountDown timer;
    public static final long GET_VERIFYCODE_TIME = 60*1000;

    @Override
    public void getVerifyCode(String phoneNumber, String verifyCode) {
        // Only emptiness and length are validated, so any 11-character string passes.
        if (phoneNumber == null || "".equals(phoneNumber) || phoneNumber.length()!=11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            timer = getView().getTimer();
            // The countdown starts before the request is sent, so it runs while the request is
            // pending; onErrors stops it if the request fails.
            timer.start();

            HashMap<String, String> map = new HashMap<>();
            map.put("mobile",phoneNumber);
            map.put("type", "modifyMobile");
            map.put("nonce", NonceUtils.randomString(40));
            map.put("channel", "cloudbar");
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));

            new DLHttpUtils.Builder(getView().getContext(),DLHttpUtils.mApiClass).build().getCode(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showToast(response.getMessage());
                }

                @Override
                public void onErrors(int errCode, MyException e) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showToast(e.getMessage());
                    // onFinish is invoked directly right after cancel, so the end-of-countdown
                    // handling runs now instead of after the full period.
                    timer.cancel();
                    timer.onFinish();
                }
            });
        }
    }

    @Override
    public void ok(String phoneNumber, String verifyCode) {
        // The network is checked before the input, so with no connection the user sees only the
        // no_net tip, even if the fields are empty.
        if(!NetworkCheckUtil.isNetworkAvailable(getView().getContext())){
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        if (phoneNumber == null || "".equals(phoneNumber) || phoneNumber.length()!=11) {
            getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        }else if (verifyCode == null || "".equals(verifyCode)){
            getView().showTipMsg(getString(R.string.input_verifyCode), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            HashMap<String, String> map = new HashMap<>();
            // If no token is stored, SpUtils falls back to the given default "" and an empty
            // access_user_token is sent.
            map.put("access_user_token", (String) SpUtils.get(App.getAppContext(),"user_token",""));
            map.put("mobile",phoneNumber);
            map.put("code", verifyCode);
            map.put("nonce", NonceUtils.randomString(40));
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
            new DLHttpUtils.Builder(getView().getContext(),DLHttpUtils.mApiClass).build().checkUserMobile(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showToast(getView().getContext().getString(R.string.check_mobile_success));
                    getView().startActivity(BindPhoneActivity.class,null);
                }

                @Override
                public void onErrors(int errCode, MyException e) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().showToast(e.getMessage());

                }
            });
        }
    }

    /**
     * Does nothing if no code was ever requested, since timer is set only in getVerifyCode.
     */
    public void resetVerifyCode() {
        if(timer!=null)
        timer.interupt();
    }

    public static String getAuth() {
        // Formats the current time in the default time zone; MM and HH yield a month from 1 to 12
        // and an hour from 0 to 23.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH");
        long time = System.currentTimeMillis();
        String now = format.format(new Date(time));
        String[] fields = now.split("-");
        Integer[] ins = new Integer[4];
        for (int i = 0; i < 4; i++) {
            ins[i] = Integer.parseInt(fields[i]);
        }
        int year = ins[0], month = ins[1], day = ins[2], hour = ins[3];
        // The value is year - month + day - hour, turned into a string and Base64-encoded, so the
        // result changes at least once an hour.
        int value = year - month + day - hour;
        String auth = String.valueOf(value);
        return EncryptUtil.base64(auth);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested; clearing the field
        // drops the timer supplied by the view.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }
}
