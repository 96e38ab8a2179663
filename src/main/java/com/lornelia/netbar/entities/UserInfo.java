/*
 * Holds a user profile, such as the data AccountManger.getAccountInfo passes to UserInfoCallBack.
 * It is a plain bean with no validation, and fields that are never set stay null or 0.
 */
package com.lornelia.netbar.entities;

/**
 * 用户信息实体类
 */

public class UserInfo {

    /**
     * nickname : R_0000000000
     * useravatar : https://xxxxxxxxxxxxxxxxxxxxxxxxxxxx.png
     * user_vip : 0
     * mobile : 13800000000
     * username : 13800000000
     * balance : 0.00
     * integral : 0
     * vip_status : 0(1表示开通0表示未开通VIP)
     */

    private String nickname;
    private String useravatar;
    private int user_vip;
    private String mobile;
    private String username;
    /**
     * balance is kept as a String, so it keeps the text form shown in the sample, and any
     * arithmetic requires parsing by the caller.
     */
    private String balance;
    /**
     * integral is also a String, even though the sample value is a whole number.
     */
    private String integral;
    /**
     * vip_status is a separate field from user_vip, and this class does not keep the two
     * consistent.
     */
    private int vip_status;

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getIntegral() {
        return integral;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_vip() {
        return user_vip;
    }

    public void setUser_vip(int user_vip) {
        this.user_vip = user_vip;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }
}
