/*
 * Sends the SDK's HTTP requests. A Builder gathers a context, a host selector and two loading
 * flags, and build() creates an instance whose constructor takes the Retrofit interface for that
 * host from DLRetrofitUtils. Each request method asks that interface for a Call and hands it, with
 * the caller's callback, to toRequest or connectToRequest. Those two check the network, let the
 * callback show its loading dialog, enqueue the call and forward the result. A method needs an
 * instance built for the host of the interface it uses: mApi is set for host 0, mYunApi for 1 and
 * mOpenApi for 2.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import android.content.Context;
import android.widget.Toast;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewCheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPartnerConsumeConfirmResponse;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPayComfirm;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerRegisterData;
import com.lornelia.cloudpcsdk.cloudpc.bean.PaternerUserCheckRes;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.cloudpcsdk.cloudpc.bean.UpdateInfo;
import com.lornelia.cloudpcsdk.cloudpc.network.api.Api;
import com.lornelia.cloudpcsdk.cloudpc.network.api.LogApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.OpenApi;
import com.lornelia.cloudpcsdk.cloudpc.network.api.YunApi;
import com.lornelia.cloudpcsdk.cloudpc.network.httpClient.BuildFactory;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.sunmoonlib.util.LogUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云电脑代理
 */

public class DLHttpUtils {


    /**
     * Host selectors given to the Builder; each one picks the DLRetrofitUtils entry and the
     * interface field that setHost fills.
     */
    public static final int mApiClass = 0;
    public static final int mYunApiClass = 1;
    public static final int mOpenApiClass = 2;
    public static final int mLogApiClass = 3;
    private Context mContext;
    private Api mApi;
    /**
     * Static, so once any instance is built with host 1, instances built later for other hosts
     * still see this YunApi; the other interface fields belong to one instance.
     */
    private static YunApi mYunApi;
    private OpenApi mOpenApi;
    private LogApi mLogApi;
    /**
     * Copied from the Builder and changed after each enqueued request, see the reset in toRequest.
     */
    private boolean mThisShowLoading;
    private boolean mShowLoading;


    /**
     * Copies the flags before setHost, so the instance is fully set once the Builder returns it.
     */
    private DLHttpUtils(Builder builder) {
        mContext = builder.mContext;
        mShowLoading = builder.mShowLoading;
        mThisShowLoading = builder.mThisShowLoading;
        setHost(builder.mHost);
    }

    /**
     * A known selector assigns its one field; any other value assigns nothing and only writes a
     * log line.
     */
    private void setHost(int mHost) {
        switch (mHost){
            case mApiClass:
                mApi = (Api) DLRetrofitUtils.getInstance(mApiClass).api;
                break;
            case mYunApiClass:
                mYunApi = (YunApi) DLRetrofitUtils.getInstance(mYunApiClass).api;
                break;
            case mOpenApiClass:
                mOpenApi = (OpenApi) DLRetrofitUtils.getInstance(mOpenApiClass).api;
                break;
            case mLogApiClass:
                mLogApi = (LogApi) DLRetrofitUtils.getInstance(mLogApiClass).api;
                break;
            default:
                LogUtil.log(DLConfig.Helper.getInstance().getTAG(),""+mHost+" 无对应BaseUrl");
                break;
        }

    }

    /**
     * dl网址请求专用
     */
    public void toRequest(Call call, final ResponseCallback callback) {
        // When offline, only a toast appears: the call is not enqueued and no callback method
        // runs, so the caller gets neither success nor failure.
        if (!NetworkCheckUtil.isNetworkAvailable(mContext)) { //判断网络是否可用
            Toast.makeText(mContext, mContext.getString(R.string.dl_no_net), Toast.LENGTH_SHORT).show();
        } else {
            // The flags go to the callback first so that onBefore can decide whether to show the
            // loading dialog before the request starts.
            callback.isShowLoading(mShowLoading,mThisShowLoading);
            callback.onBefore(mContext);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Forwards with raw types; the callback's own generic type has to match what
                    // the Call returns.
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onFailure(call, t);
                }
            });
            // Reset after enqueueing, so thisShowLoading(false) suppresses the dialog only for the
            // first request sent through this instance.
            mThisShowLoading = true;
        }
    }

    /**
     * dl网址请求专用
     */
    public void connectToRequest(Call call, final ConnectResponseCallBack callback) {
        // Same flow as toRequest, but for ConnectResponseCallBack, whose onResponse turns error
        // bodies into a message and code before calling onFail.
        if (!NetworkCheckUtil.isNetworkAvailable(mContext)) { //判断网络是否可用
            Toast.makeText(mContext, mContext.getString(R.string.dl_no_net), Toast.LENGTH_SHORT).show();
        } else {
            callback.isShowLoading(mShowLoading,mThisShowLoading);
            callback.onBefore(mContext);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    callback.onFailure(call, t);
                }
            });
            mThisShowLoading = true;
        }
    }

    /**
     * 为了链式调用，传入建造者，初始化
     */
    public static class Builder{

        private Context mContext;
        /**
         * Defaults to true, so a request shows the dialog unless the global flag is off or
         * thisShowLoading(false) was called.
         */
        private boolean mThisShowLoading = true;
        private boolean mShowLoading;
        /**
         * Stays 0 when the one-argument constructor is used, which selects mApiClass.
         */
        private int mHost;

        /**
         * The global loading default comes from DLPcApi when SdkHelper reports it enabled for this
         * context, otherwise from DLPcProviderApi.
         */
        public Builder(Context context,int mHost) {
            this.mShowLoading = SdkHelper.isDlPcApiEnabled(context)
                    ? DLPcApi.getInstance().isShowLoading()
                    : DLPcProviderApi.getInstance().isShowLoading();
            this.mContext = context;
            this.mHost = mHost;
        }

        public Builder(Context context) {
            this.mShowLoading = SdkHelper.isDlPcApiEnabled(context)
                    ? DLPcApi.getInstance().isShowLoading()
                    : DLPcProviderApi.getInstance().isShowLoading();
            this.mContext = context;

        }
        /**
         * Each build creates a new instance, so the reset of the per-request flag does not carry
         * over between instances.
         */
        public DLHttpUtils build() {
            return new DLHttpUtils(this);
        }

        /**
         * 是否进行全局性Loading
         */
        public Builder showLoading(boolean showLoading) {
            // Replaces the default that the constructor read from DLPcApi or DLPcProviderApi.
            this.mShowLoading = showLoading;
            return this;
        }

        /**
         * 是否进行本次Loading
         */
        public Builder thisShowLoading(boolean thisShowLoading) {
            // Affects only the first request through the built instance.
            this.mThisShowLoading = thisShowLoading;
            return this;
        }

        /**
         * Builds a fresh Api through BuildFactory instead of the one setHost takes from
         * DLRetrofitUtils. The switch key is a fixed literal, so the "release" base URL is always
         * chosen.
         */
        public Api getApi(){
            switch ("release"){
                case "release":
                    return BuildFactory.getInstance().create(Api.class,"https://api.cloudpc.example/");
                case "preRelease":
                    return BuildFactory.getInstance().create(Api.class,"https://api.pre.cloudpc.example/");
                case "test":
                    return BuildFactory.getInstance().create(Api.class,"https://api.test.cloudpc.example/");
                default:
                    return BuildFactory.getInstance().create(Api.class,"https://api.cloudpc.example/");
            }
        }
        /**
         * Same pattern for LogApi, with a single base URL and no switch.
         */
        public LogApi getLogApi(){
                return BuildFactory.getInstance().create(LogApi.class,"https://stat.cloudpc.example:1024/");
        }
        /**
         * As in getApi, the fixed switch key always selects the "release" gateway base URL.
         */
        public YunApi getYunApi(){
            switch ("release"){
                case "release":
                    return BuildFactory.getInstance().create(YunApi.class,"https://gw.cloudpc.example/");
                case "preRelease":
                    return BuildFactory.getInstance().create(YunApi.class,"https://gw.pre.cloudpc.example/");
                case "test":
                    return BuildFactory.getInstance().create(YunApi.class,"https://yun.test.cloudpc.example/");
                default:
                    return BuildFactory.getInstance().create(YunApi.class,"https://gw.cloudpc.example/");
            }
        }
        /**
         * As above, the literal key always picks the "release" branch for OpenApi.
         */
        public OpenApi getOpenApi(){
            switch ("release"){
                case "release":
                    return BuildFactory.getInstance().create(OpenApi.class,"https://open.cloudpc.example/");
                case "preRelease":
                    return BuildFactory.getInstance().create(OpenApi.class,"https://open.pre.cloudpc.example/");
                case "test":
                    return BuildFactory.getInstance().create(OpenApi.class,"https://open.test.cloudpc.example/");
                default:
                    return BuildFactory.getInstance().create(OpenApi.class,"https://open.cloudpc.example/");
            }
        }
    }

    /**
     * 合作商注册
     */
    public void partnerRegister(Map<String, String> map, ResponseCallback<PartnerRegisterData> callback) {
        // Goes through mYunApi, so it needs host 1 on this instance or on one built earlier, since
        // that field is static.
        toRequest(mYunApi.newPartnerRegister(map), callback);
    }

    /**
     * 合作商用户登录
     */
    public void checkMobile(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewCheckMobile(map), callback);
    }

    /**
     * 设置接入方uid
     */
    public void setPartnerInfo(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewsetPartnerInfo(map), callback);
    }

    /**
     * 合作商用户信息
     */

    public void getPartnerUserInfo(Map<String, String> map, ResponseCallback<NewCheckUserData> callback) {
        toRequest(mYunApi.NewgetPartnerUserInfo(map), callback);
    }

    /**
     * 合作商企业用户信息确认
     */
    public void anliangConfirm(Map<String, String> map, ResponseCallback<NewPayComfirm> callback) {
        // Unlike the partner calls around it, this goes through mApi, so it needs an instance
        // built for host 0.
        toRequest(mApi.newAnliangConfirm(map), callback);
    }

    /**
     * 购买
     */
    public void buy(Map<String, String> map, ResponseCallback<OrderInfo> callback) {
        toRequest(mYunApi.newBuy(map), callback);

    }

    /**
     * 用户信息确认接口
     */
    public void partnerConsumeApi(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewPartnerConsumeApi(map), callback);
    }

    /**
     * 会员产品回调接口
     */
    public void partnerOpenVipStatus(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewPartnerOpenVipStatus(map), callback);
    }

    /**
     * 产品价格对照表
     */

    public void getPrice(Map<String, String> map, ResponseCallback<ServicePrice> callback) {
        // Also on mApi; the price table arrives as a ServicePrice in the callback.
        toRequest(mApi.getPrice(map), callback);
    }

    /**
     * 产品鉴权
     */
    public void getServiceAuthority(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewGetServiceAuthority(map), callback);
    }

    public void NewPartnerConsumeConfirmApi(Map<String, String> map, ResponseCallback<NewPartnerConsumeConfirmResponse> callback) {
        toRequest(mYunApi.NewPartnerConsumeConfirmApi(map), callback);
    }

    /**
     * 模板机验证对应用户，转账
     */
    public void MobanUserMoneyTransfer(Map<String, String> map, final ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.NewMobanUserMoneyTransferApi(map), callback);

    }

    /**
     * 设置用户信息
     */
    public void setDlPartnerInfo(Map<String, String> map, final ResponseCallback<NewSimpleResult> callback) {
        toRequest(mYunApi.dlSetPartnerInfo(map), callback);
    }

    /**
     * 检查用户的合法性
     */
    public void dlCheckParternerUnique(Map<String, String> map, final ResponseCallback<PaternerUserCheckRes> callback) {
        toRequest(mYunApi.dlCheckParternerUnique(map), callback);
    }

    /**
     * 退出登录
     */
    public void dlLoginOut(Map<String, String> map, final ResponseCallback<NewSimpleResult> callback) {
        // On mApi, while setDlPartnerInfo and dlCheckParternerUnique above use mYunApi, so one
        // instance cannot serve both groups unless the static mYunApi was set earlier.
        toRequest(mApi.dlLoginOut(map), callback);
    }

    /**
     * 获取连接状态
     */
    public void dlGetConnectStatus(Map<String, String> map, final ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.dlGetConnectStatus(map), callback);
    }

    /**
     * On mApi and sent through toRequest, unlike the connect-style calls that follow.
     */
    public void NewUploadUsableIdcList(Map<String, String> map, final ResponseCallback<NewUsableIdc> callback) {
        toRequest(mApi.newUploadUsableIdcList(map), callback);
    }


    /**
     * Uses connectToRequest: onSuccess receives the whole ConnectBaseResponse wrapping a
     * NewConnect.Meal, and failures arrive as a message plus a code.
     */
    public void newEnsureUse(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>> callback) {
        connectToRequest(mApi.newEnsureUse(map), callback);
    }

    public void NewSwitchStatus(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>> callback) {
        connectToRequest(mApi.newSwitchStatus(map), callback);
    }

    public void NewEnsureConsume(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>> callback) {
        connectToRequest(mApi.newEnsureConsume(map), callback);
    }

    public void NewEnsureConnect(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>> callback) {
        connectToRequest(mApi.newEnsureConnect(map), callback);
    }

    /**
     * 排队并判断是否需要排队
     */
    public void NewjoinQue(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.QueDataBean>> callback) {
        // Same connect flow, but the payload type is NewConnect.QueDataBean.
        connectToRequest(mApi.newjoinQue(map), callback);
    }


    /**
     * 获取已使用和剩余的时间
     */
    public void getUsedTime(Map<String, String> map, ResponseCallback<NewUsedTimeLen> callback) {
        // Back to toRequest and ResponseCallback, on mApi.
        toRequest(mApi.newGetUsedTime(map), callback);
    }

    /**
     * 是否换服务器
     */

    public void changeServer(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.newChangeServer(map), callback);

    }

    /**
     * 重启
     */
    public void restart(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.restart(map), callback);
    }

    /**
     * 查询多节点模式服务器可用状态
     */
    public void getMultipleServiceStatus(Map<String, String> map, ResponseCallback<MultipleServiceStatus> callback) {
        toRequest(mApi.getMultipleServiceStatus(map), callback);
    }

    public void connect(Map<String, String> map, ResponseCallback<NewConnect> callback) {
        // Unlike the connect-style methods above, this sends its reply to a ResponseCallback typed
        // on NewConnect itself.
        toRequest(mApi.newConnect(map), callback);

    }

    /**
     * 获取连接状态
     */
    public void getConnectStatus(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.newGetConnectStatus(map), callback);

    }

    /**
     * 退出连接
     */
    public void cancelServer(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        // On mApi like the other session calls; the callback receives a NewSimpleResult.
        toRequest(mApi.newCancelServer(map), callback);

    }

    /**
     * 中断连接确认
     */
    public void exitHint(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.exitHint(map), callback);
    }

    /**
     * 服务结束
     */
    public void exitService(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.exitService(map), callback);
    }


    public void cancelQue(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.newCancelQue(map), callback);

    }

    public void loginOut(Map<String, String> map, ResponseCallback<NewSimpleResult> callback) {
        toRequest(mApi.newLoginOut(map), callback);

    }

    /**
     * 进入时长模式
     */
    public void NewEnterTimeLenMode(Map<String, String> map, final ConnectResponseCallBack<ConnectBaseResponse<NewConnect.Meal>> callback) {
        // Connect-style call on mApi, like newEnsureUse, that returns a NewConnect.Meal wrapper.
        connectToRequest(mApi.newEnterTimeLenMode(map), callback);
    }


    /**
     * 检查更新
     */
    public void checkUpdate(Map<String, String> map, ResponseCallback<UpdateInfo> callback) {
        // The only call on mOpenApi, so it needs an instance built with host 2 (mOpenApiClass).
        toRequest(mOpenApi.checkUpdate(map), callback);

    }
}
