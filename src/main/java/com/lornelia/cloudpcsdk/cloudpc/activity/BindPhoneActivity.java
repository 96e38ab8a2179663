/*
 * Lets the user bind a phone number, or replace a bound one, using verification codes. The page
 * opens in rebind mode when the start intent carries an 11-character number, which is shown masked
 * and read-only, and in bind mode otherwise. Click handlers check the input and pass the work to
 * the presenter. A code request goes through a VerificationDialog whose token is handed on, and
 * the OK button submits the number, code and mode. The presenter calls back setVerifyCodeText and
 * showBindNewPhone; the latter keeps the old number in boundPhoneNumber and switches to bind mode,
 * where entering that same number again is refused.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.mvp.view.BindPhoneView;
import com.lornelia.cloudpcsdk.cloudpc.presenter.BindPhoneActivityP;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.netbar.widget.dialog.VerificationDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.netbar.widget.view.TitleBar;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BActivity<BindPhoneView, BindPhoneActivityP> implements View.OnClickListener, BindPhoneView {
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView verifyCodeView;
    private Button okButton;
    private boolean bindMode; //true:绑定手机 false 换绑
    private String phoneNumber;
    private String boundPhoneNumber = "";//旧的手机号码（只有在绑定时才有用）
    private VerificationDialog verifyCodeDialog;
    private TitleBar titleBar;

    /**
     * Passes the bound number, so the page opens in rebind mode when one is bound and in bind mode
     * otherwise. FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.lornelia.cloudpcsdk.cloudpc.activity.BindPhoneActivity.PHONE_NUMBER_KEY", UserStateUtils.getMobile());
        context.startActivity(intent);
    }

    /**
     * The mode depends only on phoneNumber: exactly 11 characters means rebind, and anything else,
     * including null or empty, means bind. Masking keeps the first three and last three
     * characters, so 13812345678 is shown as 138*****678.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) { // 换绑
            String phone = phoneNumber.substring(0, 3) + "*****" + phoneNumber.substring(8);
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
            okButton.setText(getResString(R.string.dl_next_step));
            bindMode = false;
            titleBar.setTitle(getResString(R.string.dl_modifyPhone));
        } else { // 绑定
            phoneEdit.setEnabled(true);
            okButton.setText(getResString(R.string.dl_ok));
            titleBar.setTitle(getResString(R.string.dl_bindPhone));
            bindMode = true;
        }
    }

    /**
     * Only the message is used; hintType and duration are ignored, and a null or empty message
     * shows nothing.
     */
    public void showMessage(String message, int hintType, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DLUtils.showToast(this,message);
    }

    @Override
    public void setVerifyCodeText(String text) {
        verifyCodeView.setText(text);
    }

    @Override
    public void showBindNewPhone() {
        // Order matters here: the old number must be saved before phoneNumber is cleared, and the
        // cleared value is what makes refreshViews switch to bind mode.
        boundPhoneNumber = phoneNumber;
        phoneNumber = "";
        phoneEdit.setText("");
        verifyCodeEdit.setText("");
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.bindPhoneAct_OkBtn) {//[start]确定
            // In rebind mode the edit box holds the masked text, so the real number is taken from
            // phoneNumber.
            String phoneStr = !bindMode ? phoneNumber : phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
                showMessage(getString(R.string.dl_input_phoneNum), 2, -1);
                return;
            }
            if (bindMode && phoneStr.equals(boundPhoneNumber)) {
                showMessage(getResString(R.string.dl_input_bind_phoneNum_same), 2, -1);
                return;
            }
            // The verification code is not checked here and may be empty.
            presenter.ok(phoneStr, verifyCodeEdit.getText().toString(), bindMode);
        }//[end]确定
        else if (v.getId() == R.id.bindPhoneAct_getVerifyCode) {//[start]获取验证码
            if (presenter.isGetingVerifyCode()) { // 防止连续获取验证码
                return;
            }
            if (!NetworkCheckUtil.isNetworkAvailable(this)) {
                showMessage(getString(R.string.dl_no_net), 2, -1);
                return;
            }
            // This reads the edit box in both modes. In rebind mode the masked 11-character text
            // passes the length check, and the dialog callback then sends phoneNumber instead.
            String phoneNum = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                showMessage(getString(R.string.dl_input_phoneNum), 2, -1);
                return;
            }
            if(bindMode && phoneNum.equals(boundPhoneNumber)){
                showMessage(getResString(R.string.dl_input_bind_phoneNum_same),2,-1);
                return;
            }
            // The dialog and its callback are created once and reused. The callback reads bindMode
            // and the fields only when a result arrives, so it follows a later switch from rebind
            // to bind mode. A declined dialog sends nothing.
            if (verifyCodeDialog == null) {
                verifyCodeDialog = new VerificationDialog(this);
                verifyCodeDialog.setCallback(new VerificationDialog.Callback() {
                    @Override
                    public void onResult(boolean confirm, String vcToken) {
                        if (confirm) {
                            String phoneNumber = !bindMode ? BindPhoneActivity.this.phoneNumber : BindPhoneActivity.this.phoneEdit.getText().toString();
                            presenter.getVerifyCode(phoneNumber, vcToken, bindMode);
                        }
                    }
                });
            }

            verifyCodeDialog.show();
        }//[end]获取验证码
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when no number is passed, and refreshViews treats that as bind mode.
        phoneNumber = getIntent().getStringExtra("com.lornelia.cloudpcsdk.cloudpc.activity.BindPhoneActivity.PHONE_NUMBER_KEY");
        setContentView(R.layout.dl_activity_bindphone);

        phoneEdit = (EditText) findViewById(R.id.bindPhoneAct_phoneNum);
        verifyCodeEdit = (EditText) findViewById(R.id.bindPhoneAct_verifyCode);
        verifyCodeView = (TextView) findViewById(R.id.bindPhoneAct_getVerifyCode);
        verifyCodeView.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.bindPhoneAct_OkBtn);
        okButton.setOnClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down.
        presenter.onDestroy();
        super.onDestroy();
    }
}
