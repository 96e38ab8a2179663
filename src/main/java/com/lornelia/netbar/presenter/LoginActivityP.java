/*
 * Validates login input, calls AccountManger.login, and on success opens the home screen and
 * closes every other tracked activity. Checks run in the order network, phone number, password, so
 * only the first failing one shows its message as an error snackbar.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginActivityP extends BasePresenter<Contract.ILoginActivityPV> implements Contract.ILoginActivityP {
    @Override
    public void login(String userPhoneNum, String userPwd) {
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            getView().showTipMsg(getString(R.string.no_net), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (userPhoneNum == null || TextUtils.isEmpty(userPhoneNum)) {
            getView().showTipMsg(getString(R.string.input_userName), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (userPwd == null || TextUtils.isEmpty(userPwd)) {
            getView().showTipMsg(getString(R.string.input_userPsw), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            // Result code 1 means success and 2 shows the returned message; any other code does
            // nothing, and nothing at all happens once the view has detached.
            AccountManger.getManger().login(getView().getContext(), userPhoneNum, userPwd, new AccountManger.CallBack.LoginCallBack() {
                @Override
                public void onResult(int resultCode, String msg) {
                    if (LoginActivityP.this.isViewAttached()) {
                        if (1 == resultCode) {
                            LoginActivityP.this.toHomeAct();
                        } else if (2 == resultCode) {
                            LoginActivityP.this.getView().showTipMsg(msg, DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    /**
     * HomeActivity is started first, then each activity in ActivityManager's map that is still
     * alive and not a HomeActivity is finished, which includes the login screen itself; cleared
     * weak references are skipped.
     */
    private void toHomeAct() {
        getView().collapseKeyboard();
        getView().startActivity(HomeActivity.class, null);
        HashMap<String, WeakReference<Activity>> map = ActivityManager.getInstance().getAll();
        for (String key : map.keySet()) {
            Activity activity = map.get(key).get();
            if (activity != null && !(activity instanceof HomeActivity)) {
                activity.finish();
            }
        }
    }
}
