/*
 * Virtual key label view that only stores a respond-mode value for other code to read; it does not
 * act on the mode itself.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 虚拟按键，显示按键名。响应模式：1 = 按下立即响应，2 = 长按响应。
 */
public class CustomKeyView extends TextView {
    /**
     * Defaults to 1, immediate response on press.
     */
    private int respondMode = 1;

    public CustomKeyView(Context context) {
        super(context);
    }

    public CustomKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRespondMode() {
        return respondMode;
    }

    public void setRespondMode(int respondMode) {
        this.respondMode = respondMode;
    }
}
