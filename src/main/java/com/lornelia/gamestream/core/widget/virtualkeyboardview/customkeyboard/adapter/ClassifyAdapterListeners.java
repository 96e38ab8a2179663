/*
 * Holds the callback type that ClassifyAdapter calls with the tapped row view and its list
 * position.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.view.View;

public interface ClassifyAdapterListeners {

    /**
     * 点击了一个分类；v 的 tag 为分类名
     */
    interface ClassifyItemClickListener {
        void onClick(View v, int position);
    }
}
