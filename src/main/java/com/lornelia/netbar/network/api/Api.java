package com.lornelia.netbar.network.api;

import b.a.x;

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

import okhttp3.ad;
import okhttp3.y;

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
    x<BaseResponse<LoginRegsiter>> login(@FieldMap Map<String, String> map);

    // 注册
    @FormUrlEncoded
    @POST("api/register")
    x<BaseResponse<LoginRegsiter>> register(@FieldMap Map<String, String> map);

    // 获取验证码
    @FormUrlEncoded
    @POST("api/sendMsg")
    x<BaseResponse> sendMsg(@FieldMap Map<String, String> options);

    // 首页广告获取
    @FormUrlEncoded
    @POST("/api/fetchAdvertise")
    x<BaseResponse<List<Ad>>> ad(@FieldMap Map<String, String> options);

    // 获取游戏服务列表
    @FormUrlEncoded
    @POST("/api/fetchServicesList")
    x<BaseResponse<List<ServiceList>>> servicesList(@FieldMap Map<String, String> options);

    // 用户信息获取
    @FormUrlEncoded
    @POST("/api/fetchUserInfo")
    x<BaseResponse<UserInfo>> getUserInfo(@FieldMap Map<String, String> options);

    //  更换昵称
    @FormUrlEncoded
    @POST("/api/modifyUserProfile")
    x<BaseResponse> changeNickName(@FieldMap Map<String, String> options);

    // 校验验证码
    @FormUrlEncoded
    @POST("/api/checkUserYzm")
    x<BaseResponse> checkUserMobile(@FieldMap Map<String, String> options);

    // 更换手机号
    @FormUrlEncoded
    @POST("/api/modifyUserMobile")
    x<BaseResponse> changeMobile(@FieldMap Map<String, String> options);

    // 注销登录
    @FormUrlEncoded
    @POST("/api/login_out")
    x<BaseResponse> loginOut(@FieldMap Map<String, String> options);

    // 修改密码
    @FormUrlEncoded
    @POST("/api/modifyUserPwd")
    x<BaseResponse> modifyPassword(@FieldMap Map<String, String> options);

    // 获取游戏详情信息
    @FormUrlEncoded
    @POST("/api/fetchServiceInfo")
    x<BaseResponse<ServiceDetail>> serviceDetail(@FieldMap Map<String, String> options);

    // 视频教程
    @FormUrlEncoded
    @POST("/api/fetchCourse")
    x<BaseResponse<List<VideoTutorial>>> videoTutorial(@FieldMap Map<String, String> options);

    // 搜索网吧的游戏
    @FormUrlEncoded
    @POST("/api/searchGames")
    x<BaseResponse<List<SearchGame>>> searchGame(@FieldMap Map<String, String> options);

    // 更换头像
    @POST("/api/modifyAvatar")
    x<BaseResponse<UpLoad>> uploadAvatar(@Body y requestBody);

    // 上传游戏
    @POST("/api/games_application")
    @Multipart
    @Headers("enctype:multipart/form-data")
    x<BaseResponse> uploadGameInfo(@PartMap Map<String, ad> options,
                                    @Part("access_user_token") ad access_user_token,
                                    @Part("title") ad title,
                                    @Part("introduce") ad introduce,
                                    @Part("remark") ad remark,
                                    @Part("nonce") ad nonce,
                                    @Part("auth")ad auth);
    // 版本更新
    @FormUrlEncoded
    @POST("/api/update")
    x<BaseResponse<Update>> update(@FieldMap Map<String, String> options);


    // 获取游戏类别
    @FormUrlEncoded
    @POST("/api/fetchCategory")
    x<BaseResponse<List<Tag>>> tag(@FieldMap Map<String, String> options);
}
