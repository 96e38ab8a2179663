/*
 * An ad shown while connecting: a picture address and a click-through address, each null when its
 * key is missing.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 连接时展示的广告：图片地址和点击地址
 */
public class ServiceInfoAd {
    private String pic_url;
    private String click_url;

    public String getPic_url() {
        return pic_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
