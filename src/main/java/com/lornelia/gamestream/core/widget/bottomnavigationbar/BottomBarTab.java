/*
 * One navigation tab built in code: a 24dp icon above a 12sp title, centred vertically. The
 * overridden setSelected swaps the icon resource and the title color, so BottomBar only has to
 * toggle selection.
 */
package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航的一个标签：图标在上、标题在下，选中时换成选中图标和高亮文字
 */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private final ImageView mIcon;
    private final TextView mTitle;
    private final int mIconRes;
    private final int mSelectedIconRes;

    public BottomBarTab(Context context, int iconRes, int selectedIconRes, String title) {
        super(context);
        mIconRes = iconRes;
        // A selected icon of 0 falls back to the normal icon, so only the title color changes on
        // selection.
        mSelectedIconRes = selectedIconRes != 0 ? selectedIconRes : iconRes;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 4dp to pixels; at density 2.0 this gives 8, and the int cast truncates any
        // fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs after both child views exist, because setSelected uses them.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the view's own selected state too, so selector drawables and isSelected follow.
        super.setSelected(selected);
        mIcon.setImageResource(selected ? mSelectedIconRes : mIconRes);
        mTitle.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
