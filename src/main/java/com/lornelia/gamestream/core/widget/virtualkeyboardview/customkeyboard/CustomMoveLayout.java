/*
 * Frame around one editable key that resizes by writing explicit layout params. setTempOriginal
 * snapshots the size before editing so cancelScale can restore it. Each step reads the current
 * size again, so steps compound.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可编辑的虚拟按键外框，内部为 RelativeLayout → LinearLayout → 按键。
 * 缩放每一步按 10% 放大或缩小外框；setTempOriginal 记下当前尺寸，cancelScale 恢复它。
 */
public class CustomMoveLayout extends FrameLayout {
    private static final float SCALE_STEP = 1.1f;
    /**
     * -1 marks that no snapshot has been taken yet; cancelScale does nothing until setTempOriginal
     * runs.
     */
    private int originalWidth = -1;
    private int originalHeight = -1;

    public CustomMoveLayout(Context context) {
        super(context);
    }

    public CustomMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 从键盘上移除这个按键
     */
    public void removeView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setTempOriginal() {
        originalWidth = currentWidth();
        originalHeight = currentHeight();
    }

    /**
     * keyIndex 为正在编辑的按键的序号；外框只装一个按键，缩放整个外框
     */
    public void scaleReduce(int keyIndex) {
        // Example: a width of 110 becomes round(110 / 1.1) = 100.
        resize(Math.round(currentWidth() / SCALE_STEP), Math.round(currentHeight() / SCALE_STEP));
    }

    public void scaleExpend(int keyIndex) {
        // Example: 100 becomes 110, and a second step gives 121.
        resize(Math.round(currentWidth() * SCALE_STEP), Math.round(currentHeight() * SCALE_STEP));
    }

    public void cancelScale() {
        if (originalWidth > 0 && originalHeight > 0) {
            resize(originalWidth, originalHeight);
        }
    }

    private int currentWidth() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so those fall back to the measured width,
        // which is 0 before layout.
        return lp != null && lp.width > 0 ? lp.width : getWidth();
    }

    private int currentHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : getHeight();
    }

    private void resize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Skips sizes of 0 or less, so scaling a frame that has not been measured leaves it
        // unchanged.
        if (lp == null || width <= 0 || height <= 0) {
            return;
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }
}
