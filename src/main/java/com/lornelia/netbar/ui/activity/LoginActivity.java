/*
 * Runs the login screen. initView pre-fills the user name saved under Constant.UserInputName_Key
 * and sets up the password toggle with a forgot-password link, and the login button passes name
 * and password to the presenter, which calls back into collapseKeyboard and showTipMsg. ClickUtils
 * debounces the login, register and forgot-password taps, and the static startActivity lets any
 * Context open this screen.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.LoginActivityP;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.widget.PwdToggle;
import com.umeng.commonsdk.UMConfigure;

public class LoginActivity extends BaseActivity<LoginActivityP> implements View.OnClickListener, Contract.ILoginActivityPV {

    @BindView(R.id.loginAct_userName)
    EditText mNameEdit;
    @BindView(R.id.loginAct_pwdToggle)
    PwdToggle mPwdToggle;
    @BindView(R.id.loginAct_loginBtn)
    Button loginActLoginBtn;
    @BindView(R.id.loginAct_registerBtn)
    Button loginActRegisterBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on Umeng's encryption after the base setup has run.
        UMConfigure.setEncryptEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // An empty string is used when nothing has been saved, so the field starts blank.
        mNameEdit.setText((String) SpUtils.get(this, Constant.UserInputName_Key, ""));
        mPwdToggle.setHint(getString(R.string.psw));
        mPwdToggle.setTextVisible(View.VISIBLE);
        // The toggle's text serves as the forgot-password link handled just below.
        mPwdToggle.setTextView(getString(R.string.forggetPsw));
        mPwdToggle.setOnTextClickListener(new PwdToggle.OnTextClickListener() {
            @Override
            public void onTextClick() {
                if (!ClickUtils.isFastDoubleClick()) {
                    startActivity(ResetPwdActivity.class, null);
                }
            }
        });
        loginActLoginBtn.setOnClickListener(this);
        loginActRegisterBtn.setOnClickListener(this);
    }

    /**
     * Starts this screen from any given Context (a new task when it is not an Activity).
     */
    public static void startActivity(Context c) {
        c.startActivity(new Intent(c, LoginActivity.class).addFlags(c instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    public void collapseKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The name field's window token identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void showTipMsg(String msg, int style, int duration) {
        // The snackbar is attached to the decor view, and style selects one of DLSnackbar's
        // predefined looks.
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginAct_loginBtn:
                // Taps that ClickUtils counts as too fast are ignored, so login is not sent
                // twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The password is read from the toggle widget, not from an EditText.
                mPresenter.login(mNameEdit.getText().toString(), mPwdToggle.getInputPsw());
                break;
            case R.id.loginAct_registerBtn:
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
