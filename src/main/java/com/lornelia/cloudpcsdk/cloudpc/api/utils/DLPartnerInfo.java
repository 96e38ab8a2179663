/*
 * Immutable partner settings assembled with Builder. Each setter stores a value and returns the
 * builder for chaining, and build copies the current values into a new DLPartnerInfo that only
 * offers getters. Nothing is checked, so unset strings come out null and unset flags come out
 * false.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.utils;

import android.support.annotation.Keep;

/**
 * 合作方信息，初始化 SDK 时传入
 */
@Keep
public class DLPartnerInfo {
    private String partnerId;
    private String appKey;
    private String channelId;
    private String encryptioKey;
    /**
     * Both flags default to false when the builder's setter is never called.
     */
    private boolean haveAccountSystem;
    private boolean dlPay;

    /**
     * Copies the values, so setters called on the builder after build() do not change an instance
     * already built. One builder can produce several instances.
     */
    private DLPartnerInfo(Builder builder) {
        partnerId = builder.partnerId;
        appKey = builder.appKey;
        channelId = builder.channelId;
        encryptioKey = builder.encryptioKey;
        haveAccountSystem = builder.haveAccountSystem;
        dlPay = builder.dlPay;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getEncryptioKey() {
        return encryptioKey;
    }

    public boolean isHaveAccountSystem() {
        return haveAccountSystem;
    }

    public boolean isDlPay() {
        return dlPay;
    }

    @Keep
    public static class Builder {
        private String partnerId;
        private String appKey;
        private String channelId;
        private String encryptioKey;
        private boolean haveAccountSystem;
        private boolean dlPay;

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setEncryptioKey(String encryptioKey) {
            this.encryptioKey = encryptioKey;
            return this;
        }

        public Builder setHaveAccountSystem(boolean haveAccountSystem) {
            this.haveAccountSystem = haveAccountSystem;
            return this;
        }

        public Builder setDlPay(boolean dlPay) {
            this.dlPay = dlPay;
            return this;
        }

        public DLPartnerInfo build() {
            return new DLPartnerInfo(this);
        }
    }
}
