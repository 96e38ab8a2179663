/*
 * Horizontal tab bar: addItem appends tabs in order, and every tap or ViewPager page change goes
 * through select, which keeps one tab selected and tells the listener. mCurrentPosition is the
 * single selection state shared by taps, page changes and addItem.
 */
package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：横向平分的 BottomBarTab，点击切换并回调，可与 ViewPager 联动
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * Starts at 0, so the first added tab shows as selected until select moves the selection.
     */
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(final BottomBarTab tab) {
        // The tab's index is fixed when it is added and captured by its click listener.
        final int position = mTabs.size();
        mTabs.add(tab);
        tab.setSelected(position == mCurrentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, true);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 页面滑动时同步选中的标签，并从当前页开始
     */
    public void bindViewPage(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, false);
            }
        });
        // If the pager is on a different tab, this does call onTabSelected; if it is on the same
        // tab, nothing is reported.
        select(viewPager.getCurrentItem(), false);
    }

    /**
     * fromUser: a tap reports reselection too; a page change only reports a real change.
     */
    private void select(int position, boolean fromUser) {
        // Ignores out-of-range positions, such as a page index for a tab not added yet.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        if (position == mCurrentPosition) {
            mTabs.get(position).setSelected(true);
            if (fromUser && mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int pre = mCurrentPosition;
        mCurrentPosition = position;
        mTabs.get(pre).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            // onTabSelected(new, old) fires before onTabUnselected(old).
            mListener.onTabSelected(position, pre);
            mListener.onTabUnselected(pre);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
