package com.lornelia.netbar.network.api;

import io.reactivex.Observable;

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
import com.lornelia.netbar.network.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * APP 接口，请求接口的地址写在这里
 */

public interface Api {


    // 登录
    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<LoginRegsiter>> login(@FieldMap Map<String, String> map);

    // 注册
    @FormUrlEncoded
    @POST("api/register")
    Observable<BaseResponse<LoginRegsiter>> register(@FieldMap Map<String, String> map);

    // 获取验证码
    @FormUrlEncoded
    @POST("api/sendMsg")
    Observable<BaseResponse> sendMsg(@FieldMap Map<String, String> options);

    // 首页广告获取
    @FormUrlEncoded
    @POST("/api/fetchAdvertise")
    Observable<BaseResponse<List<Ad>>> ad(@FieldMap Map<String, String> options);

    // 获取游戏服务列表
    @FormUrlEncoded
    @POST("/api/fetchServicesList")
    Observable<BaseResponse<List<ServiceList>>> servicesList(@FieldMap Map<String, String> options);

    // 用户信息获取
    @FormUrlEncoded
    @POST("/api/fetchUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@FieldMap Map<String, String> options);

    //  更换昵称
    @FormUrlEncoded
    @POST("/api/modifyUserProfile")
    Observable<BaseResponse> changeNickName(@FieldMap Map<String, String> options);

    // 校验验证码
    @FormUrlEncoded
    @POST("/api/checkUserYzm")
    Observable<BaseResponse> checkUserMobile(@FieldMap Map<String, String> options);

    // 更换手机号
    @FormUrlEncoded
    @POST("/api/modifyUserMobile")
    Observable<BaseResponse> changeMobile(@FieldMap Map<String, String> options);

    // 注销登录
    @FormUrlEncoded
    @POST("/api/login_out")
    Observable<BaseResponse> loginOut(@FieldMap Map<String, String> options);

    // 修改密码
    @FormUrlEncoded
    @POST("/api/modifyUserPwd")
    Observable<BaseResponse> modifyPassword(@FieldMap Map<String, String> options);

    // 获取游戏详情信息
    @FormUrlEncoded
    @POST("/api/fetchServiceInfo")
    Observable<BaseResponse<ServiceDetail>> serviceDetail(@FieldMap Map<String, String> options);

    // 视频教程
    @FormUrlEncoded
    @POST("/api/fetchCourse")
    Observable<BaseResponse<List<VideoTutorial>>> videoTutorial(@FieldMap Map<String, String> options);

    // 搜索网吧的游戏
    @FormUrlEncoded
    @POST("/api/searchGames")
    Observable<BaseResponse<List<SearchGame>>> searchGame(@FieldMap Map<String, String> options);

    // 更换头像
    @POST("/api/modifyAvatar")
    Observable<BaseResponse<UpLoad>> uploadAvatar(@Body MultipartBody requestBody);

    // 上传游戏
    @POST("/api/games_application")
    @Multipart
    @Headers("enctype:multipart/form-data")
    Observable<BaseResponse> uploadGameInfo(@PartMap Map<String, RequestBody> options,
                                    @Part("access_user_token") RequestBody access_user_token,
                                    @Part("title") RequestBody title,
                                    @Part("introduce") RequestBody introduce,
                                    @Part("remark") RequestBody remark,
                                    @Part("nonce") RequestBody nonce,
                                    @Part("auth")RequestBody auth);
    // 版本更新
    @FormUrlEncoded
    @POST("/api/update")
    Observable<BaseResponse<Update>> update(@FieldMap Map<String, String> options);


    // 获取游戏类别
    @FormUrlEncoded
    @POST("/api/fetchCategory")
    Observable<BaseResponse<List<Tag>>> tag(@FieldMap Map<String, String> options);
}
