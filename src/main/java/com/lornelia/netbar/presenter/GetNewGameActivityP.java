/*
 * Sends a new game submission as a multipart upload of text fields and image files, and shows the
 * server's reply on the attached view as a toast. upload derives a signing map and the request
 * bodies it sends from the same values, so the auth digest matches the fields sent. UploadCallback
 * reports success or failure only while a view is still attached.
 */
package com.lornelia.netbar.presenter;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.GetNewGameActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MediaType;

public class GetNewGameActivityP extends BasePresenter<GetNewGameActivity> implements Contract.IGetNewGameActivityP {

    /**
     * Both branches skip the toast once the view has detached, since the reply can arrive after
     * the screen closes.
     */
    class UploadCallback extends DataCallback<BaseResponse> {
        UploadCallback() {
        }

        @Override
        public void onResponse(BaseResponse response) {
            Logger.e(response.getMessage());
            String msg = response.getMessage();
            if (GetNewGameActivityP.this.isViewAttached()) {
                GetNewGameActivityP.this.getView().showToast(msg);
            }
        }

        @Override
        public void onErrors(int code, MyException e) {
            if (GetNewGameActivityP.this.isViewAttached()) {
                GetNewGameActivityP.this.getView().showToast(e.getMessage());
            }
        }
    }

    @Override
    public void upload(final String title, final String introduce, String remark, List<String> picPaths) {
        HashMap<String, String> authMap = new HashMap<>();
        String user_token = (String) SpUtils.get(App.getAppContext(), "user_token", "");
        // One nonce per call, used both in the signature and as its own part.
        String nonce = NonceUtils.randomString(40);
        authMap.put("access_user_token", user_token);
        authMap.put("title", title);
        authMap.put("introduce", introduce);
        authMap.put("remark", remark);
        authMap.put("nonce", nonce);
        HashMap<String, RequestBody> params = new HashMap<>();
        for (int i = 0; i < picPaths.size(); i++) {
            File file = new File(picPaths.get(i));
            // The key closes the quoted part name and adds a filename, e.g. /a/x.jpg gives
            // image[]"; filename="x.jpg. Two paths with the same file name map to one key, so only
            // the last of them is kept.
            params.put("image[]\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        RequestBody user_tokenRequestBody = toRequestBody(user_token);
        RequestBody titleRequestBody = toRequestBody(title);
        RequestBody introduceRequestBody = toRequestBody(introduce);
        RequestBody remarkRequestBody = toRequestBody(remark);
        RequestBody nonceRequestBody = toRequestBody(nonce);
        // The auth part is the MD5 of AuthUtil.getAuth over the signing map, so it changes if any
        // text field or the nonce changes; the images are not part of it.
        RequestBody authRequestBody = toRequestBody(EncryptUtil.MD5(AuthUtil.getAuth(authMap)));
        new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).build().uploadGameInfo(params, user_tokenRequestBody, titleRequestBody, introduceRequestBody, remarkRequestBody, nonceRequestBody, authRequestBody, getView().getPublishSubject(), new UploadCallback());
    }

    /**
     * Wraps one text field as a text/plain part.
     */
    public RequestBody toRequestBody(String val) {
        return RequestBody.create(MediaType.parse("text/plain"), val);
    }
}
