package com.lornelia.cloudpcsdk.cloudpc.network.api;

import com.lornelia.cloudpcsdk.cloudpc.bean.NewCheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewPartnerConsumeConfirmResponse;
import com.lornelia.cloudpcsdk.cloudpc.bean.NewSimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.OrderInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerConsumeConfirmResponse;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerRegisterData;
import com.lornelia.cloudpcsdk.cloudpc.bean.PaternerUserCheckRes;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// 平台接口（网关 http://gw.example/）：合作方账号、权限、消费确认、支付、短信，参数带 auth 签名
public interface YunApi {
    //合作方账号注册
    @FormUrlEncoded
    @POST("api/v1/partner/register")
    Call<PartnerRegisterData> newPartnerRegister(@FieldMap Map<String, String> map);

    //检查是否已绑定手机
    @FormUrlEncoded
    @POST("api/v1/partner/check_mobile")
    Call<NewSimpleResult> NewCheckMobile(@FieldMap Map<String, String> map);

    //设置合作方用户资料
    @FormUrlEncoded
    @POST("api/v1/partner/set_info")
    Call<NewSimpleResult> NewsetPartnerInfo(@FieldMap Map<String, String> map);

    //设置合作方用户资料
    @FormUrlEncoded
    @POST("api/v1/partner/set_info")
    Call<NewSimpleResult> dlSetPartnerInfo(@FieldMap Map<String, String> map);

    //合作方用户资料
    @FormUrlEncoded
    @POST("api/v1/partner/user_info")
    Call<NewCheckUserData> NewgetPartnerUserInfo(@FieldMap Map<String, String> map);

    //购买（充值下单）
    @FormUrlEncoded
    @POST("api/v1/pay/buy")
    Call<OrderInfo> newBuy(@FieldMap Map<String, String> map);

    //合作方用户消费检查
    @FormUrlEncoded
    @POST("api/v1/partner/consume")
    Call<NewSimpleResult> NewPartnerConsumeApi(@FieldMap Map<String, String> map);

    //合作方会员开通状态
    @FormUrlEncoded
    @POST("api/v1/partner/vip_status")
    Call<NewSimpleResult> NewPartnerOpenVipStatus(@FieldMap Map<String, String> map);

    //产品权限
    @FormUrlEncoded
    @POST("api/v1/product/authority")
    Call<NewSimpleResult> NewGetServiceAuthority(@FieldMap Map<String, String> map);

    //合作方消费确认
    @FormUrlEncoded
    @POST("api/v1/partner/consume_confirm")
    Call<NewPartnerConsumeConfirmResponse> NewPartnerConsumeConfirmApi(@FieldMap Map<String, String> map);

    //合作方消费确认
    @FormUrlEncoded
    @POST("api/v1/partner/consume_confirm")
    Call<ApiResponse<PartnerConsumeConfirmResponse>> partnerConsumeConfirmApi(@FieldMap Map<String, String> map);

    //模板机用户金额转移
    @FormUrlEncoded
    @POST("api/v1/partner/money_transfer")
    Call<NewSimpleResult> NewMobanUserMoneyTransferApi(@FieldMap Map<String, String> map);

    //检查合作方账号是否已关联
    @FormUrlEncoded
    @POST("api/v1/partner/check_unique")
    Call<PaternerUserCheckRes> dlCheckParternerUnique(@FieldMap Map<String, String> map);

    //发送短信验证码（sms_type：yzm_mobile_myop 绑定，yzm_mobile_modify 换绑）
    @FormUrlEncoded
    @POST("api/v1/sms/send")
    Call<SimpleResult> getVerifyCode(@Field("mobile") String phone,
                                     @Field("sms_type") String smsType,
                                     @Field("vc_token") String vcToken,
                                     @Field("unique_id") String uniqueId,
                                     @Field("auth") String auth);

    //绑定手机
    @FormUrlEncoded
    @POST("api/v1/partner/bind_phone")
    Call<SimpleResult> bindPhone(@FieldMap Map<String, String> map);
}
