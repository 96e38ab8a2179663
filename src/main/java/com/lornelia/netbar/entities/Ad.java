/*
 * Holds one advertisement as a plain bean with a getter and setter for each field and no checks.
 * Fields that are never set keep the Java defaults of 0 and null. It implements Serializable, so a
 * whole Ad can be put into a Bundle or an Intent extra.
 */
package com.lornelia.netbar.entities;

import java.io.Serializable;

/**
 * 广告实体类
 */

public class Ad implements Serializable {

    /**
     * title : 小电影
     * position : 1
     * type : 1
     * ad_image : https://xxxxxxxxxxxxxxxxxxxxxxxxxxxx.png
     * click_type : 1
     * click_url : https://www.baidu.com/
     */

    private int show_time;
    private String title;
    private int position;
    /**
     * type and click_type are plain integer codes; nothing in this class interprets them.
     */
    private int type;
    private String ad_image;
    private int click_type;
    private String click_url;
    /**
     * is_share and show_time are absent from the sample above but are handled like the other
     * fields.
     */
    private int is_share;

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getAd_image() {
        return ad_image;
    }

    public int getClick_type() {
        return click_type;
    }

    public String getClick_url() {
        return click_url;
    }
}
