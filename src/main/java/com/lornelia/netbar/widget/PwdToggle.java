/*
 * Password field built from view_psw_input: an EditText, a ToggleButton that switches between
 * hidden and visible text, and an auxiliary TextView. The view registers itself as the toggle,
 * click, text and focus listener, so all behaviour runs through its own callbacks. Each text
 * change strips characters outside an allowed set. Focus changes and taps on the TextView go to
 * optional listeners set later.
 */
package com.lornelia.netbar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelia.netbar.R;

import java.util.regex.Pattern;

/**
 * 自定义输入密码输入框
 */
public class PwdToggle extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {


    private ToggleButton togglePsw;
    private EditText edtPsw;
    private TextView tvText;
    private OnTextClickListener clickListener;
    private OnInputFocusChangeListener listener;

    public PwdToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_psw_input, this);
        initView();
    }
    /**
     * 设置hint提示文字
     */
    public void setHint(String hint) {
        edtPsw.setHint(hint);
    }
    /**
     * 初始化View
     */
    private void initView() {
        edtPsw = (EditText) findViewById(R.id.view_id_psw_input);
        togglePsw = (ToggleButton) findViewById(R.id.view_id_psw_toggle);
        tvText = (TextView) findViewById(R.id.view_id_psw_text);
        togglePsw.setOnCheckedChangeListener(this);
        tvText.setOnClickListener(this);
        edtPsw.addTextChangedListener(this);
        edtPsw.setOnFocusChangeListener(this);
        // Default limit of 15 characters; a later setEditMaxLength call replaces it.
        setEditMaxLength(15);
    }

    /**
     * 设置辅助按钮显示
     */
    public void setTextVisible(int visibility) {
        tvText.setVisibility(visibility);
    }

    /**
     * 设置辅助按钮文字
     */
    public void setTextView(String text) {
        tvText.setText(text);
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnTextClickListener(OnTextClickListener listener) {
        clickListener = listener;
    }

    /**
     * 获取用户输入密码
     */
    public String getInputPsw() {
        // Returned untrimmed, though onTextChanged already trims on every edit.
        return edtPsw.getText().toString();
    }

    /**
     * 设置输入字符最大值
     */
    public void setEditMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        // Replaces every filter on the field, including the default limit set in initView.
        edtPsw.setFilters(filters);
    }

    /**
     * 切换明文/密文显示
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Checked shows the password as plain text, unchecked masks it; both keep
            // TYPE_CLASS_TEXT so the keyboard stays a text keyboard.
            edtPsw.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            edtPsw.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Places the cursor after the last character so typing continues at the end after the type
        // switch.
        edtPsw.setSelection(edtPsw.getText().length());
    }
    public void setOnInputFocusChangeListener(OnInputFocusChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // With no listener set, focus changes are ignored.
        if (listener != null){
            if (hasFocus) {
                listener.onFocused();
            } else {
                listener.onDisFocused();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onTextClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 过滤特殊字符
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editable = edtPsw.getText().toString();
        // Removes every character that is not an ASCII letter or digit or one of the listed ASCII
        // and full-width punctuation marks, then trims; spaces, hyphens and underscores are not in
        // the set, so "a b-c_" becomes "abc".
        String str = Pattern.compile("[^A-Za-z0-9`~!@#$%^&*()+=|{}':;',\\[\\].\\\\<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]").matcher(editable).replaceAll("").trim();
        // setText fires onTextChanged again, but the filtered text then matches itself, so the
        // rewrite happens once and does not loop.
        if (!editable.equals(str)) {
            edtPsw.setText(str);
            // Keeps the cursor at the end of the filtered text.
            edtPsw.setSelection(str.length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 点击事件
     */
    public interface OnTextClickListener {
        void onTextClick();
    }

    /**
     * 焦点改变监听
     */
    public interface OnInputFocusChangeListener {
        void onFocused();

        void onDisFocused();
    }
}
