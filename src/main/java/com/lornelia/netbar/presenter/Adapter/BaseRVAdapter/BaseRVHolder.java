/*
 * Generic RecyclerView holder base: subclasses keep the row view and fill it from one typed item
 * in bindHolder.
 */
package com.lornelia.netbar.presenter.Adapter.BaseRVAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRVAdapter 的条目，bindHolder 填充一条数据
 */
public abstract class BaseRVHolder<T> extends RecyclerView.ViewHolder {

    public BaseRVHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(T item, int position);
}
