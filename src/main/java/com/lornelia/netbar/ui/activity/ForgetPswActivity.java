/*
 * Password-reset screen: the user requests an SMS code for a phone number, then submits the new
 * password twice together with the code. initView reads a title and a phone number from the
 * launching intent. An 11-character number is shown masked in a locked field, while the full value
 * is kept for getInputPhoneNum. Requesting a code goes through several checks and a
 * VerificationDialog, and only a successful dialog result reaches the presenter. The
 * TimerCountDown returned by getTimer drives onTick and onFinish, which grey out and then restore
 * the code label. getVerifyCode acts only while the label shows its original text, so a running
 * countdown blocks new requests.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.lornelia.netbar.presenter.ForgetPswActivityP;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.netbar.utils.TimerCountDown;
import com.lornelia.netbar.widget.PwdToggle;
import com.lornelia.netbar.widget.dialog.VerificationDialog;
import com.lornelia.netbar.widget.view.TitleBar;

import java.util.HashMap;

/**
 * Serves as the presenter's view through Contract.IForgetPswActivityPV and as the countdown's
 * listener through TimerCountDownListener.
 */
public class ForgetPswActivity extends BaseActivity<ForgetPswActivityP> implements Contract.IForgetPswActivityPV, TimerCountDown.TimerCountDownListener {

    /**
     * Intent extra keys: startActivity writes them and initView reads them back.
     */
    private final static String TITLE_KEY="TitleKey";
    private final static String PHONE_NUM_KEY="PhoneNumKey";

    @BindView(R.id.forgetPswAct_TitleBar)
    TitleBar mTitleBar;
    @BindView(R.id.forgetPswAct_phoneNum)
    EditText mPhoneNumEdit;
    @BindView(R.id.forgetPswAct_getVerifyCode)
    TextView mVerifyCodeTv;
    @BindView(R.id.forgetPswAct_verifyCode)
    EditText mVerifyCodeEdit;
    @BindView(R.id.forgetPswAct_newPsw)
    PwdToggle mNewPswToggle;
    @BindView(R.id.forgetPswAct_OkBtn)
    Button forgetPswActOkBtn;
    @BindView(R.id.forgetPswAct_newPsw1)
    PwdToggle mNewPswToggle1;

    /**
     * Created lazily by getTimer with a 60-second span, then reused for later countdowns.
     */
    private TimerCountDown mTimer;
    /**
     * Built on the first code request and reused, so its callback is registered only once.
     */
    private VerificationDialog mVerifyDialog;
    private String mInputPhoneNum;

    /**
     * Starts this screen from any activity; a null or non-11-character phoneNum leaves the phone
     * field editable.
     */
    public static void startActivity(Activity activity,String title,String phoneNum){

        Intent intent=new Intent(activity,ForgetPswActivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(PHONE_NUM_KEY,phoneNum);
        activity.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpas;
    }

    @Override
    protected void initView() {

        mTitleBar.setTitle(getIntent().getStringExtra(TITLE_KEY));

        String inputPhoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
        // The full number is kept here because the field shows only a masked form.
        // getInputPhoneNum() prefers this value when it is 11 characters long.
        mInputPhoneNum=inputPhoneNum;
        // Masking keeps the first three and last three characters: "12345678901" gives "123" +
        // "*****" + "901" = "123*****901".
        if(!TextUtils.isEmpty(inputPhoneNum)&&inputPhoneNum.length()==11) {
            String phoneNumFormat = inputPhoneNum.substring(0,3)+"*****"+inputPhoneNum.substring(8);
            mPhoneNumEdit.setText(phoneNumFormat);
            mPhoneNumEdit.setEnabled(false);
            mPhoneNumEdit.setClickable(false);
        }
        // The code label starts clickable; onTick disables it and onFinish enables it again.
        mVerifyCodeTv.setClickable(true);
        mNewPswToggle.setHint(getString(R.string.newPsw));
        mNewPswToggle1.setHint(getString(R.string.newPsw1));
    }

    @Override
    public TimerCountDown getTimer() {
        if(mTimer==null){
            // 60 * 1000 = 60000 ms, passed to TimerCountDown with this activity as its listener.
            mTimer=new TimerCountDown(60*1000,this);
        }
        return mTimer;
    }

    @Override
    public void onTick(long time) {
        // Integer division truncates, so 59500 ms shows as "59" followed by the seconds suffix.
        mVerifyCodeTv.setText(time/1000+getString(R.string.second));
        mVerifyCodeTv.setTextColor(getResources().getColor(R.color.gray_text));
        mVerifyCodeTv.setClickable(false);
    }


    @OnClick(R.id.forgetPswAct_getVerifyCode)
    public void getVerifyCode() {

        if(ClickUtils.isFastDoubleClick())
            return;


        // During a countdown the label holds a seconds value rather than the resource text, so the
        // request is dropped until onFinish restores that text.
        if(!mVerifyCodeTv.getText().equals(getString(R.string.getVerifyCode)))
            return;

        boolean isNetAvailable= NetworkCheckUtil.isNetworkAvailable(this);


        if(!isNetAvailable) {
            this.showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }


        String inputPhoneNum = getInputPhoneNum();

        // Only the length is checked here: any 11 characters pass, including the masked form if
        // typed.
        if(TextUtils.isEmpty(inputPhoneNum)||inputPhoneNum.length()!=11){
            this.showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            return;
        }

        if(mVerifyDialog==null) {
            mVerifyDialog = new VerificationDialog(this);
            // Only a successful check is forwarded, along with the dialog's randStr; a failed
            // check does nothing.
            mVerifyDialog.setCallback(new VerificationDialog.Callback() {
                @Override
                public void onResult(boolean isSuccess, String randStr) {
                    if(isSuccess) {
                        // The phone number is read again when the result arrives, not captured
                        // when the dialog was opened.
                        mPresenter.getVerifyCode(getInputPhoneNum(), randStr);
                    }

                }
            });
        }



        // The dialog receives the phone number and the activity's publish subject.
        mVerifyDialog.getVerifyCodeAndShow(getInputPhoneNum(),getPublishSubject());

    }

    @Override
    public void onFinish() {
        // Restores the exact resource text that getVerifyCode compares against, which re-enables
        // code requests.
        mVerifyCodeTv.setText(getString(R.string.getVerifyCode));
        mVerifyCodeTv.setTextColor(getResources().getColor(R.color.black));
        mVerifyCodeTv.setClickable(true);
    }

    @OnClick(R.id.forgetPswAct_OkBtn)
    public void ok() {

        if(ClickUtils.isFastDoubleClick())
            return;

        // Both passwords are encrypted separately and sent as pwd and pwd2.
        HashMap<String,String> map=new HashMap<>();
        String psw = mNewPswToggle.getInputPsw();
        String psw1 = mNewPswToggle1.getInputPsw();
        map.put("mobile",getInputPhoneNum());
        map.put("pwd",EncryptUtil.encrypt(psw));
        map.put("pwd2",EncryptUtil.encrypt(psw1));
        map.put("code",mVerifyCodeEdit.getText().toString());
        // A fresh 40-character nonce is generated for each submission.
        map.put("nonce", NonceUtils.randomString(40));
        // auth is computed from the map's other five entries, so it must be added last; any entry
        // put in afterwards would not be part of the signed value.
        map.put("auth",EncryptUtil.MD5(AuthUtil.getAuth(map)));
        mPresenter.saveNewPwd(map);
    }


    @Override
    public void showTipMsg(String msg, int style, int duration) {

        // The snackbar is attached to the decor view, and style picks one of DLSnackbar's
        // predefined looks, such as STYLE_ERROR.
        DLSnackbar.make(getWindow().getDecorView(),msg,duration).setPreDefinedStyle(style).show();
    }

    @Override
    public void showTipMsg(String msg) {
        DLSnackbar.make(getWindow().getDecorView(),msg,DLSnackbar.LENGTH_SHORT).show();
    }
    /**
     * Both the code request and the reset call this, so both send the same number.
     */
    private String getInputPhoneNum(){
        // Falls back to the typed text when the intent brought no 11-character number.
        return TextUtils.isEmpty(mInputPhoneNum)||mInputPhoneNum.length()!=11?mPhoneNumEdit.getText().toString():mInputPhoneNum;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
