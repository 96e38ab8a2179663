/*
 * First step of a password reset. The user enters a phone number and taps next. The page then
 * closes the keyboard and checks that the number has at least 11 characters. If it does, the page
 * opens ModificationPwdActivity with the number under that activity's PhoneNum extra; otherwise it
 * shows an error snackbar.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.ResetPwdActivityP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.view.TitleBar;

/**
 * Desc 重置密码
 */
public class ResetPwdActivity extends BaseActivity<ResetPwdActivityP> implements View.OnClickListener,Contract.IResetPwdActivityPV {
    @BindView(R.id.ResetPwdAct_titleBar)
    TitleBar ResetPwdActTitleBar;
    @BindView(R.id.ResetPwdAct_input_phone)
    EdittextView ResetPwdActInputPhone;
    @BindView(R.id.ResetPwdAct_nextstep)
    Button ResetPwdActNextstep;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpwd;
    }

    @Override
    protected void initView() {
        // Caps entry at 11 digits, so the length check in goToNext passes only for a full 11-digit
        // number.
        ResetPwdActInputPhone.setEditMaxLength(11);
        ResetPwdActInputPhone.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        ResetPwdActNextstep.setOnClickListener(this);
    }


    @Override
    public void showTipMsg(String msg, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ResetPwdAct_nextstep:
                goToNext();
                break;
            default:
                break;
        }
    }

    public void collapseKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ResetPwdActInputPhone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void goToNext(){
        // Rapid repeat taps are dropped, so one press opens at most one next screen.
        if(!ClickUtils.isFastDoubleClick()){
            collapseKeyboard();
            String phoneNum = ResetPwdActInputPhone.getEditText();
            // For example, a 7-character entry shows the input_phoneNum tip, while an 11-digit
            // entry is passed on as typed.
            if(!"".equals(phoneNum)&&phoneNum.length()>=11) {
                Bundle bundle = new Bundle();
                // ModificationPwdActivity reads this key in initView to show the masked number and
                // request the code.
                bundle.putString(ModificationPwdActivity.PhoneNum, phoneNum);
                startActivity(ModificationPwdActivity.class, bundle);
            }else {
                showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            }
        }
    }
}
