/*
 * Checks the phone number and password from the registration form and, if both pass, opens the
 * phone verification screen carrying them in a Bundle. It also opens the privacy and service terms
 * pages bundled with the app.
 */
package com.lornelia.netbar.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.ui.activity.VerifyPhoneActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;

import java.util.HashMap;

public class RegisterActivityP extends BasePresenter<Contract.IRegisterActivityPV> implements Contract.IRegisterActivityP {
    /**
     * Used both as keys into the form map and as Bundle keys for the next screen, so both sides
     * must use these constants.
     */
    public static String InputMobile = "InputMobile";
    public static String InputPwd = "InputPwd";

    @Override
    public void gotoNext(HashMap<String, String> accountMap) {
        // A null map is ignored with no message.
        if (accountMap != null) {
            String mobile = accountMap.get(InputMobile);
            // The number must be non-empty and exactly 11 characters; 10 or 12 characters are
            // rejected.
            if (!(!TextUtils.isEmpty(mobile) && mobile.length() == 11)) {
                getView().showTipMsg(getString(R.string.input_phoneNum), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                return;
            }
            String pwd = accountMap.get(InputPwd);
            if (TextUtils.isEmpty(pwd)) {
                getView().showTipMsg(getString(R.string.input_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            } else if (pwd.length() > 15 || pwd.length() < 7) {
                getView().showTipMsg(getString(R.string.input_userPswHint), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(InputMobile, mobile);
                bundle.putString(InputPwd, pwd);
                getView().startActivity(VerifyPhoneActivity.class, bundle);
            }
        }
    }

    public void showPrivacyStatement() {
        // Opens the privacy policy HTML page from the app's assets, titled with the privacy
        // statement string.
        DLPcApi.toUrlPage(getView().getContext(), getString(R.string.register_privace_statement), "file:///android_asset/privacyPolicy.htm", false);
    }

    public void showServiceTerms() {
        DLPcApi.toUrlPage(getView().getContext(), getString(R.string.register_service_terms), "file:///android_asset/serviceClause.htm", false);
    }
}
