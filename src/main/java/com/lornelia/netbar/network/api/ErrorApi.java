package com.lornelia.netbar.network.api;

import io.reactivex.Observable;

import com.lornelia.netbar.network.BaseResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 错误上报接口，BaseUrl 为 RetrofitUtils 的 errUrl
 */
public interface ErrorApi {

    // 上报缓存的错误信息
    @FormUrlEncoded
    @POST("api/uploadErr")
    Observable<BaseResponse> uploadErr(@FieldMap Map<String, String> options);
}
