/*
 * A single-child FrameLayout that lets its child be dragged past the top or bottom edge with
 * damping and then animates it back when the finger lifts. addView records the child and, through
 * recursive class-name checks, finds the inner scrolling view that decides whether the content has
 * reached an edge. dispatchTouchEvent follows one pointer and locks a direction once vertical
 * movement passes the touch slop while the content cannot scroll further. It then cancels the
 * child's own touch handling and shifts the child by a factor that shrinks as the offset grows.
 * Pull listeners can consume part of each step, and the shared ValueAnimator restores the cached
 * top and resets the drag state when it ends.
 */
package com.lornelia.netbar.widget.view.bounceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 一个弹性滑动包裹布局  , 只能添加一个View
 *
 * 用法参考 {@link RefreshView}
 */
public class BounceLayout extends FrameLayout {
    private static final String TAG = "BounceLayout";
    /**
     * 是否被 AppBarLayout 设置顶部拖动无效
     */
    boolean topEnabledForAppBar = true;
    /**
     * 是否被 AppBarLayout 设置底部拖动无效
     */
    boolean bottomEnabledForAppBar = true;
    /**
     * 拖动方向目标  1-顶部下拉  2-底部上拉  -1-方向未锁定
     */
    int target = -1;
    /**
     * view 相对 BounceLayout 的top值缓存
     * -1 表示未移动
     */
    int topBak = -1;
    /**
     * view 相对 BounceLayout 的bottom值缓存
     */
    int bottomBak;

    AnimListener animListener = new AnimListener();
    /**
     * 拉动和回弹 动画
     */
    ValueAnimator anim = new ValueAnimator();
    /**
     * 滑动到这个距离以上 child 就开始跟手
     */
    int touchSlop;
    /**
     * 需要滑动的View
     */
    View child;
    /**
     * 需要判断是否到了顶部或者底部的 child (内部可滑动的控件 RecyclerView或者NestedScrollView...)
     */
    View host;
    /**
     * 手指索引
     */
    int iAction;
    /**
     * 手指触摸点
     */
    float xLast;
    float yLast;
    /**
     * 手指按下点, 最小滑动值从这里量起
     */
    float yDown;

    OnPullListener topListener;
    OnPullListener bottomListener;
    OnPushListener pushListener;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second direct child is rejected with an exception, so the child and host fields always
        // describe the first and only view added.
        if (this.child != null)
            throw new IllegalStateException("BounceLayout can host only one direct view");
        super.addView(child, index, params);
        this.child = child;
        // host stays null when no known scrolling view is found; canHostScrollVertically then asks
        // the child itself.
        host = findHost(child);
    }

    /**
     * Checks the view itself against each scrolling class first, then searches depth-first through
     * its children and returns the first match, or null when nothing matches.
     */
    private View findHost(View child) {
        View target = null;
        if (isInstanceOf(child, "android.support.v7.widget.RecyclerView"))
            target = child;
        else if (isInstanceOf(child, "android.support.v4.widget.NestedScrollView"))
            target = child;
        else if (isInstanceOf(child, "android.webkit.WebView"))
            target = child;
        else if (isInstanceOf(child, "android.widget.ScrollView"))
            target = child;
        else if (isInstanceOf(child, "android.widget.AbsListView"))
            target = child;
        else if (child instanceof ViewGroup) {
            // 递归查找子 View
            ViewGroup vg = (ViewGroup) child;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = findHost(vg.getChildAt(i));
                if (v != null) {
                    target = v;
                    break;
                }
            }
        }
        return target;
    }

    private static boolean isInstanceOf(Object obj, String className) {
        boolean result = false;
        try {
            // Classes are looked up by name, so a class that cannot be loaded yields false through
            // the caught ClassNotFoundException instead of failing.
            result = Class.forName(className).isAssignableFrom(obj.getClass());
        } catch (ClassNotFoundException ignored) {
        }
        return result;
    }

    public View getHostView() {
        return host;
    }

    public void supportWithAppBarLayout(AppBarLayout appBarLayout) {
        // Top pulling is allowed only while the AppBarLayout is fully expanded (offset 0), and
        // bottom pulling only while it is fully collapsed (offset equal to minus its total scroll
        // range).
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                topEnabledForAppBar = verticalOffset == 0;
                bottomEnabledForAppBar = verticalOffset == -appBarLayout.getTotalScrollRange();
            }
        });
    }

    public BounceLayout(Context context) {
        this(context, null);
    }

    public BounceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same 300 ms decelerating animator is reused for every bounce back; its listener
        // moves the child and resets state.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        //  值发生改变的时候调用
        anim.addUpdateListener(animListener);
        // 动画状态改变监听
        anim.addListener(animListener);
        // touchSlop:是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnPullTopListener(OnPullListener listener) {
        topListener = listener;
    }

    public void setOnPullBottomListener(OnPullListener listener) {
        bottomListener = listener;
    }

    private boolean canHostScrollVertically(int direction) {
        // A visible host decides edge detection; -1 asks whether content can still scroll toward
        // the top, 1 toward the bottom.
        return (host != null && host.getVisibility() == VISIBLE) ?
                host.canScrollVertically(direction) : child.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (!isEnabled()) handled = super.dispatchTouchEvent(event);
        else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {// 第一个手指按下
                    iAction = event.getActionIndex();
                    xLast = event.getX(iAction);
                    yLast = event.getY(iAction);
                    yDown = yLast;
                    // Cancelling a running bounce leaves the child at its current offset, and
                    // onAnimationEnd then sees an intermediate value, so target and topBak survive
                    // and the new gesture continues from that offset.
                    if (anim.isRunning())// 取消动画
                        anim.cancel();

                    // onPull(0) lets a listener stop its own animation and note that a finger is
                    // down, without moving anything.
                    if (topListener != null) {
                        topListener.onPull(0);
                    }
                    if (bottomListener != null) {
                        bottomListener.onPull(0);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: { // 其他手指按下
                    iAction = event.getActionIndex();
                    xLast = event.getX(iAction);
                    yLast = event.getY(iAction);
                    yDown = yLast;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: { // 其他手指松开
                    // Marking the pointer invalid makes the next ACTION_MOVE take the pointer
                    // again and reset all reference points, so the lift causes no jump.
                    iAction = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
                // 第一个手指松开
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Bounces back only after a direction was locked and a rest top was cached,
                    // animating from the current top to topBak; target is cleared only when the
                    // animation ends there.
                    if (target != -1 && topBak != -1) {
                        anim.setIntValues(child.getTop(), topBak);
                        anim.start();
                    }

                    // Both listeners are told of the release on every up or cancel, whether or not
                    // a drag actually happened.
                    if (topListener != null) {
                        topListener.onRelease();
                    }
                    if (bottomListener != null) {
                        bottomListener.onRelease();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (iAction == MotionEvent.INVALID_POINTER_ID) {
                        iAction = event.getActionIndex();
                        xLast = event.getX(iAction);
                        yLast = event.getY(iAction);
                        yDown = yLast;
                    }
                    float x = event.getX(iAction);
                    float y = event.getY(iAction);
                    // The differences are per event, not since the press; yDown alone is used for
                    // the touch-slop test.
                    float xDiff = x - xLast;
                    float yDiff = y - yLast;
                    xLast = x;
                    yLast = y;

                    // 判断是否处于垂直滑动状态
                    if (target == -1            // 01 方向未锁定
                            && Math.abs(yDiff) > Math.abs(xDiff)    // 02 垂直方向为主
                            && Math.abs(y - yDown) > touchSlop) { // 03 按下后移动距离大于最小滑动值
                        // 滑动 view 到顶部 并且可以继续下滑
                        if (topEnabledForAppBar // 04 AppBarLayout 属性状态
                                && yDiff > 0 && !canHostScrollVertically(-1)) {
                            // The sign of yDiff excludes the other branch, so at most one
                            // direction is locked per move.
                            target = 1;
                        }
                        // view 滑动到底部 并且可以继续上滑
                        if (bottomEnabledForAppBar // 04 AppBarLayout 属性状态
                                && yDiff < 0 && !canHostScrollVertically(1)) {
                            target = 2;
                        }

                        if (target != -1) {
                            // 方向被锁定后 触发 ACTION_CANCEL 进行事件复位 停止View内部被动滚动
                            int action = event.getAction();
                            // The child receives a cancel so it stops its own scrolling and
                            // pressed state, and the original action is restored afterwards.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            child.dispatchTouchEvent(event);
                            event.setAction(action);
                        }
                    }

                    if (target != -1) {
                        // 方向检测完毕
                        int newMargin = 0;
                        // The resting bounds are cached on the first locked move; topBak -1 means
                        // nothing is cached.
                        if (topBak == -1) {
                            topBak = child.getTop();
                            bottomBak = child.getBottom();
                        }

                        // 偏移越大 阻尼越大
                        int offset = target == 1 ? child.getTop() - topBak : bottomBak - child.getBottom();
                        int total = child.getHeight();
                        if (offset < total * 0.25) newMargin = (int) (yDiff * 0.4);
                        else if (offset < total * 0.5) newMargin = (int) (yDiff * 0.3);
                        else if (offset < total * 0.75) newMargin = (int) (yDiff * 0.2);
                        else if (offset < total) newMargin = (int) (yDiff * 0.1);

                        if (target == 1) {
                            if (topListener != null)
                                newMargin -= topListener.onPull(newMargin);
                        } else {
                            if (bottomListener != null)
                                newMargin -= -bottomListener.onPull(-newMargin);
                        }

                        // delta 可正可负 按正负方向移动
                        child.offsetTopAndBottom(newMargin);

                        // 处理  正负 越界时的复原
                        if (target == 1 && child.getTop() < topBak) {
                            target = -1;
                        }
                        if (target == 2 && child.getBottom() > bottomBak) {
                            target = -1;
                        }

                        // 偏移回去
                        if (target == -1) {
                            // Snaps the child exactly back to rest, clears the cache and sends the
                            // child a down event, so it starts its own scrolling afresh from this
                            // point.
                            child.offsetTopAndBottom(topBak - child.getTop());
                            topBak = -1;
                            bottomBak = -1;
                            int action = event.getAction();
                            event.setAction(MotionEvent.ACTION_DOWN);
                            child.dispatchTouchEvent(event);
                            event.setAction(action);
                        }

                    }
                    break;
                }
            }

            // While a direction is locked the event is consumed here and never reaches the child;
            // otherwise it is dispatched normally.
            if (target != -1 || super.dispatchTouchEvent(event))
                handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When enabled, every event that reaches this view is claimed even if no child handled it.
        return (!isEnabled()) ? super.onTouchEvent(event) : true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // While a drag or bounce holds a direction, a layout pass puts the child back at its
        // current shifted bounds rather than letting FrameLayout reset it to its normal position.
        if (target != -1) {
            // 跟手
            child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        } else {
            super.onLayout(changed, l, t, r, b);
        }

    }

    /**
     * Callbacks for pulling at one edge: onPull receives each damped step and returns how much of
     * it was absorbed.
     */
    public interface OnPullListener {
        /**
         * 拉动监听
         * @param delta 改变量
         * @return 已消耗的改变量
         */
        int onPull(int delta);

        /**
         * 松手监听
         */
        void onRelease();
    }

    public interface OnPushListener {
        /**
         * 滑动监听
         * @param delta 拉的距离
         */
        boolean onPush(int delta);
    }

    /**
     * 回弹动画监听
     */
    class AnimListener implements Animator.AnimatorListener
            , ValueAnimator.AnimatorUpdateListener {
        /**
         * ValueAnimator 持续改变值时回调
         * 每次刷新时 移动 child 到新的 top
         *
         * @param animation 动画
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value is an absolute top, so it is turned into a delta from the child's
            // current top.
            int newMargin = (Integer) animation.getAnimatedValue();
            int delta = newMargin - child.getTop();
            child.offsetTopAndBottom(delta);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * 回弹到原位后重置状态
         *
         * @param animation 动画
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // State is reset only when the animation really reached topBak; a cancel from a new
            // press ends at an intermediate value and keeps the drag state.
            if ((Integer) ((ValueAnimator) animation).getAnimatedValue() == topBak) {
                topBak = -1;
                bottomBak = -1;
                target = -1;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
