/*
 * Lets the user confirm or enter a phone number and request and submit a verification code for it.
 * An 11-character number passed in the intent is shown masked in a locked field; otherwise the
 * typed number is used. The get-code label opens a VerificationDialog, and when that dialog
 * reports success the presenter requests a code for the number. getTimer lazily builds a 60-second
 * TimerCountDown whose onTick and onFinish callbacks turn the label into a countdown and back. The
 * OK button sends the number and the typed code to the presenter.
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
import com.lornelia.netbar.presenter.VerificationPhoneActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.dialog.VerificationDialog;
import com.lornelia.netbar.widget.view.TitleBar;

public class VerificationPhoneActivity extends BaseActivity<VerificationPhoneActivityP>
        implements Contract.IVerificationPhoneActivityPV, TimerCountDown.TimerCountDownListener {

    /**
     * Intent extra key read in initView for the number to verify.
     */
    public static String PHONENUM_KEY = "PhoneNum_key";

    @BindView(R.id.title_bar)               TitleBar    mTitleBar;
    @BindView(R.id.bindPhoneAct_phoneNum)   EditText    mPhoneNumEt;
    @BindView(R.id.bindPhoneAct_verifyCode) EditText    mVerifyCodeEt;
    @BindView(R.id.bindPhoneAct_OkBtn)      Button      mBtnActionOk;

    @BindView(R.id.bindPhoneAct_getVerifyCode)
    TextView mGetVerifyCodeTv;
    /**
     * Number from the intent, kept unmasked; it may be null or a length other than 11, in which
     * case the field text is used instead.
     */
    private String mPhoneNumber ;

    /**
     * Created once by getTimer and reused for later countdowns.
     */
    private TimerCountDown timer;
    /**
     * Built on the first code request and reused, so its callback is registered only once.
     */
    private VerificationDialog mVerifyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initView() {
        // Null when the screen is started without a number; the typed number is used then, and
        // also when this one is not 11 characters long.
        mPhoneNumber = getIntent().getStringExtra(PHONENUM_KEY);
        if(!TextUtils.isEmpty(mPhoneNumber) && mPhoneNumber.length() == 11) {
            // For "13812345678" this shows "138" + "*****" + "678" = "138*****678", still 11
            // characters, so the length checks in getVerifyCode and ok keep passing.
            mPhoneNumEt.setText(mPhoneNumber.substring(0,3) + "*****" + mPhoneNumber.substring(8));
            mPhoneNumEt.setEnabled(false);
            mBtnActionOk.setText(getString(R.string.next_step));
            mTitleBar.setTitle(getString(R.string.verification_phone));
        }
        // Starts in the same clickable, black state that onFinish restores.
        mGetVerifyCodeTv.setClickable(true);
        mGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.black));
    }

    @OnClick(R.id.bindPhoneAct_getVerifyCode)
    public void getVerifyCode() {
        // Acts only while the label shows exactly the get-code text; during a countdown onTick
        // replaces it with seconds, so taps are ignored even if a click still arrives.
        if (!ClickUtils.isFastDoubleClick()&&mGetVerifyCodeTv.getText().equals(getString(R.string.getVerifyCode))) {
            String phone = mPhoneNumEt.getText().toString();
            // This check sees the field text, which after masking is the 11-character masked form.
            // The request itself sends the full number (getInputPhoneNum).
            if(!TextUtils.isEmpty(phone) && phone.length() == 11) {
                // The callback calls getInputPhoneNum when the dialog reports its result, so it
                // picks up the number current at that time.
                if(mVerifyDialog == null) {
                    mVerifyDialog = new VerificationDialog(this);
                    mVerifyDialog.setCallback(new VerificationDialog.Callback() {
                        @Override
                        public void onResult(boolean isSuccess, String vCode) {
                            if(isSuccess)
                            mPresenter.getVerifyCode(getInputPhoneNum(),vCode);
                        }
                    });
                }

                mVerifyDialog.getVerifyCodeAndShow(mPhoneNumber,getPublishSubject());

            } else {
                showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            }
        }
    }

    @OnClick(R.id.bindPhoneAct_OkBtn)
    public void ok() {
        if (!ClickUtils.isFastDoubleClick()) {
            String phone = mPhoneNumEt.getText().toString();
            // Only the number's length is checked here; the code text goes to the presenter as
            // typed, even if empty.
            if(!TextUtils.isEmpty(phone) && phone.length() == 11) {
                mPresenter.ok(getInputPhoneNum(), mVerifyCodeEt.getEditableText().toString());
            } else {
                showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * Uses the same condition as initView, so the masked text is never returned when a full number
     * came in the intent.
     */
    private String getInputPhoneNum() {
        // The field shows a masked number when an 11-character one came in the intent.
        return TextUtils.isEmpty(mPhoneNumber) || mPhoneNumber.length() != 11 ? mPhoneNumEt.getText().toString() : mPhoneNumber;
    }

    @Override
    public void showTipMsg(String msg, int style, int duration) {
        // Attached to the window's decor view, so the message shows over the whole screen.
        DLSnackbar.make(getWindow().getDecorView(), msg, duration)
                .setPreDefinedStyle(style)
                .show();
    }

    @Override
    public TimerCountDown getTimer() {
        // 60000 ms gives a 60-second countdown; later calls return the same instance.
        if(timer == null) {
            timer = new TimerCountDown(60000L,this);
        }
        return timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 45000 ms shows "45" and 59999 ms shows "59", each followed
        // by the seconds suffix.
        mGetVerifyCodeTv.setText(millisUntilFinished/1000 + getString(R.string.second));
        mGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.gray_text));
        // Disabling the click and changing the text both keep getVerifyCode from running until
        // onFinish.
        mGetVerifyCodeTv.setClickable(false);
    }

    @Override
    public void onFinish() {
        // Restoring this exact string is what lets the text comparison in getVerifyCode pass
        // again.
        mGetVerifyCodeTv.setText(getString(R.string.getVerifyCode));
        mGetVerifyCodeTv.setTextColor(getResources().getColor(R.color.black));
        mGetVerifyCodeTv.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before a presenter was set.
        if (mPresenter!=null)
            mPresenter.onDestroy();
    }
}
