/*
 * Retrofit interface for the statistics service: the first method posts a delay record as five
 * named form fields, and the other two post whatever fields the caller puts in a map. Every method
 * returns a Call that sends only when it is executed or enqueued.
 */
package com.lornelia.cloudpcsdk.cloudpc.network.api;

import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogApi {
    String url = "http://stat.cloud.example:1024/";
    //上报延迟日志
    @FormUrlEncoded
    @POST("api/v1/delaylog")
    Call<SimpleResult> log(@Field("uname") String userName,
                           @Field("serviceIp") String serviceIp,
                           @Field("delayTime") String delayTime,
                           @Field("deviceSign") String deviceSign,
                           @Field("actionSign") String actionSign);

    /**
     * Each map entry becomes one form field, and the form content type is what the DLRetrofitUtil
     * interceptor checks before it logs a POST body.
     */
    @FormUrlEncoded
    @POST("api/v1/dlclient/login_app")
    Call<SimpleResult> logLoginLog(@FieldMap Map<String, String> map);

    /**
     * 根/非根模式统计
     */
    @FormUrlEncoded
    @POST("api/v1/dlclient/change_root_mode")
    Call<SimpleResult> rootSwitchsClicked(@FieldMap Map<String, String> map);
}
