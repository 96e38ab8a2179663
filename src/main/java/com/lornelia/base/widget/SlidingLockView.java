/*
 * Draws a rounded track with a white thumb that is dragged from left to right. A green fill
 * follows the thumb, and hint text sits to the right of it. Touch handling moves mThumbLeft, and
 * each redraw reads it together with mOpened. On release the thumb either snaps to the end and
 * further touches are locked out, or it goes back to 0. Only restLock clears the passed state.
 */
package com.lornelia.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁验证：按住左侧滑块拖到最右边松手即验证通过，未到最右边松手则滑块回到起点。
 * 每次松手通过 OnOpenLockListener 回调结果（true 通过）。
 */
public class SlidingLockView extends View {
    private static final int COLOR_TRACK = Color.parseColor("#E8E8E8");
    private static final int COLOR_PASSED = Color.parseColor("#7AC23C");
    private static final int COLOR_TEXT = Color.parseColor("#999999");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnOpenLockListener mListener;
    /**
     * Left edge of the thumb in pixels, kept between 0 and maxLeft().
     */
    private float mThumbLeft;
    /**
     * Distance from the thumb's left edge to the finger at ACTION_DOWN. Dragging keeps the grabbed
     * point under the finger instead of jumping the thumb's edge to it.
     */
    private float mTouchOffset;
    private boolean mDragging;
    /**
     * Once true, onTouchEvent ignores all touches until restLock clears it.
     */
    private boolean mOpened;

    public SlidingLockView(Context context) {
        this(context, null);
    }

    public SlidingLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnOpenLockListener(OnOpenLockListener listener) {
        mListener = listener;
    }

    /**
     * 滑块回到起点，重新上锁
     */
    public void restLock() {
        mThumbLeft = 0;
        mDragging = false;
        mOpened = false;
        invalidate();
    }

    private float thumbWidth() {
        // The thumb is 1.2 times the height but never more than a third of the width. For a 900 x
        // 132 px view that is min(158.4, 300) = 158.4 px, which leaves maxLeft at 741.6.
        return Math.min(getHeight() * 1.2f, getWidth() / 3f);
    }

    private float maxLeft() {
        return Math.max(0, getWidth() - thumbWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 44dp, e.g. 132 px at density 3. resolveSize uses it unless the
        // parent gives an exact bound or a smaller at-most bound.
        int defHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOpened || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() >= mThumbLeft && event.getX() <= mThumbLeft + thumbWidth()) {
                    mDragging = true;
                    mTouchOffset = event.getX() - mThumbLeft;
                    // Stops a scrolling parent from taking over the gesture once the thumb is
                    // grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mThumbLeft = Math.max(0, Math.min(maxLeft(), event.getX() - mTouchOffset));
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                // A few pixels short of the end still counts as reaching it.
                boolean opened = event.getActionMasked() == MotionEvent.ACTION_UP && mThumbLeft >= maxLeft() - 2;
                if (opened) {
                    mOpened = true;
                    mThumbLeft = maxLeft();
                } else {
                    mThumbLeft = 0;
                }
                invalidate();
                if (mListener != null) {
                    // The listener hears every release that started on the thumb, with false as
                    // well as with true.
                    mListener.onOpenLocked(opened);
                }
                return true;
            default:
                return mDragging;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 8;
        float thumb = thumbWidth();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_TRACK);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(COLOR_PASSED);
        mRect.set(0, 0, mThumbLeft + thumb, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);

        mPaint.setTextSize(h * 0.36f);
        mPaint.setColor(mOpened ? Color.WHITE : COLOR_TEXT);
        // ascent is negative, so this baseline puts the text's vertical middle at h/2.
        float baseline = h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        // (w + thumb) / 2 centres the text between the thumb's resting right edge and the view's
        // right edge.
        canvas.drawText(mOpened ? "验证通过" : "请按住滑块，拖动到最右边", (w + thumb) / 2, baseline, mPaint);

        mPaint.setColor(Color.WHITE);
        mRect.set(mThumbLeft, 0, mThumbLeft + thumb, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(h / 16);
        mPaint.setColor(mOpened ? COLOR_PASSED : COLOR_TEXT);
        float cx = mThumbLeft + thumb / 2;
        float cy = h / 2;
        float a = h / 6;
        // Four strokes, each reaching h/6 along both axes, draw two right-pointing chevrons
        // centred on the thumb.
        canvas.drawLine(cx - a, cy - a, cx, cy, mPaint);
        canvas.drawLine(cx - a, cy + a, cx, cy, mPaint);
        canvas.drawLine(cx, cy - a, cx + a, cy, mPaint);
        canvas.drawLine(cx, cy + a, cx + a, cy, mPaint);
    }

    public interface OnOpenLockListener {
        /**
         * @param unlocked true 滑到最右边验证通过；false 未到最右边，滑块已回到起点
         */
        void onOpenLocked(boolean unlocked);
    }
}
