package com.lornelia.cloudpcsdk.cloudpc.network.api;

import com.lornelia.cloudpcsdk.cloudpc.bean.LoginBean;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPayComfirm;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsableIdc;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewUsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserSettingData;
import com.lornelia.cloudpcsdk.cloudpc.network.ConnectBaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// 云电脑业务接口（主机 http://api.example/），每个请求的参数都带 auth 签名
public interface Api {
    //获取本机外网 IP
    @FormUrlEncoded
    @POST("api/v1/dlclient/get_ip")
    Call<ApiResponse<String>> getIp(@FieldMap Map<String, String> map);

    //云服账号登录
    @FormUrlEncoded
    @POST("api/v1/dlclient/login")
    Call<ApiResponse<LoginBean>> login(@FieldMap Map<String, String> map);

    //读取选择机房方式
    @FormUrlEncoded
    @POST("api/v1/dlclient/get_speed_mode")
    Call<ApiResponse<UserSettingData>> getAutoSelectIdcMode(@FieldMap Map<String, String> map);

    //设置选择机房方式（speed_mode 2 自动，1 手动）
    @FormUrlEncoded
    @POST("api/v1/dlclient/set_speed_mode")
    Call<SimpleResult> setSelectIdcMode(@FieldMap Map<String, String> map);

    //机房列表
    @FormUrlEncoded
    @POST("api/v1/idc/list")
    Call<TestDelayServerData> getServerList(@FieldMap Map<String, String> map);

    //切换机房
    @FormUrlEncoded
    @POST("api/v1/idc/change")
    Call<SimpleResult> changeServer(@FieldMap Map<String, String> map);

    //切换机房
    @FormUrlEncoded
    @POST("api/v1/idc/change")
    Call<NewSimpleResult> newChangeServer(@FieldMap Map<String, String> map);

    //释放资源
    @FormUrlEncoded
    @POST("api/v1/resource/cancel")
    Call<SimpleResult> cancelServer(@FieldMap Map<String, String> map);

    //释放资源
    @FormUrlEncoded
    @POST("api/v1/resource/cancel")
    Call<NewSimpleResult> newCancelServer(@FieldMap Map<String, String> map);

    //安量确认
    @FormUrlEncoded
    @POST("api/v1/connect/anliang_confirm")
    Call<NewPayComfirm> newAnliangConfirm(@FieldMap Map<String, String> map);

    //产品价格
    @FormUrlEncoded
    @POST("api/v1/product/price")
    Call<ServicePrice> getPrice(@FieldMap Map<String, String> map);

    //退出登录
    @FormUrlEncoded
    @POST("api/v1/dlclient/logout")
    Call<NewSimpleResult> dlLoginOut(@FieldMap Map<String, String> map);

    //退出登录
    @FormUrlEncoded
    @POST("api/v1/dlclient/logout")
    Call<NewSimpleResult> newLoginOut(@FieldMap Map<String, String> map);

    //产品连接状态
    @FormUrlEncoded
    @POST("api/v1/connect/status")
    Call<NewSimpleResult> dlGetConnectStatus(@FieldMap Map<String, String> map);

    //产品连接状态
    @FormUrlEncoded
    @POST("api/v1/connect/status")
    Call<NewSimpleResult> newGetConnectStatus(@FieldMap Map<String, String> map);

    //上传可用机房
    @FormUrlEncoded
    @POST("api/v1/idc/upload_usable")
    Call<NewUsableIdc> newUploadUsableIdcList(@FieldMap Map<String, String> map);

    //排队成功后申请资源
    @FormUrlEncoded
    @POST("api/v1/connect/ensure_use")
    Call<ConnectBaseResponse<NewConnect.Meal>> newEnsureUse(@FieldMap Map<String, String> map);

    //切换为时长模式
    @FormUrlEncoded
    @POST("api/v1/connect/switch_status")
    Call<ConnectBaseResponse<NewConnect.Meal>> newSwitchStatus(@FieldMap Map<String, String> map);

    //确认消费并连接
    @FormUrlEncoded
    @POST("api/v1/connect/ensure_consume")
    Call<ConnectBaseResponse<NewConnect.Meal>> newEnsureConsume(@FieldMap Map<String, String> map);

    //确认连接资源
    @FormUrlEncoded
    @POST("api/v1/connect/ensure_connect")
    Call<ConnectBaseResponse<NewConnect.Meal>> newEnsureConnect(@FieldMap Map<String, String> map);

    //进入时长模式
    @FormUrlEncoded
    @POST("api/v1/connect/time_len_mode")
    Call<ConnectBaseResponse<NewConnect.Meal>> newEnterTimeLenMode(@FieldMap Map<String, String> map);

    //加入排队
    @FormUrlEncoded
    @POST("api/v1/queue/join")
    Call<ConnectBaseResponse<NewConnect.QueDataBean>> newjoinQue(@FieldMap Map<String, String> map);

    //已使用时长
    @FormUrlEncoded
    @POST("api/v1/dlclient/used_time")
    Call<NewUsedTimeLen> newGetUsedTime(@FieldMap Map<String, String> map);

    //重启云机
    @FormUrlEncoded
    @POST("api/v1/resource/restart")
    Call<NewSimpleResult> restart(@FieldMap Map<String, String> map);

    //多个产品的服务状态
    @FormUrlEncoded
    @POST("api/v1/product/status")
    Call<MultipleServiceStatus> getMultipleServiceStatus(@FieldMap Map<String, String> map);

    //连接云机
    @FormUrlEncoded
    @POST("api/v1/connect")
    Call<NewConnect> newConnect(@FieldMap Map<String, String> map);

    //释放云机前的提示
    @FormUrlEncoded
    @POST("api/v1/resource/exit_hint")
    Call<NewSimpleResult> exitHint(@FieldMap Map<String, String> map);

    //释放云机
    @FormUrlEncoded
    @POST("api/v1/resource/exit")
    Call<NewSimpleResult> exitService(@FieldMap Map<String, String> map);

    //取消排队
    @FormUrlEncoded
    @POST("api/v1/queue/cancel")
    Call<NewSimpleResult> newCancelQue(@FieldMap Map<String, String> map);
}
