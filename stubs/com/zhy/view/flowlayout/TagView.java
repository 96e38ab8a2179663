// Stand-in for zhy's TagView, written for this project: the frame TagFlowLayout puts around each tag's view.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.widget.FrameLayout;

public class TagView extends FrameLayout {
    public TagView(Context context) {
        super(context);
    }
}
