/*
 * A horizontal strip that makes its nested TabBarItem views act as a single-choice tab set,
 * optionally kept in step with a ViewPager, and paints divider bands along its top and/or bottom
 * edge. The first measure pass gives wrap-content children equal weight and collects the items
 * depth-first, tagging each with its index. From then on, a tap checks that item, moves the pager
 * and tells the listener, and a page selected in the pager checks the item with the same index.
 */
package com.lornelia.netbar.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornelia.netbar.R;

import java.util.ArrayList;

public class TabBar extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Guards the one-time setup in onMeasure, so items are collected only once.
	 */
	private boolean first = true;
	private OnTabClickedListener mListener;

	public interface OnTabClickedListener {
		void onTabClicked(int which);
	}

	private final static int DIVIDER_TOP = 0x02;
	private final static int DIVIDER_BOTTOM = 0x04;

	private int divider;
	private int dividerColor;
	private float dividerHeight;
	private ViewPager viewPager = null;

	/**
	 * Items in depth-first order; an item's index here equals its tag and the pager page it
	 * selects.
	 */
	private ArrayList<TabBarItem> items = new ArrayList<TabBarItem>();

	public TabBar(Context context) {
		this(context, null);
	}

	public TabBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Paint paint;

	public TabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.TabBar, defStyle, 0);
			// Divider is a bit mask: 0x02 draws a top line,
			// 0x04 a bottom line, 0x06 both, and 0 draws none.
			divider = ta.getInt(R.styleable.TabBar_tab_divider, 0);
			dividerColor = ta.getColor(R.styleable.TabBar_tab_dividerColor, 0xffdddddd);
			// When no attributes are given, divider stays 0 and nothing is drawn.
			dividerHeight = ta.getDimensionPixelSize(R.styleable.TabBar_tab_dividerHeight, 1);
			ta.recycle();
		}
		paint = new Paint();
		paint.setColor(dividerColor);
		paint.setStrokeWidth(dp(1));
		// LinearLayout skips onDraw by default, so without this the dividers would never be
		// painted.
		setWillNotDraw(false);
		setOrientation(HORIZONTAL);
	}

	/**
	 * The ViewGroup check comes first, so any child that is a ViewGroup is searched rather than
	 * added.
	 */
	private void findItems(ViewGroup v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);
			if (child instanceof ViewGroup) {
				findItems((ViewGroup) child);
			} else if (child instanceof TabBarItem) {

				TabBarItem item = (TabBarItem) child;
				// Tag is taken before the add, so the first item found gets 0, the second 1, and
				// so on.
				item.setTag(items.size());
				item.setOnClickListener(this);
				items.add(item);
			}
		}
	}

	public int dp(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds to nearest: at density 1.5, dp(1) is (int)(1.5 + 0.5) = 2.
		return (int) (dip * density + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For divider 0x06 both this test and the bottom one pass.
		if ((divider & DIVIDER_TOP) == DIVIDER_TOP) {
			canvas.drawRect(0, 0, getWidth(), dividerHeight, paint);
		}
		if ((divider & DIVIDER_BOTTOM) == DIVIDER_BOTTOM) {
			canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(),
					paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This pass has already measured with the original params; the width/weight changes below
		// apply to later passes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (first) {
			first = false;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Casts to this layout's params, so direct children must use LinearLayout params.
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.width == LayoutParams.WRAP_CONTENT) {
					lp.width = 0;
					lp.weight = 1;
				}
			}
			findItems(this);
			// The pager must be attached before the first measure for the initial tab to be
			// checked here.
			if (viewPager != null) {
				changeTab(viewPager.getCurrentItem());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer)v.getTag();
		// The item is checked before the pager moves, and onPageSelected then repeats the same
		// check harmlessly.
		changeTab(tag);
		if (this.viewPager != null) {
			this.viewPager.setCurrentItem(tag);
		}
		if (mListener != null) {
			mListener.onTabClicked(tag);
		}
	}

	/**
	 * A position outside 0..size-1 leaves every item unchecked.
	 */
	private void changeTab(int position) {
		for (int i = 0; i < items.size(); i++) {
			TabBarItem item = items.get(i);
			if (i == position) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}
		}
	}

	/**
	 * A null pager is ignored; each call registers this bar as a listener again.
	 */
	public void setupWithViewPager(ViewPager viewPager) {
		if (viewPager != null) {
			this.viewPager = viewPager;
			viewPager.addOnPageChangeListener(this);
		}
	}

	public void setOnTabClickedListener(OnTabClickedListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		changeTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
