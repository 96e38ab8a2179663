/*
 * A pull-to-refresh header that registers as BounceLayout's top pull listener and absorbs pull
 * distance by growing its own height. Its status goes from stop to pulling on the first nonzero
 * pull. It becomes refreshing on release once more than the content height is revealed beyond the
 * top padding. stopRefresh sets it to overdue, and the collapse animation's end sets it back to
 * stop. Height is changed through layout params, directly while pulling or through a ValueAnimator
 * afterwards, and the bottom-aligned content is revealed as it grows. A default centred TextView
 * shows the status text unless another view replaces it.
 */
package com.lornelia.netbar.widget.view.bounceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 配合 {@link BounceLayout} 使用的下拉刷新头部
 */
public class RefreshView extends FrameLayout implements BounceLayout.OnPullListener {
    public static final int STATUS_STOP       = 0;
    public static final int STATUS_PULLING    = 1;// 正在拉取状态
    public static final int STATUS_REFRESHING = 2;// 刷新中状态
    public static final int STATUS_OVERDUE    = 3;// 过期状态

    private static final String TAG = "Z#RefreshView";

    int status = STATUS_STOP;
    boolean isPulling = false;

    View view;
    BounceLayout bounceLayout;
    ValueAnimator anim;
    Listener iListener;
    OnRefreshListener onRefreshListener;
    /**
     * Milliseconds to wait after stopRefresh before collapsing, so the result text stays visible.
     */
    long stopDelayed = 1000;
    boolean isOverDueTimeOut;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RefreshView(BounceLayout bounceLayout) {
        super(bounceLayout.getContext());
        init();
        setBounceLayout(bounceLayout);
    }

    public RefreshView(BounceLayout bounceLayout, OnRefreshListener listener) {
        super(bounceLayout.getContext());
        init();
        setBounceLayout(bounceLayout);
        setOnRefreshListener(listener);
    }


    private void init() {
        iListener = new Listener();
        anim = new ValueAnimator();
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(iListener);
        anim.addListener(iListener);

        setTag("empty_not");
        TextView v = new TextView(getContext());
        v.setHeight(dp(60));
        v.setBackgroundColor(0xFFFFFFFF);
        v.setTextColor(0xFF333333);
        v.setGravity(Gravity.CENTER);
        // The tag marks the default TextView; the text hooks only act when the current child still
        // carries it.
        v.setTag(TAG);
        addView(v);
    }

    public void setBounceLayout(BounceLayout layout) {
        bounceLayout = layout;
        bounceLayout.setOnPullTopListener(this);
    }

    /**
     * 只保留一个子 View，并使其贴底显示
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Any earlier child is removed. Bottom gravity makes growing height reveal the content
        // from its bottom edge upward, and the new child must carry FrameLayout.LayoutParams for
        // setGravity's cast.
        removeAllViews();
        view = child;
        super.addView(child, index, params);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with unspecified height so they keep their natural size. The
        // header's own height is the layout-params height when positive, else paddingTop, so a
        // height of 0 or wrap_content collapses it to the padding.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measureHeight = (getLayoutParams() != null && getLayoutParams().height > 0) ?
                getLayoutParams().height : getPaddingTop();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    // space helper methods =================================

    protected int dp(int value) {
        // Rounds to the nearest pixel: density 2.75 times 60 gives 165, and adding 0.5 before the
        // int cast gives 165.
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5);
    }

    protected int dimen(int id) {
        return this.getResources().getDimensionPixelSize(id);
    }

    // action helper methods ================================
    protected final void setGravity(int gravity) {
        // 当前的 LayoutParams
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        p.gravity = gravity;
        view.setLayoutParams(p);
    }

    protected final void setHeight(int height) {
        // 当前的 LayoutParams
        ViewGroup.LayoutParams p = getLayoutParams();
        p.height = height;
        setLayoutParams(p);
    }

    protected final void smoothToHeight(int newHeight) {
        // The animation starts from the current measured height, so it continues smoothly from
        // wherever a pull left it.
        anim.setIntValues(getHeight(), newHeight);
        anim.start();
    }

    protected final void stopSmoothToHeight() {
        if (anim.isRunning())
            anim.cancel();
    }

    protected void onPulling(int delta, float touchRatio) {
        if (view != null && TAG.equals(view.getTag()))
            ((TextView) view).setText(touchRatio >= 1 ? "释放立即刷新" : "下拉刷新");
    }

    protected void onRefreshing() {
        if (view != null && TAG.equals(view.getTag()))
            ((TextView) view).setText("正在刷新...");
    }

    protected void onStopRefresh(boolean success) {
        if (view != null && TAG.equals(view.getTag()))
            ((TextView) view).setText(success ? "加载成功" : "加载失败");
    }

    // pull&release ============================================
    /**
     *
     * @param delta 拉动的距离
     * @return 实际应用的距离
     */
    @Override
    public int onPull(int delta) {
        isPulling = true;
        stopSmoothToHeight();
        // The zero call sent on a finger press only stops the animation and marks a pull in
        // progress.
        if (delta == 0) return 0;
        int padding = getPaddingTop();
        int height = view.getHeight();
        int total = getHeight();
        // 如果刷新中就只能滑动到这个view的高度
        int min = padding + (status == STATUS_REFRESHING? height:0);
        // 限制最小高度
        if (total + delta < min) delta = min - total;
        setHeight(getHeight() + delta);
        // 正在拉取
        if (status == STATUS_STOP) {
            status = STATUS_PULLING;
        }
        if (status == STATUS_PULLING) {
            // cur uses the height before this step. With content height 165 and cur 82, the ratio
            // is about 0.5; a ratio of 1 or more asks the user to release.
            int cur = total-padding;
            // 超过了滑动的最大值
            float ratio = 1;
            if (cur <= height) {
                ratio = height<=0?0:((1f*cur)/(1f*height));
            }
            onPulling(delta, ratio);
        }
        // The whole clamped delta is reported as consumed, so BounceLayout moves its child only by
        // what clamping removed.
        return delta;
    }

    @Override
    public void onRelease() {
        isPulling = false;
        int padding = getPaddingTop();
        int height = view.getHeight();
        int total = getHeight();
        int cur = total-padding;
        // Refresh starts only when the revealed part beyond the padding is strictly taller than
        // the content view.
        if (status == STATUS_PULLING && cur > height) {
            status = STATUS_REFRESHING;
            onRefreshing();
            if (onRefreshListener!=null)
                onRefreshListener.onRefresh(this);
        }
        // Settles at the full content height while refreshing, otherwise collapses to the padding.
        smoothToHeight(padding+(status == STATUS_REFRESHING?height:0));
    }

    /**
     * 主动调用结束刷新
     * @param success 是否加载成功
     */
    public void stopRefresh(boolean success) {
        // Only a refresh in progress is ended; in any other status the call just updates the
        // result text.
        if (status == STATUS_REFRESHING) {
            // 刷新状态改为过期状态，延迟后收起
            status = STATUS_OVERDUE;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOverDueTimeOut = true;
                    // A collapse is skipped while a finger is pulling; the later release then
                    // collapses the header, because the status is no longer refreshing.
                    if (!isPulling) {
                        int padding = getPaddingTop();
                        smoothToHeight(padding);
                    }
                }
            }, stopDelayed);
            isOverDueTimeOut = false;
        }
        onStopRefresh(success);
    }

    public int getRefreshState() {
        return status;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    class Listener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int newHeight = (Integer) animation.getAnimatedValue();
            // Each animation step sets the layout-params height, which onMeasure then uses.
            RefreshView.this.setHeight(newHeight);
        }

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            int newHeight = (Integer) ((ValueAnimator) animation).getAnimatedValue();
            int padding = getPaddingTop();
            int height = RefreshView.this.view.getHeight();
            // Because this only applies while overdue, it means the animation ended exactly at the
            // padding; a cancelled animation ends elsewhere and keeps the overdue status.
            if (newHeight == padding + (status == STATUS_REFRESHING ? height : 0) && status == STATUS_OVERDUE) {
                // 回到初始状态
                status = STATUS_STOP;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}

    }

    public interface OnRefreshListener {
        /**
         * 刷新触发时调用
         * @param rv 当前刷新布局
         */
        void onRefresh(RefreshView rv);
    }
}
