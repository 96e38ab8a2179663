/*
 * Joystick view that only records its type from XML for other code to read.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚拟摇杆。类型：100 = 鼠标摇杆，101、102 = 方向键摇杆；在布局中以 rockerType 属性给出，默认鼠标。
 */
public class CustomRockerView extends View {
    public static final int TYPE_MOUSE = 100;
    private int rockerType = TYPE_MOUSE;

    public CustomRockerView(Context context) {
        super(context);
    }

    public CustomRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Read with a null namespace, so the layout attribute must be written without a
            // prefix; a missing value gives TYPE_MOUSE.
            rockerType = attrs.getAttributeIntValue(null, "rockerType", TYPE_MOUSE);
        }
    }

    public int getRockerType() {
        return rockerType;
    }
}
