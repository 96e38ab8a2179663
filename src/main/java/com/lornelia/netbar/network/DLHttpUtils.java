/*
 * Sends each backend request through a shared RxJava path that checks the network, manages the
 * loading dialog and passes the result to a DataCallback. The Builder holds the context, the
 * loading flag and a host selector. The constructor uses the selector to fetch one Retrofit
 * service proxy from RetrofitUtils. Each public method asks that proxy for an Observable and hands
 * it to one of two toSubscribe overloads. Most methods use the overload tied to an Activity
 * lifecycle subject, which drops the reply once DESTROY is emitted. loginOut uses the plain
 * overload.
 */
package com.lornelia.netbar.network;

import android.content.Context;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.entities.LoginRegsiter;
import com.lornelia.netbar.entities.SearchGame;
import com.lornelia.netbar.entities.ServiceDetail;
import com.lornelia.netbar.entities.ServiceList;
import com.lornelia.netbar.entities.Tag;
import com.lornelia.netbar.entities.UpLoad;
import com.lornelia.netbar.entities.Update;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.entities.VideoTutorial;
import com.lornelia.netbar.network.api.Api;
import com.lornelia.netbar.network.api.ErrorApi;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.log.MLog;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DLHttpUtils {
    /**
     * Host selectors passed to Builder and on to RetrofitUtils.getInstance. 0 picks the main Api
     * service and 1 picks the error-report service.
     */
    public static final int mApiClass=0;
    public static final int mErrorApiClass=1;
    /**
     * Only the field that matches the builder's host is filled and the other stays null. An
     * instance built with mApiClass can't call uploadError, and one built with mErrorApiClass
     * can't call any other request method.
     */
    private  Api mApi;//请求api
    private ErrorApi mErrorApi;//错误上报api
    private Context mContext;//上下文
    /**
     * Copied from Builder, where it defaults to true. RxHelper.startLoading shows the dialog only
     * when this is true and the context is an Activity.
     */
    private boolean mShowLoading; //是否显示进度条

    private DLHttpUtils(){}

    private DLHttpUtils(Builder builder){
        this.mContext=builder.mContext;
        this.mShowLoading=builder.mShowLoading;
        // Each build gets a new proxy, because RetrofitUtils.getInstance constructs a new Retrofit
        // and OkHttpClient on every call.
        setHost(builder.mHost);
    }

    /**
     * 设置请求的api
     * @param host 服务器host
     */
    private void setHost(int host) {
        switch (host){
            case mApiClass:
                mApi=(Api)RetrofitUtils.getInstance(mApiClass).api;
                break;
            case mErrorApiClass:
                mErrorApi=(ErrorApi) RetrofitUtils.getInstance(mErrorApiClass).api;
                break;
            default:
                // An unknown selector only logs. Both service fields stay null, so every request
                // method on this instance would hit a null field.
                MLog.e("cz_tag",host+" 无对应BaseUrl");
                break;
        }
    }

    /**
     * 绑定生命周期，并请求数据
     * @param observable
     * @param event 自定义拦截Activity生命周期的事件
     * @param lifeCycleSubject 生命周期类型
     * @param callback 请求结果回调
     */
    private void toSubscribe(Observable observable, ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject, DataCallback callback){
        // With no network only a toast is shown. The callback gets no onSubscribe, onErrors,
        // onResponse or onAfter, so a caller waiting on it hears nothing.
        if (!NetworkCheckUtil.isNetworkAvailable(mContext)) {
            ToastUtil.getInstance().show(mContext.getString(R.string.no_net));
        }
        else {
            // handlerResult adds the threading and a takeUntil on the lifecycle subject.
            // doOnSubscribe shows the dialog when the chain is subscribed. doFinally hides it
            // after completion, an error or disposal, and also when the lifecycle event cuts the
            // stream off.
            observable.compose(RxHelper.handlerResult(event, lifeCycleSubject))
                    .doOnSubscribe(RxHelper.startLoading(mContext,mShowLoading))
                    .doFinally(RxHelper.finishLoading())
                    .subscribe(callback);
        }
    }

    /**
     * 常规的请求
     * @param observable
     * @param callback 请求结果回调
     */
    private void toSubscribe(Observable observable, DataCallback callback){
        if (!NetworkCheckUtil.isNetworkAvailable(mContext)) {
            ToastUtil.getInstance().show(mContext.getString(R.string.no_net));
        }
        else {
            // Same threading as handlerResult but with no lifecycle binding, so the reply is
            // delivered even after the Activity is gone. The subscribeOn nearest the source wins,
            // so the call runs on the io scheduler and the callback runs on the main thread.
            observable
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(RxHelper.startLoading(mContext,mShowLoading))
                    .doFinally(RxHelper.finishLoading())
                    .subscribe(callback);
        }
    }

    /**
     * 登陆
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public void login(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject, DataCallback<BaseResponse<LoginRegsiter>> callback){
        // Passing DESTROY means the reply is dropped if the subject emits DESTROY before the reply
        // arrives.
        toSubscribe(mApi.login(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void login(HashMap requestMap,DataCallback<BaseResponse<LoginRegsiter>> callback){
        // Variant with no lifecycle binding, for callers that have no lifecycle subject.
        toSubscribe(mApi.login(requestMap),callback);
    }

    public void register(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject, DataCallback<BaseResponse<LoginRegsiter>> callback){
        toSubscribe(mApi.register(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }


    public void getCode(HashMap requestMap,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.sendMsg(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }



    public void modifyPassword(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.modifyPassword(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void ad(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<List<Ad>>> callback){
        toSubscribe(mApi.ad(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void servicesList(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<List<ServiceList>>> callback){
        toSubscribe(mApi.servicesList(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void videoTutorial(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<List<VideoTutorial>>> callback){
        toSubscribe(mApi.videoTutorial(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void serviceDetail(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<ServiceDetail>> callback){
        toSubscribe(mApi.serviceDetail(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }


    public void update(HashMap map,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<Update>> callback){
        toSubscribe(mApi.update(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }


    public void upLoadAvatar(MultipartBody body, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject, DataCallback<BaseResponse<UpLoad>> callback){
        // RetrofitUtils.uploadUserImg builds a body of this shape, with token, nonce, auth and
        // avatar parts.
        toSubscribe(mApi.uploadAvatar(body),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public void tagData(HashMap map, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<List<Tag>>> callback){
        toSubscribe(mApi.tag(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    public  void getUserInfo(HashMap map, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<UserInfo>> callback){
        toSubscribe(mApi.getUserInfo(map),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    /**
     * 注销
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public  void loginOut(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        // Goes through the plain overload, so a lifecycle event does not cut off this request.
        toSubscribe(mApi.loginOut(requestMap),callback);
    }

    /**
     * 检测用户绑定手机号
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public void checkUserMobile(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.checkUserMobile(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }


    /**
     * 更换手机号
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public void changeMobile(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.changeMobile(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }


    /**
     * 修改昵称
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public void changeNickName(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.changeNickName(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    /**
     *  上传游戏相关数据
     */
    public void uploadGameInfo(HashMap<String, RequestBody> requestMap, RequestBody accessUserToken, RequestBody title, RequestBody introduce, RequestBody remark, RequestBody nonce, RequestBody auth,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        toSubscribe(mApi.uploadGameInfo(requestMap,accessUserToken,title,introduce,remark,nonce,auth),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

/**
 * 游戏搜索相关数据
 */
public void searchGame(HashMap requestMap,PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse<List<SearchGame>>> callback){
    toSubscribe(mApi.searchGame(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
}



    /**
     * 上传错误信息
     * @param requestMap
     * @param lifeCycleSubject
     * @param callback
     */
    public void uploadError(HashMap requestMap, PublishSubject<ActivityLifeCycleEvent> lifeCycleSubject,DataCallback<BaseResponse> callback){
        // Calls mErrorApi, so it works only on an instance built with host mErrorApiClass.
        toSubscribe(mErrorApi.uploadErr(requestMap),ActivityLifeCycleEvent.DESTROY,lifeCycleSubject,callback);
    }

    /**
     * 构造者模式
     */
    public static class Builder {
        private Context mContext;
        /**
         * The loading dialog is on unless showLoading(false) is called before build.
         */
        private boolean mShowLoading=true;
        private int mHost;//适配多个BaseURl

        /**
         * host must be DLHttpUtils.mApiClass or mErrorApiClass. Any other value gives an instance
         * with no service.
         */
        public Builder(Context context,int host){
            this.mContext=context;
            this.mHost=host;
        }

        public Builder showLoading(boolean showLoading) {
            this.mShowLoading = showLoading;
            return this;
        }

        /**
         * Each call makes a new DLHttpUtils with its own service proxy. The builder's fields are
         * copied, so later builder changes do not affect it.
         */
        public DLHttpUtils build(){
            return new DLHttpUtils(this);
        }

    }
}
