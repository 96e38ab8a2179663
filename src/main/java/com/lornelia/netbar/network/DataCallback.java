/*
 * Base observer for network replies. It maps the RxJava callbacks onto onBefore, onResponse,
 * onErrors and onAfter, and sorts each reply by its status code. Subclasses implement onResponse
 * for success and onErrors for everything else, and may override onBefore and onAfter. A
 * token-invalid status calls neither abstract method: the session is wiped here and the user is
 * sent to the login screen.
 */
package com.lornelia.netbar.network;

import android.app.Activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.orhanobut.logger.Logger;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.network.exception.ExceptionHandle;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.LoginActivity;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.cache.UserInfoCache;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @desc: 处理请求的结果
 */
public abstract class DataCallback<T extends BaseResponse> implements Observer<T> {
    /**
     * errNo values passed to onErrors. ResponseError is for a null reply. AbnormalState is for a
     * bad status, a transport error, or an exception while the reply is handled.
     */
    public static final int ResponseError=0;//响应数据为空
    public static final int AbnormalState=2;//200以外的异常状态

    @Override
    public void onSubscribe(Disposable disposable) {
        onBefore(disposable);
    }

    @Override
    public void onNext(T value) {
        preParseResponse(value);
    }

    @Override
    public void onError(Throwable e) {
        preError(e);
    }

    @Override
    public void onComplete() {
        // RxJava sends onComplete only on success, or when takeUntil cuts the stream off. After a
        // failure onAfter does not run.
        onAfter();
    }

    /**
     * 准备请求时回调
     * @param disposable
     */
    public void onBefore(Disposable disposable){

    }

    /**
     * 结束行为回调
     */
    public void onAfter(){

    }

    /**
     * 对请求回来的数据预处理
     * @param response
     */
    public void preParseResponse(T response){
        //只有200成功才走到onResponse()，101为token失效，其他状态会走到onErrors方法
        try {
            // A null reply is reported as ResponseError and never reaches onResponse.
            if (response==null) {
                onErrors(ResponseError, ExceptionHandle.responseException("响应数据为空！！！",ResponseError));
            }
            else if (response.getStatus()==ExceptionHandle.ErrorCode.Success){
                onResponse(response);
            }
            else if (response.getStatus()==ExceptionHandle.ErrorCode.Token_Invalid){
                // Neither onResponse nor onErrors is called here, so a subclass gets no callback
                // for an expired token.
                tokenInvalid();
            }
            else {
                // Any other status, for example 500, arrives as AbnormalState with the server's
                // message and that status code.
                onErrors(AbnormalState,ExceptionHandle.responseException(response.getMessage(), response.getStatus()));
            }
        }catch (Exception e){
            // Also catches exceptions thrown by a subclass's onResponse and reports them as a
            // generic server error.
            onErrors(AbnormalState, MyException.getInstance().setMessage(App.getAppContext().getString(R.string.server_err)));
        }
    }


    /**
     * 异常信息处理
     * @param e
     */
    private void preError(Throwable e) {
        // The Throwable is dropped. Timeouts, HTTP errors and parse failures all reach onErrors
        // with the same generic server-error message.
        onErrors(AbnormalState,MyException.getInstance().setMessage(App.getAppContext().getString(R.string.server_err)));
    }

    /**
     * 异常返回信息
     * @param errNo    0=响应数据为空；2=状态异常或服务器内部异常
     * @param error   error
     */
    public abstract void onErrors(int errNo, MyException error);

    /**
     * 真正的数据响应结果
     * @param data
     */
    public abstract void onResponse(T data);

    /**
     * token失效
     */
    private void tokenInvalid(){
        ToastUtil.getInstance().show(App.getAppContext().getString(R.string.token_invalid));
        LoginActivity.startActivity(App.getAppContext());
        // The SDK logout runs without waiting. Its result is only logged and the clean-up below
        // goes ahead at once.
        DLPcApi.getInstance().loginOut(App.getAppContext(), new DLPcCallBack.SimpleCallback() {
            @Override
            public void onResult(boolean ret, String message) {
                Logger.e(ret ? "SDK注销成功":"SDK注销失败！！！");
            }
        });
        CookieSyncManager.createInstance(App.getAppContext().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        ACache.getInstance().remove("UserType_Key");
        // Removing the stored token and setting the visitor type returns later requests to a
        // logged-out state. For example, uploadUserImg reads user_token and will send an empty
        // token.
        SpUtils.remove(App.getAppContext(),"user_token");
        UserInfoCache.setUserType(UserInfoCache.Visitor);
        HashMap<String, WeakReference<Activity>> activityMap = ActivityManager.getInstance().getAll();
        for (String key : activityMap.keySet()) {
            // Entries whose weak reference was cleared give null and are skipped. LoginActivity is
            // not finished, so the login screen launched above stays open.
            Activity activity =activityMap.get(key).get();
            if (activity != null && !(activity instanceof LoginActivity)){
                activity.finish();
            }
        }
    }
}
