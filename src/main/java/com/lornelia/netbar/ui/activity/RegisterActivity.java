/*
 * Collects a phone number and password for registration and hands them to the presenter as a
 * two-entry map, hiding the soft keyboard first. The terms and privacy links also go through the
 * presenter, guarded against fast double clicks. Messages come back through showTipMsg as a
 * snackbar over the window.
 */
package com.lornelia.netbar.ui.activity;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.RegisterActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.LoadingLayout;
import com.lornelia.netbar.widget.PwdToggle;

import java.util.HashMap;

/**
 * Desc 注册页面
 */
public class RegisterActivity extends BaseActivity<RegisterActivityP> implements View.OnClickListener, Contract.IRegisterActivityPV {

	@BindView(R.id.registerAct_phoneNum)
	EdittextView registerPhoneNum;
	@BindView(R.id.registerAct_next)
	Button registerActNext;
	@BindView(R.id.registerAct_service_terms)
	TextView registerActServiceTerms;
	@BindView(R.id.registerAct_privacy_statement)
	TextView registerActPrivacyStatement;
	@BindView(R.id.register_loading)
	LoadingLayout registerLoading;
	@BindView(R.id.registerAct_pwd)
	PwdToggle registerPwd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		// Input limits: 11 characters for the phone number and 15 for the password, with digits
		// only in the phone field.
		registerPhoneNum.setEditMaxLength(11);
		registerPwd.setEditMaxLength(15);
		registerPhoneNum.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		registerActNext.setOnClickListener(this);
		registerActServiceTerms.setOnClickListener(this);
		registerActPrivacyStatement.setOnClickListener(this);
	}

	@Override
	public TimerCountDown getTimer() {
		// This page runs no countdown, so the contract's timer is null here.
		return null;
	}

	@Override
	public void showTipMsg(String msg, int style, int duration) {
		DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.registerAct_next:
				toNext();
				break;
			case R.id.registerAct_service_terms:
				if (!ClickUtils.isFastDoubleClick()) {
					mPresenter.showServiceTerms();
				}
				break;
			case R.id.registerAct_privacy_statement:
				if (!ClickUtils.isFastDoubleClick()) {
					mPresenter.showPrivacyStatement();
				}
				break;
			default:
				break;
		}
	}

	private void toNext() {
		// Capacity 2 matches the two entries put below, and the keys are the presenter's own
		// constants so it can read them back.
		HashMap<String, String> map = new HashMap<>(2);
		map.put(RegisterActivityP.InputMobile, registerPhoneNum.getEditText());
		map.put(RegisterActivityP.InputPwd, registerPwd.getInputPsw());
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is closed before the hand-off so it does not cover any message or the next
		// screen.
		imm.hideSoftInputFromWindow(registerActNext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// No checks are made here; the entered text is passed on as typed.
		mPresenter.gotoNext(map);
	}

}
