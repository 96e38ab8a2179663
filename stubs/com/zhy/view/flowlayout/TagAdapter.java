// Stand-in for zhy's TagAdapter, written for this project: supplies one view per item to a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** The view for one item; null leaves the item out. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
