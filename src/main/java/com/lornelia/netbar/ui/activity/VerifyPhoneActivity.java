/*
 * Last step of registration: shows the masked mobile number and password-protected sign-up
 * submission for a number passed in the intent bundle. On opening it immediately starts a code
 * request through a VerificationDialog whose success callback asks the presenter for a code. The
 * "send code" text inside the EdittextView becomes a countdown through onTick and onFinish from a
 * lazily built 60-second timer. Finishing builds a parameter map with the encrypted password,
 * mobile, code, a random nonce and an MD5 auth value, and passes it to the presenter's register.
 */
package com.lornelia.netbar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.RegisterActivityP;
import com.lornelia.netbar.presenter.VerifyPhoneActivityP;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.dialog.VerificationDialog;

import java.util.HashMap;

public class VerifyPhoneActivity extends BaseActivity<VerifyPhoneActivityP> implements Contract.IVerifyPhoneActivityPV, TimerCountDown.TimerCountDownListener,EdittextView.OnTextClickListener {
    @BindView(R.id.verifyPhoneAct_phone)
    TextView verifyPhonePhone;
    @BindView(R.id.input_verifyCode)
    EdittextView verifyCodeInput;
    @BindView(R.id.register_finish)
    Button registerFinish;
    private String phoneNum;
    /**
     * Kept as received from the bundle and encrypted only when the map is built in verifyfinish.
     */
    private String pwd;
    private TimerCountDown mTimer;//倒计时
    /**
     * 1000 * 60 = 60000 ms, a 60-second countdown.
     */
    private final int GET_VERIFYCODE_TIME = 1000 * 60; //验证码时间 用于倒计时
    private VerificationDialog mVerifyDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_verifyphone;
    }


    @Override
    protected void initView() {
        // Needs extras holding a mobile of at least 8 characters, or the lines below throw;
        // "13812345678" is shown as "138*****678" inside the verify_phone_pre format.
        Bundle bundle = getIntent().getExtras();
        phoneNum = bundle.getString(RegisterActivityP.InputMobile);
        pwd = bundle.getString(RegisterActivityP.InputPwd);
        verifyPhonePhone.setText(String.format(getString(R.string.verify_phone_pre),phoneNum.substring(0,3) + "*****" + phoneNum.substring(8)));

        verifyCodeInput.setTextVisible(View.VISIBLE);
        verifyCodeInput.setTextText(getString(R.string.sendVerifyCode));
        verifyCodeInput.setTextTextColor(R.color.black);
        verifyCodeInput.setOnTextClickListener(this);
        // Calling the click handler directly starts the first code request as the screen opens,
        // without a tap.
        onTextClicked();
    }

    @Override
    public void collapseKeyboard() {
        // Hides the keyboard for the window that holds the verification-code input.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onTextClicked() {
        // Returns before the dialog is built, so nothing is requested while offline.
        if (!NetworkCheckUtil.isNetworkAvailable(this)) {
            showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }
        // Created once; the callback sends the bundle's number to the presenter only when the
        // dialog reports success.
        if(mVerifyDialog == null) {
            mVerifyDialog = new VerificationDialog(this);
            mVerifyDialog.setCallback(new VerificationDialog.Callback() {
                @Override
                public void onResult(boolean isSuccess, String vCode) {
                    if (isSuccess)
                        mPresenter.getVerifyCode(phoneNum, vCode);
                }
            });
        }
        // Skipped when no number was passed, so the dialog is never shown for an empty value.
        if (!TextUtils.isEmpty(phoneNum))
        mVerifyDialog.getVerifyCodeAndShow(phoneNum, getPublishSubject());

    }

    @OnClick(R.id.register_finish)
    public void verifyfinish() {
        if (!ClickUtils.isFastDoubleClick()) {
            if (!NetworkCheckUtil.isNetworkAvailable(this)) {
                showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                return;
            }
            // Entries must be added before auth is computed: AuthUtil.getAuth sees pwd, mobile,
            // code and nonce but not auth itself.
            HashMap<String, String> map = new HashMap<>();
            map.put("pwd", EncryptUtil.encrypt(pwd));
            map.put("mobile", phoneNum);
            map.put("code", verifyCodeInput.getEditText());
            // A fresh 40-character random string on each submit, so repeated submits produce
            // different maps.
            map.put("nonce",NonceUtils.randomString(40));
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
            mPresenter.register(map);
        }
    }

    @Override
    public void showTipMsg(String msg, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration)
                .setPreDefinedStyle(style)
                .show();
    }

    @Override
    public TimerCountDown getTimer() {
        // Created once; later countdowns reuse the same timer.
        if (mTimer == null) {
            mTimer = new TimerCountDown(GET_VERIFYCODE_TIME, this);
        }
        return mTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division: 30500 ms remaining shows "30" plus the seconds suffix.
        verifyCodeInput.setTextText(millisUntilFinished / 1000 + getString(R.string.second));
        verifyCodeInput.setTextTextColor(R.color.gray_text);
        // Blocks new code requests until onFinish re-enables the text.
        verifyCodeInput.setTextClickable(false);
    }

    @Override
    public void onFinish() {
        verifyCodeInput.setTextText(getString(R.string.sendVerifyCode));
        verifyCodeInput.setTextTextColor(R.color.black);
        verifyCodeInput.setTextClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before a presenter was set.
        if (mPresenter!=null)
            mPresenter.onDestroy();
    }


}
