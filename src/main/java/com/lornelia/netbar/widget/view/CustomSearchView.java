/*
 * Search field with a list of hints below it, both inflated from search_hint_view and styled from
 * CustomSearchView attributes. The view listens to its own EditText: each text change rebuilds one
 * shared suggestion list (the typed text first, then fixed entries) and passes it to
 * mOnTextChangedListener. Gaining focus installs a listener that shows the RecyclerView and
 * rebinds HintAdapter to that list; an emptied field hides the list, and losing focus hides it
 * too. Because focus gain replaces mOnTextChangedListener, a listener set from outside is lost the
 * next time the field is focused.
 */
package com.lornelia.netbar.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.netbar.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSearchView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    private EditText mSearchView;
    //提示列表数据
    private ArrayList<String> mSearchDataList;
    private RecyclerView mHintView;
    private HintAdapter hintAdapter;
    private Context mContext;
    private AttributeSet mAttrs;
    private OnTextChangedListener mOnTextChangedListener;

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_hint_view, this, true);
        mSearchView = (EditText) view.findViewById(R.id.mEdittext);
        mHintView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Attributes come from the set passed to the constructor; recycle comes only after every
        // value is taken, since a TypedArray must not be read once recycled.
        TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.CustomSearchView);
        //获取布局中设置的属性值
        String hintText = typedArray.getString(R.styleable.CustomSearchView_sv_hint);
        int hintTextColor = typedArray.getColor(R.styleable.CustomSearchView_sv_hintColor,
                mContext.getResources().getColor(R.color.divider_color));
        int searchViewGrav = typedArray.getInt(R.styleable.CustomSearchView_sv_gravity, 19);
        Drawable rightSearchBg = typedArray.getDrawable(R.styleable.CustomSearchView_sv_rightIcon);
        Drawable leftSearchBg = typedArray.getDrawable(R.styleable.CustomSearchView_sv_background);
        typedArray.recycle();

        // sv_background becomes the EditText background and sv_rightIcon its right-hand compound
        // drawable; an attribute left unset gives null, which leaves that slot empty.
        mSearchView.setBackground(leftSearchBg);
        mSearchView.setGravity(searchViewGrav);
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightSearchBg, null);
        mSearchView.setHint(hintText);
        mSearchView.setHintTextColor(hintTextColor);
        // The view registers itself for both text and focus events, and these drive onTextChanged,
        // afterTextChanged and onFocusChange below.
        mSearchView.addTextChangedListener(this);
        mSearchView.setOnFocusChangeListener(this);

        mHintView.setLayoutManager(new LinearLayoutManager(mContext));
        mHintView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The adapter is created here but only attached to mHintView when the first suggestion
        // list arrives.
        hintAdapter = new HintAdapter(mContext);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The list is created once, then cleared and refilled on each change; after setData the
        // adapter holds this same object, so its rows change along with it before the next rebind.
        if (mSearchDataList == null) {
            mSearchDataList = new ArrayList<>();
        }
        mSearchDataList.clear();
        if (!TextUtils.isEmpty(s)) {
            // Typing "ab" gives "ab" followed by the seven fixed entries, eight in all, while an
            // empty field gives only the seven fixed ones.
            mSearchDataList.add("" + s);
        }
        mSearchDataList.add("LOL");
        mSearchDataList.add("仙剑");
        mSearchDataList.add("刘德华");
        mSearchDataList.add("郭富城");
        mSearchDataList.add("张学友");
        mSearchDataList.add("英雄联盟");
        mSearchDataList.add("地下城");
        // No one is told until a listener is set; the first one is only set when the field gains
        // focus. count is the length of the newly inserted text, not the total length.
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onChangeResult(mSearchDataList, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after onTextChanged for the same edit, so when the field is cleared the list is
        // first shown with the fixed entries and then hidden here.
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.inputFinish(s.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // A new anonymous listener is set on every focus gain, overwriting whatever
            // setOnTextChangedListener stored before.
            setOnTextChangedListener(new OnTextChangedListener() {
                @Override
                public void onChangeResult(List<String> results, int length) {
                    // With the list built by onTextChanged, size is at least seven, so this branch
                    // runs on every change.
                    if (results.size() != 0) {
                        mHintView.setVisibility(VISIBLE);
                        hintAdapter.setData(results);
                        // setData does not notify, so setting the adapter again is what rebinds the
                        // rows.
                        mHintView.setAdapter(hintAdapter);
                    }else {
                        mHintView.setVisibility(GONE);
                    }
                }

                @Override
                public void inputFinish(String lastString) {
                    if (TextUtils.isEmpty(lastString)){
                        mHintView.setVisibility(GONE);
                    }

                }
            });
        } else {
            // Losing focus only hides the list; the listener set on focus gain stays installed.
            mHintView.setVisibility(GONE);
        }
    }


    static class HintAdapter extends RecyclerView.Adapter<HintAdapter.ViewHolder> {
        private List<String> mData;
        private Context mContext;

        public HintAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the reference without notifying; the caller has to re-set the adapter or use
         * upData for rows to refresh.
         */
        public void setData(List<String> data) {
            this.mData = data;
        }

        /**
         * Same as setData but calls notifyDataSetChanged, so an attached RecyclerView rebinds.
         */
        public void upData(List<String> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        @android.support.annotation.NonNull
        @Override
        public HintAdapter.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_view_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@android.support.annotation.NonNull ViewHolder holder, final int position) {
            String string = mData.get(position);
            holder.searchViewItem.setText(string);

            // The click listener captures the position at bind time and does nothing unless
            // setHintItemOnClickListener has been called.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHintItemOnClickListener != null) {
                        mHintItemOnClickListener.onClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // mData must be set through setData or upData before the adapter is attached.
            return mData.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.searchViewItem)
            TextView searchViewItem;

            ViewHolder(View itemView) {
                super(itemView);
                // ButterKnife fills searchViewItem from the item view by id, so search_view_item
                // must hold R.id.searchViewItem as a TextView.
                ButterKnife.bind(this, itemView);
            }
        }

        //点击事件
        private HintItemOnClickListener mHintItemOnClickListener;

        interface HintItemOnClickListener {
            void onClick(View view, int position);
        }

        public void setHintItemOnClickListener(HintItemOnClickListener hintItemOnClickListener) {
            this.mHintItemOnClickListener = hintItemOnClickListener;
        }
    }


    // 回调
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.mOnTextChangedListener = listener;
    }

    /**
     * onChangeResult receives the rebuilt list on every text change, and inputFinish receives the
     * full text once the edit is applied.
     */
    public interface OnTextChangedListener {
        //返回输入时查询到的文字及个数
        void onChangeResult(List<String> results, int length);

        //返回最后输入的文字
        void inputFinish(String lastString);
    }


    public void setHintView(RecyclerView recyclerView) {

    }
}
