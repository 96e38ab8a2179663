/*
 * Changes the user's nickname on the server after local checks, then on success shows the reply,
 * opens the home screen and finishes every other tracked activity that is still alive. The request
 * is signed: the token, new nickname and a nonce are hashed into an auth field added to the same
 * map.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ModificationNickNameP extends BasePresenter<Contract.IModificationNickNamePV> implements Contract.IModificationNickNameP {
    @Override
    public void changeNickname(String oldNickname, String newNickname) {
        // An unchanged name is rejected before the empty check, so an empty old and an empty new
        // name report the same-name message rather than asking for input.
        if (oldNickname.equals(newNickname)) {
            getView().showTipMsg(getString(R.string.change_nickname_same), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else if (newNickname.equals("")) {
            getView().showTipMsg(getString(R.string.input_new_nickname), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("access_user_token", (String) SpUtils.get(App.getAppContext(), "user_token", ""));
            map.put("nickname", newNickname);
            map.put("nonce", NonceUtils.randomString(40));
            // auth is computed before it is put, so the digest covers only the three fields above
            // and not itself.
            map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
            new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).build().changeNickName(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (ModificationNickNameP.this.isViewAttached()) {
                        ModificationNickNameP.this.getView().showToast(response.getMessage());
                        // Starts HomeActivity, then finishes each live tracked activity that is
                        // not a HomeActivity, the same hand-off as after login.
                        ModificationNickNameP.this.getView().startActivity(HomeActivity.class, null);
                        HashMap<String, WeakReference<Activity>> activities = ActivityManager.getInstance().getAll();
                        for (String key : activities.keySet()) {
                            Activity activity = activities.get(key).get();
                            if (activity != null && !(activity instanceof HomeActivity)) {
                                activity.finish();
                            }
                        }
                    }
                }

                @Override
                public void onErrors(int code, MyException e) {
                    // Failures show the exception message as an error snackbar without leaving the
                    // screen.
                    if (ModificationNickNameP.this.isViewAttached()) {
                        ModificationNickNameP.this.getView().showTipMsg(e.getMessage(), DLSnackbar.STYLE_ERROR, DLSnackbar.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
