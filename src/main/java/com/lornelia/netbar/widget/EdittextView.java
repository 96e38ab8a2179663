/*
 * Compound input row: inflates view_edit_input into this LinearLayout, keeps its EditText and side
 * TextView, and applies the ev_inputHint and ev_inputIcon XML attributes at construction. Public
 * setters forward straight to one of the two children. Taps on the TextView are dropped when
 * ClickUtils reports a fast double click, and otherwise passed to the OnTextClickListener if one
 * is set.
 */
package com.lornelia.netbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;

/**
 * 自定义EditText样式
 */
public class EdittextView extends LinearLayout implements View.OnClickListener {

    private EditText mEdit;
    private TextView mText;
    private OnTextClickListener listener;


    public EdittextView(Context context, @Nullable AttributeSet attrs) {
        // Uses the theme attribute EdittextViewStyle as the default style for views declared in
        // XML.
        this(context, attrs, R.attr.EdittextViewStyle);
    }

    public EdittextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating into this layout must happen first, since both findViewById calls below search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_edit_input, this);
        mEdit = (EditText) findViewById(R.id.view_edit_input_id_input);
        mText = (TextView) findViewById(R.id.view_edit_input_id_text);
        mText.setOnClickListener(this);
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.EdittextView);
            // 下标对应 EdittextView 样式属性中的提示文字和左侧图标
            String inputHint = t.getString(R.styleable.EdittextView_ev_inputHint);
            Drawable inputDrawable = t.getDrawable(R.styleable.EdittextView_ev_inputIcon);
            // Both values are copied out before recycle, so the TypedArray is no longer needed
            // when they are applied.
            t.recycle();
            setEditLeftDrawable(inputDrawable);
            setEditHint(inputHint);
        }

    }

    /**
     * 设置背景提示文字颜色色值
     */
    public void setTextHintColor(int color) {
        mEdit.setHintTextColor(color);
    }

    /**
     * 设置EditText提示文本
     */
    private void setEditHint(String hint) {
        mEdit.setHint(hint);
    }

    private void setEditLeftDrawable(Drawable drawable) {
        // A missing icon leaves the existing compound drawables untouched.
        if (drawable != null) {
            mEdit.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

    }

    /**
     * 输入框设置最大支持输入位数
     */
    public void setEditMaxLength(int length) {
        // setFilters replaces any filters already on the field with this single length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        mEdit.setFilters(filters);
    }

    /**
     * 获取输入框值
     */
    public String getEditText() {
        // Leading and trailing whitespace is dropped, so an input of "  ab " returns "ab".
        return mEdit.getText().toString().trim();
    }

    /**
     * 设置inputType
     */
    public void setEditInputType(int inputType) {
        mEdit.setInputType(inputType);
    }


    public void setTextVisible(int visibility) {
        mText.setVisibility(visibility);
    }

    public void setTextText(String string) {
        mText.setText(string);
    }
    public String getTextText(){
        return mText.getText().toString().trim();
    }

    public void setTextTextColor(int color) {
        // Takes a color resource id and resolves it, unlike setTextHintColor, which takes a color
        // value.
        mText.setTextColor(getResources().getColor(color));
    }

    public void setTextClickable(boolean clickable) {
        mText.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        } else {
            // Without a listener a tap does nothing.
            if (listener != null) {
                listener.onTextClicked();
            }
        }
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextClickListener {
        void onTextClicked();
    }
}
