/*
 * Dropdown adapter in which mData holds every suggestion and mShown holds what the list displays.
 * The filter copies mData under its lock on a worker thread and picks all of it or a preview. It
 * then swaps the result into mShown on the UI thread, while clear and addAll change mData and
 * reset mShown directly.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索框下拉提示。数据是服务器按输入搜索出的结果，所以输入非空时全部显示、不再本地过滤；
 * 输入为空时只有开启预览（setSupportPreview）才显示前 defaultMode 条。
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    /**
     * Keeps the caller's list itself, not a copy; every access locks on it because filtering reads
     * it off the main thread.
     */
    private final List<String> mData;
    /**
     * Replaced instead of mutated, so a list the filter has published is never changed in place.
     */
    private List<String> mShown = new ArrayList<>();
    private int mDefaultMode = 5;
    private boolean mSupportPreview = true;
    private int mItemHeight;

    public AutoCompleteAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data != null ? data : new ArrayList<String>();
        // Until the first filter run, every item is shown.
        mShown.addAll(mData);
    }

    /**
     * @param count 输入为空时预览的条数
     */
    public void setDefaultMode(int count) {
        mDefaultMode = count;
    }

    public void setSupportPreview(boolean supportPreview) {
        mSupportPreview = supportPreview;
    }

    public void clear() {
        synchronized (mData) {
            mData.clear();
        }
        mShown = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addAll(Collection<String> items) {
        synchronized (mData) {
            mData.addAll(items);
            mShown = new ArrayList<>(mData);
        }
        notifyDataSetChanged();
    }

    /**
     * 单条下拉项的高度（像素）
     */
    public int getSimpleItemHeight() {
        // Measured once and cached; 0 means it has not been measured yet.
        if (mItemHeight == 0) {
            // A throwaway parent lets the inflated row get layout params without being attached to
            // anything.
            View row = newRow(new FrameLayout(mContext));
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mItemHeight = row.getMeasuredHeight();
        }
        return mItemHeight;
    }

    private View newRow(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from a platform one-line layout whose root is a TextView, which the cast below
        // relies on.
        View row = convertView != null ? convertView : newRow(parent);
        ((TextView) row).setText(getItem(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> all;
                synchronized (mData) {
                    // Copied under the lock because performFiltering runs on a worker thread,
                    // while clear and addAll may run on the main thread.
                    all = new ArrayList<>(mData);
                }
                List<String> shown;
                if (!TextUtils.isEmpty(constraint)) {
                    shown = all;
                } else if (mSupportPreview) {
                    // Example: mDefaultMode 5 with 3 items shows all 3, and a negative mode shows
                    // none.
                    shown = all.subList(0, Math.min(Math.max(mDefaultMode, 0), all.size()));
                } else {
                    shown = new ArrayList<>();
                }
                FilterResults results = new FilterResults();
                // subList is a view of all, so it is copied into a plain list before being
                // published.
                results.values = new ArrayList<>(shown);
                results.count = shown.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShown = (List<String>) results.values;
                // An empty result calls notifyDataSetInvalidated, and a non-empty one calls
                // notifyDataSetChanged.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
