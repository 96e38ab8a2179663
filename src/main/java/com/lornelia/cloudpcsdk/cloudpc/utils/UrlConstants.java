/*
 * Builds the H5 page addresses by appending page paths to one fixed host.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

/**
 * SDK 的网页地址
 */
public class UrlConstants {
    /**
     * Every page constant is joined to this host when the class loads, so changing it moves every
     * page.
     */
    private static final String H5_HOST = "http://api.example/h5/";
    /**
     * 预售（获取权限）
     */
    public static final String PRE_SELL_URL = H5_HOST + "presell";
    /**
     * 用户积分
     */
    public static final String USER_POINTS_URL = H5_HOST + "points";
    /**
     * 交易记录
     */
    public static final String TRADE_RECORD_URL = H5_HOST + "trade_record";
    /**
     * 充值，后接支付渠道
     */
    public static final String CHARGE_URL = H5_HOST + "charge?paytype=";
    /**
     * 会员充值
     */
    public static final String MEMBER_CHARGE_URL = H5_HOST + "member_charge";
}
