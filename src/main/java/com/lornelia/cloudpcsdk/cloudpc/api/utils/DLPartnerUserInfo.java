/*
 * Built with a Builder that requires a user name and optionally takes a phone number. The instance
 * then exposes getters for seven fields.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.utils;

import android.support.annotation.Keep;

/**
 * 合作方用户信息，以 Gson 保存在 SpUtils "SDK_PartnerUserData"，字段名即保存的键名
 */
@Keep
public class DLPartnerUserInfo {
    private String userName;
    private String userToken;
    private String nickName;
    private String userVIP;
    private String userEmail;
    private String userPhoneNum;
    private String userImgUrl;

    /**
     * Only userName and userPhoneNum come from the builder. The other five fields stay null on a
     * built instance and get values only when an instance is filled through its fields directly,
     * as Gson does when reading saved data.
     */
    private DLPartnerUserInfo(Builder builder) {
        userName = builder.userName;
        userPhoneNum = builder.userPhoneNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserVIP() {
        return userVIP;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    @Keep
    public static class Builder {
        private final String userName;
        private String userPhoneNum;

        /**
         * A null name is accepted as is.
         */
        public Builder(String userName) {
            this.userName = userName;
        }

        public Builder setUserPhoneNum(String userPhoneNum) {
            this.userPhoneNum = userPhoneNum;
            return this;
        }

        public DLPartnerUserInfo build() {
            return new DLPartnerUserInfo(this);
        }
    }
}
