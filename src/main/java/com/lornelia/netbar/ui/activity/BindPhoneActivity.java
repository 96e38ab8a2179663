/*
 * Lets the user bind a phone number. An 11-character number opens a VerificationDialog, and that
 * dialog's success callback asks the presenter to send a code. OK passes the number and the typed
 * code to the presenter. The presenter runs the countdown through getTimer, while onTick and
 * onFinish change the code button. The button's label works as state: a code request is only
 * allowed while it reads the "get code" string.
 */
package com.lornelia.netbar.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.BindPhoneActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.dialog.VerificationDialog;
import com.lornelia.netbar.widget.view.TitleBar;

public class BindPhoneActivity extends BaseActivity<BindPhoneActivityP> implements Contract.IBindPhoneActivityPV, TimerCountDown.TimerCountDownListener {


    @BindView(R.id.bindPhoneAct_phoneNum)
    EditText mPhoneNumEt;
    @BindView(R.id.bindPhoneAct_verifyCode)
    EditText mVerifyCodeEt;
    @BindView(R.id.bindPhoneAct_getVerifyCode)
    TextView mGetVerifyCodeTv;
    @BindView(R.id.bindPhoneAct_OkBtn)
    Button mBtnActionOk;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private String mPhoneNumber;
    /**
     * Created lazily as a 60-second countdown with this activity as listener, and shared through
     * getTimer.
     */
    private TimerCountDown timer;
    /**
     * Created once and reused, so its callback is registered only a single time.
     */
    private VerificationDialog mVerifyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void initView() {
        mPhoneNumEt.setEnabled(true);
        mBtnActionOk.setText(getString(R.string.ok));
        mTitleBar.setTitle(getString(R.string.bindPhone));
    }


    @OnClick(R.id.bindPhoneAct_getVerifyCode)
    public void getVerifyCode() {//获取验证码
        if (!ClickUtils.isFastDoubleClick()) {
            // During a countdown the label shows seconds, so this check fails and taps are
            // ignored.
            if (mGetVerifyCodeTv.getText().equals(getString(R.string.getVerifyCode))) {
                String phoneNum = mPhoneNumEt.getText().toString();
                // Only emptiness and a length of 11 are checked, not whether the characters are
                // digits.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                    if (mVerifyDialog == null) {
                        mVerifyDialog = new VerificationDialog(this);
                        mVerifyDialog.setCallback(new VerificationDialog.Callback() {
                            @Override
                            public void onResult(boolean isSuccess, String verifyCode) {
                                if (isSuccess) {
                                    // The field is read again when the dialog reports, so a number
                                    // edited while the dialog was open is the one sent.
                                    String phone = mPhoneNumEt.getText().toString();
                                    mPresenter.getVerifyCode(phone, verifyCode);
                                }
                            }
                        });
                    }
                    mVerifyDialog.getVerifyCodeAndShow(mPhoneNumEt.getText().toString(), getPublishSubject());
                } else {
                    showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                }
            }

        }
    }

    @OnClick(R.id.bindPhoneAct_OkBtn)
    public void ok() {
        if (!ClickUtils.isFastDoubleClick()) {
            String phoneNum = mPhoneNumEt.getText().toString();
            if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                mPresenter.ok(phoneNum, mVerifyCodeEt.getText().toString());
            } else {
                showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void showTipMsg(String msg, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    @Override
    public TimerCountDown getTimer() {
        if (timer == null) {
            timer = new TimerCountDown(60000, this);
        }
        return timer;
    }

    @Override
    public void onTick(long tick) {
        // Integer division, e.g. a tick of 45600 ms shows 45 followed by the seconds label.
        mGetVerifyCodeTv.setText(tick / 1000 + getString(R.string.second));
        mGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.gray_text));
        mGetVerifyCodeTv.setClickable(false);
    }

    @Override
    public void onFinish() {
        mGetVerifyCodeTv.setText(getString(R.string.getVerifyCode));
        mGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.black));
        // Restoring the label lets the check in getVerifyCode pass again.
        mGetVerifyCodeTv.setClickable(true);
    }
}
