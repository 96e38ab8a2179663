// Stand-in for TwinklingRefreshLayout, written for this project: pull-down-to-refresh around one content view.
// Pulling down moves the content and shows the header; releasing past the header height starts a refresh.
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private IHeaderView header;
    private RefreshListenerAdapter refreshListener;
    private float headHeight;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The attrs go only to FrameLayout, so XML settings such as tr_head_height or
        // tr_enable_loadmore are ignored in this stub and the header always starts at 80dp, unlike
        // the library, which reads its own layout attributes.
        headHeight = 80 * getResources().getDisplayMetrics().density;
    }

    /** Kept as given; this stand-in has no load-more footer. */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) removeView(header.getView());
        header = headerView;
        if (header == null) return;
        View v = header.getView();
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight));
        place();
    }

    /** Header height in dp; the header can be pulled to twice this. */
    public void setHeaderHeight(float dp) {
        headHeight = dp * getResources().getDisplayMetrics().density;
        if (header != null) {
            header.getView().getLayoutParams().height = (int) headHeight;
            header.getView().requestLayout();
            place();
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        refreshListener = listener;
    }

    /** Ends the refresh: the header finishes, then slides back and is reset. */
    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        OnAnimEndListener back = () -> animateTo(0, () -> {
            if (header != null) header.reset();
        });
        if (header != null) header.onFinish(back);
        else back.onAnimEnd();
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (header == null || c != header.getView()) return c;
        }
        return null;
    }

    private void place() {
        View c = content();
        if (c != null) c.setTranslationY(offset);
        if (header != null) header.getView().setTranslationY(offset - headHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        return dragging;
    }

    /** Starts a pull once the finger moved down past the slop while the content is at its top. */
    private void checkDrag(MotionEvent ev) {
        View c = content();
        if (!dragging && !refreshing && ev.getY() - downY > touchSlop && (c == null || !c.canScrollVertically(-1))) {
            dragging = true;
            downY = ev.getY() - offset * 2; // continues from where a slide-back was caught
            if (animator != null) animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (!dragging || refreshing) return true;
                offset = Math.max(0, Math.min(2 * headHeight, (ev.getY() - downY) * 0.5f));
                place();
                if (header != null) header.onPullingDown(offset / headHeight, 2 * headHeight, headHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (offset >= headHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    animateTo(headHeight, null);
                    if (header != null) header.startAnim(2 * headHeight, headHeight);
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else {
                    animateTo(0, () -> {
                        if (header != null) header.reset();
                    });
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void animateTo(float target, final Runnable end) {
        if (animator != null) animator.cancel();
        final boolean back = target < offset && !refreshing;
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            place();
            if (back && header != null) header.onPullReleasing(offset / headHeight, 2 * headHeight, headHeight);
        });
        if (end != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (!cancelled) end.run();
                }
            });
        }
        animator.start();
    }
}
