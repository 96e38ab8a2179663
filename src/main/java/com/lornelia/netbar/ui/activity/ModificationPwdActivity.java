/*
 * Lets the user set a new password for the phone number passed in the intent. Before the presenter
 * is asked to send a code, a VerificationDialog must report success. The presenter sends the code
 * and later saves the password. A 60-second TimerCountDown, created lazily through getTimer with
 * this activity as listener, drives onTick and onFinish to lock and relabel the send-code text
 * until it may be pressed again. Opening the page already runs the send-code flow once.
 */
package com.lornelia.netbar.ui.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.ModificationPwdActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.PwdToggle;
import com.lornelia.netbar.widget.dialog.VerificationDialog;

/**
 * Desc 修改密码
 */
public class ModificationPwdActivity extends BaseActivity<ModificationPwdActivityP> implements View.OnClickListener, Contract.ISetNewPwdActivityPV, TimerCountDown.TimerCountDownListener, EdittextView.OnTextClickListener {
	private TimerCountDown mTimer;
	/**
	 * Countdown length in milliseconds: 1000 * 60 = 60,000, that is 60 seconds.
	 */
	private static final int GET_VERIFYCODE_TIME = 1000 * 60;
	@BindView(R.id.SetNewPwdAct_phoneNum)
	TextView mSetNewPhoneNum;
	@BindView(R.id.verifycationCode)
	EdittextView mVerifycationCode;
	@BindView(R.id.SetNewPwd_inputPwd)
	PwdToggle mPassword;
	@BindView(R.id.SetNewPwd_savePwd)
	Button mSavePwd;
	private String phoneNum;
	/**
	 * Intent extra key under which callers such as ResetPwdActivity pass the phone number.
	 */
	public static final  String PhoneNum="phoneNum";

	private VerificationDialog mVerifyDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_newpwd;
	}

	@Override
	protected void initView() {
		mSavePwd.setOnClickListener(this);
		phoneNum = getIntent().getStringExtra(PhoneNum);
		if (phoneNum != null) {
			// Masks the middle digits: for an 11-digit number it shows the first 3 characters,
			// five asterisks, then everything from index 8, which is the last 3 digits.
			mSetNewPhoneNum.setText(String.format(getString(R.string.verify_phone_pre), phoneNum.substring(0, 3) + "*****" + phoneNum.substring(8)));
		}
		mVerifycationCode.setTextVisible(View.VISIBLE);
		mVerifycationCode.setTextText(getString(R.string.sendVerifyCode));

		mVerifycationCode.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		mVerifycationCode.setTextTextColor(R.color.black);
		mVerifycationCode.setOnTextClickListener(this);

		// Starts the send-code flow as soon as the page opens, without waiting for a tap.
		onTextClicked();
	}

	@Override
	public void onTextClicked() {
		if (!NetworkCheckUtil.isNetworkAvailable(getContext())) {
			showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
		} else {
			// The dialog and its callback are created once and reused on later taps, so the
			// callback is registered a single time.
			if (null == mVerifyDialog) {
				mVerifyDialog = new VerificationDialog(getContext());
				mVerifyDialog.setCallback(new VerificationDialog.Callback() {
					@Override
					public void onResult(boolean isSuccess, String data) {
						if (isSuccess) {
							// Only a successful dialog result asks the presenter for a code; a
							// failed result does nothing.
							mPresenter.getVerifyCode(phoneNum);
						}
					}
				});
			}

			mVerifyDialog.getVerifyCodeAndShow(mVerifycationCode.getEditText(), getPublishSubject());
		}
	}

	@Override
	public TimerCountDown getTimer() {
		if (mTimer == null) {
			mTimer = new TimerCountDown(GET_VERIFYCODE_TIME, this);
		}
		return mTimer;
	}

	@Override
	public void showTipMsg(String msg, int style, int duration) {
		DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.SetNewPwd_savePwd:
				if (!ClickUtils.isFastDoubleClick()) {
					mPresenter.saveNewPwd(phoneNum, mPassword.getInputPsw(), mVerifycationCode.getEditText());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// With 42,500 ms left this shows 42 followed by the seconds label, because integer
		// division drops the remainder. The text is greyed and made unclickable while the
		// countdown runs.
		mVerifycationCode.setTextText((millisUntilFinished / 1000) + getString(R.string.second));
		mVerifycationCode.setTextTextColor(R.color.gray_text);
		mVerifycationCode.setTextClickable(false);
	}

	@Override
	public void onFinish() {
		mVerifycationCode.setTextText(getString(R.string.sendVerifyCode));
		mVerifycationCode.setTextTextColor(R.color.black);
		mVerifycationCode.setTextClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is told of the destroy only after the base class has handled it, and the
		// null check skips this when no presenter exists.
		if(null != mPresenter)
		   mPresenter.onDestroy();
	}
}
