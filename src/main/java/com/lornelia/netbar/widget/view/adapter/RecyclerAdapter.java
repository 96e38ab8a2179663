/*
 * Items live in an internal list: setDatas replaces it, addDatas appends to it, and each triggers
 * a full refresh. Binding hands each item to the subclass's convert and installs a click handler
 * that reports the position at click time. ViewHolder caches child views by id for convert to use.
 */
package com.lornelia.netbar.widget.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：持有数据列表，按 layoutId 创建条目，子类在 convert 中填充。
 * 创建时即设置给传入的 RecyclerView，setUse*LayoutManager 同时设置布局管理器。
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private final List<T> datas = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final Context context;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.layoutId = layoutId;
        // The adapter attaches itself here, so creating it is enough to show data once a layout
        // manager is set.
        recyclerView.setAdapter(this);
    }

    public Context getContext() {
        return context;
    }

    /**
     * @param vertical true 竖向列表，false 横向列表
     */
    public void setUseLinearLayoutManager(boolean vertical) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        attach();
    }

    public void setUseGridLayoutManager(boolean vertical, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, vertical ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL, false));
        attach();
    }

    /**
     * Re-attaches this adapter if another adapter has replaced it on the same RecyclerView since
     * construction.
     */
    private void attach() {
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    /**
     * Copies the list; null clears the data.
     */
    public void setDatas(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still triggers a full refresh.
     */
    public void addDatas(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changing it directly skips notifyDataSetChanged.
     */
    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Called on every bind with the holder, the item at that position and the position itself.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click handler is installed on every bind, replacing the one left from the holder's
        // previous item.
        convert(holder, datas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // items may have moved since. NO_POSITION, for a holder being removed or not yet
                // laid out, is ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(recyclerView, v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Child views are cached per holder, so findViewById runs once per id.
         */
        public View getView(int id) {
            // An id that is not found caches null, so the lookup is repeated on the next call.
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }

        public TextView getTextView(int id) {
            // A wrong view type surfaces here as a ClassCastException.
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }
}
