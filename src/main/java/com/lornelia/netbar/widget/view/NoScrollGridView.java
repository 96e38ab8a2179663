/*
 * GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling itself, and starts disabled and unclickable. An optional
 * OnTouchInvalidPositionListener is consulted when a touch is released over space that holds no
 * item.
 */
package com.lornelia.netbar.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * Description: 不可滚动的GridView
 */
public class NoScrollGridView extends GridView {

    OnTouchInvalidPositionListener listener;

    public NoScrollGridView(Context context) {
        super(context);
        init();
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 取消点击
        setClickable(false);
        setPressed(false);
        setEnabled(false);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新计算尺寸边界值，让GridView全部显示出来
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, touches go to the normal GridView handling, which also respects the
        // disabled state.
        if (listener == null)
            return super.onTouchEvent(event);
        // init disables the view, so unless setEnabled(true) is called later, touches stop here
        // and return isClickable() or isLongClickable() without reaching the grid.
        if (!isEnabled())
            return (isClickable() || isLongClickable());

        int position = pointToPosition((int) event.getX(), (int) event.getY());
        // pointToPosition returns -1 when the point hits no item; on that release the grid still
        // handles the event first, then the listener's answer becomes the return value, and the
        // position it receives is always -1.
        if (event.getAction() == MotionEvent.ACTION_UP && position == -1) {
            super.onTouchEvent(event);
            return listener.onTouchInvalidPosition(position);
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int position);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        this.listener = listener;
    }
}
