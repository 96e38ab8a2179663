/*
 * A CheckedTextView with only pass-through constructors, so the checked state and its drawable
 * states come from the platform. The three-argument form allows a default style attribute.
 */
package com.lornelia.netbar.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * TabBar 的标签项：可选中的文字控件（非 ViewGroup），选中状态驱动 selector 资源
 */
public class TabBarItem extends CheckedTextView {

    public TabBarItem(Context context) {
        super(context);
    }

    public TabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
