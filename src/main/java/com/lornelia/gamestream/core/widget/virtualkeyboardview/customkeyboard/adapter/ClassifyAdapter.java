/*
 * List adapter over a fixed set of category names, built as plain text rows. A row tap reports its
 * position to the listener given at construction, which may be null.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 键盘配置的分类列表。每行的 tag 为分类名。
 */
public class ClassifyAdapter extends BaseAdapter {
    /**
     * Array order defines the positions passed to the listener.
     */
    private static final String[] CLASSIFIES = {"通用", "动作", "射击", "角色扮演", "竞速", "体育", "策略", "其他"};
    private final Context mContext;
    private final ClassifyAdapterListeners.ClassifyItemClickListener mListener;

    public ClassifyAdapter(Context context, ClassifyAdapterListeners.ClassifyItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return CLASSIFIES.length;
    }

    @Override
    public String getItem(int position) {
        return CLASSIFIES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView, so text, tag and listener are reset below for every
        // position.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(mContext);
        row.setText(CLASSIFIES[position]);
        row.setTag(CLASSIFIES[position]);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        });
        return row;
    }

    /**
     * Package-level so ConfigAdapter builds identical rows.
     */
    static TextView newRow(Context context) {
        TextView row = new TextView(context);
        // 12dp of padding in pixels, for example 36 at density 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // The single-argument setTextSize uses sp units.
        row.setTextSize(15);
        return row;
    }
}
