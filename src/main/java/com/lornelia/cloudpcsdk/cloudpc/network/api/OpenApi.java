package com.lornelia.cloudpcsdk.cloudpc.network.api;

import com.lornelia.cloudpcsdk.cloudpc.bean.UpdateInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// 开放接口（http://open.example/）：SDK 更新检查，参数带 nonce 和 sign 签名
public interface OpenApi {
    //SDK 更新检查
    @FormUrlEncoded
    @POST("api/v1/sdk/check_update")
    Call<UpdateInfo> checkUpdate(@FieldMap Map<String, String> map);
}
