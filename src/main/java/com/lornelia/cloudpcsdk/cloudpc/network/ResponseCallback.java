/*
 * Adapts Retrofit's callback to two abstract outcomes, onSuccess with the parsed body and onFail
 * with a message and code. A loading dialog is dismissed before either outcome is reported. A
 * response succeeds only when its HTTP status is successful and its body is non-null. Otherwise
 * the error body is parsed as BaseResponse and its msg and the HTTP code are converted by
 * CustomException, with a fixed server-error message when nothing could be parsed. The dialog
 * appears only if isShowLoading set both flags and onBefore then runs with a Context.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import android.content.Context;
import android.util.Log;

import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T extends BaseResponse> implements Callback<T> {
    /**
     * onBefore shows the dialog only when both flags are true.
     */
    private boolean mShowLoading;
    private boolean mThisShowLoading;

    private LoadingDialog loadingDialog;
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            onSuccess(response.body());
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            BaseResponse body = response.body();
            try {
                // A failed response usually has a null body, so the error JSON is read from
                // errorBody. Any read or parse error is ignored and leaves body null, which leads
                // to the fixed server-error branch.
                if (body == null && response.errorBody() != null) {
                    body = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
                }
            } catch (Exception e) {
            }
            if(body!=null){
                CloudpcException exception = CustomException.getInstance().responseException(body.getMsg(),response.code());
                onFail(exception.getmMessage(), exception.getCode());

                if (DLConfig.getInstance().isDebugLog()){
                    Log.d(DLConfig.Helper.getInstance().getTAG(),"errorMsg:---"+exception.getmMessage()+"---\n errorCode:"+exception.getCode());
                }
            }else {
                //服务器异常
                onFail("服务器异常，请稍后再试", CustomException.NO_RESPONSE);
                if (DLConfig.getInstance().isDebugLog()){
                    Log.d(DLConfig.Helper.getInstance().getTAG(),"errorMsg:---服务器异常---\n errorCode:"+CustomException.NO_RESPONSE);
                }
            }

        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Dismisses without the isShowing check used in onResponse.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        CloudpcException exception = CustomException.getInstance().nativeException(t);
        onFail(exception.getmMessage(),exception.getCode());
    }



    public abstract void onSuccess(T data);
    public abstract void onFail(String errorMsg,int errCode);


    /**
     * Only stores the flags; nothing appears until onBefore runs.
     */
    public void isShowLoading(boolean showLoading,boolean thisShowLoading){
        this.mShowLoading = showLoading;
        this.mThisShowLoading = thisShowLoading;
    }

    public void onBefore(Context context){
        if(mThisShowLoading){
            if(mShowLoading){
                // The dialog is created once, with the first Context passed, and reused by later
                // onBefore calls on the same callback object.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                if(loadingDialog!=null&&!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }
        }

    }

}
