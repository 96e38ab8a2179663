/*
 * Read-only tutorial entry with a title, a cover image, a click type and the URL it points to.
 */
package com.lornelia.netbar.entities;

/**
 * 视频教程：click_type 1 外链，4 播放视频
 */
public class VideoTutorial {
    private String title;
    private String image;
    private int click_type;
    private String click_url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getClick_type() {
        return click_type;
    }

    public String getClick_url() {
        return click_url;
    }
}
