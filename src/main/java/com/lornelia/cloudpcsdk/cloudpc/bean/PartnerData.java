/*
 * Partner settings shared by the app and the SDK: an app key, a partner id, a channel id, an
 * encryption key and two flags. Each setter returns this, so the calls can be chained, for example
 * new PartnerData().setAppKey(k).setPartnerId(p).setChannelId(c).
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 合作方数据（应用 key、合作方 id、渠道），应用和 SDK 共用
 */
public class PartnerData {
    private String appKey;
    private String partnerId;
    private String channelId;
    private String encryptioKey;
    /**
     * Both boolean flags read false until they are set.
     */
    private boolean haveAccountSystem;
    private boolean dlPay;

    public String getAppKey() {
        return appKey;
    }

    /**
     * The value is stored as given, null included; no setter checks or trims its input.
     */
    public PartnerData setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public PartnerData setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public PartnerData setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getEncryptioKey() {
        return encryptioKey;
    }

    public PartnerData setEncryptioKey(String encryptioKey) {
        this.encryptioKey = encryptioKey;
        return this;
    }

    public boolean isHaveAccountSystem() {
        return haveAccountSystem;
    }

    public PartnerData setHaveAccountSystem(boolean haveAccountSystem) {
        this.haveAccountSystem = haveAccountSystem;
        return this;
    }

    public boolean isDlPay() {
        return dlPay;
    }

    public PartnerData setDlPay(boolean dlPay) {
        this.dlPay = dlPay;
        return this;
    }
}
