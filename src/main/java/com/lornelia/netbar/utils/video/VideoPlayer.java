/*
 * Adds nothing to JZVideoPlayerStandard and only exposes both constructors: the Context one for
 * players created in code, and the Context plus AttributeSet one for XML layouts.
 */
package com.lornelia.netbar.utils.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频教程播放器，由 JZVideoPlayer.startFullscreen 通过 (Context) 构造器创建
 */
public class VideoPlayer extends JZVideoPlayerStandard {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
