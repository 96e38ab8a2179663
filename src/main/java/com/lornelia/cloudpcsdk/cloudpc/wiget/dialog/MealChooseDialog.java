/*
 * Lets the user pick one NewConnect.Meal from a list. setMeals copies the meals into mMeals and
 * adds one display string per meal to the adapter in the same order, so a list position maps
 * directly to the meal at that index. A tap dismisses the dialog and passes the matching meal to
 * the MealItemListener. setServiceName only rewrites the title.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.bean.NewConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐选择Dialog：用户有多个可用套餐时选择其中一个连接
 */
public class MealChooseDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final TextView mTitleView;
    private final ArrayAdapter<String> mAdapter;
    /**
     * Kept parallel to the adapter's strings; setMeals clears and refills both together.
     */
    private final List<NewConnect.Meal> mMeals = new ArrayList<>();
    private MealItemListener mListener;

    public MealChooseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, truncated.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        mTitleView.setTextColor(0xff333333);
        mTitleView.setText("请选择套餐");
        root.addView(mTitleView);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setListener(MealItemListener listener) {
        mListener = listener;
    }

    public void setServiceName(String serviceName) {
        // A null name leaves nothing between the two fixed parts of the title.
        mTitleView.setText("请选择" + (serviceName == null ? "" : serviceName) + "套餐");
    }

    /**
     * Passing null leaves the list empty.
     */
    public void setMeals(List<NewConnect.Meal> meals) {
        mMeals.clear();
        mAdapter.clear();
        if (meals != null) {
            mMeals.addAll(meals);
            for (int i = 0; i < meals.size(); i++) {
                NewConnect.Meal meal = meals.get(i);
                // Numbers meals from 1 and appends C_type and Cid, each after a space, only when
                // they are non-null; for example the first meal with pcode P, null C_type and cid
                // X shows as "套餐1：P X".
                mAdapter.add("套餐" + (i + 1) + "：" + meal.getPcode() + (meal.getC_type() == null ? "" : " " + meal.getC_type())
                        + (meal.getCid() == null ? "" : " " + meal.getCid()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes before calling back, so the listener can open another dialog.
        dismiss();
        // The size check skips the callback for a position that has no meal.
        if (mListener != null && position < mMeals.size()) {
            mListener.onItemClicked(mMeals.get(position));
        }
    }

    public interface MealItemListener {
        void onItemClicked(NewConnect.Meal meal);
    }
}
