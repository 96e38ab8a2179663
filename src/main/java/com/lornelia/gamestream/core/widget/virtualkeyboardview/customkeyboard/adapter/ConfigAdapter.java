/*
 * Adapter over the user's saved keyboard configs, shown with the same plain text rows as the
 * category list. Its contents come only from setDatas, and each row tap hands that row's name,
 * category and id to the listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的键盘配置列表；点击一行把它的名称、分类和编号交给 ConfigClickListener
 */
public class ConfigAdapter extends BaseAdapter {
    private final Context mContext;
    private final ConfigClickListener mListener;
    /**
     * Owned by the adapter; setDatas refills it in place.
     */
    private final List<KeyboardConfig> mDatas = new ArrayList<>();

    public ConfigAdapter(Context context, ConfigClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 复制传入列表的内容，之后对传入列表的修改不影响本列表
     */
    public void setDatas(List<KeyboardConfig> datas) {
        mDatas.clear();
        // Null clears the list instead of failing.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public KeyboardConfig getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : ClassifyAdapter.newRow(mContext);
        // Captured for the click listener, so a tap reports the config this row showed when it was
        // bound.
        final KeyboardConfig config = mDatas.get(position);
        String classify = config.getClassifyText();
        // Example: name "Fps" with category "Shooter" shows "Fps（Shooter）"; a null or empty
        // category shows the name alone.
        row.setText(TextUtils.isEmpty(classify) ? config.getConfigName() : config.getConfigName() + "（" + classify + "）");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The raw category is passed on, even when it is null or empty.
                    mListener.onConfigNameClicked(config.getConfigName(), config.getClassifyText(), config.getId());
                }
            }
        });
        return row;
    }

    public interface ConfigClickListener {
        void onConfigNameClicked(String configName, String classifyText, int id);
    }
}
