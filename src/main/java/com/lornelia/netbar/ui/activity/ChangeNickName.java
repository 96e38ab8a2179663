/*
 * Edits the nickname. The old name arrives as an intent extra, fills the text field, and is sent
 * with the trimmed new text to the presenter when the title bar's save text is tapped. A text
 * watcher shows the delete control only while the trimmed text is non-empty, and tapping it
 * empties the field.
 */
package com.lornelia.netbar.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.ModificationNickNameP;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.widget.view.TitleBar;

public class ChangeNickName extends BaseActivity<ModificationNickNameP> implements TextWatcher, Contract.IModificationNickNamePV {

    /**
     * Extra key under which callers pass the current nickname.
     */
    public static String NickName_Key = "NickName_Key";

    @BindView(R.id.ChangeNicknameAct_nickname)
    EditText mEditText;
    @BindView(R.id.modificationNnickname_titleBar)
    TitleBar titleBar;
    @BindView(R.id.ChangeNicknameAct_delete)
    TextView mDelete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modification_nickname;
    }

    @Override
    protected void initView() {
        // Null when the extra is absent; the same value is both the prefill and the "old" name
        // given to the presenter.
        String oldNickName = getIntent().getStringExtra(NickName_Key);
        titleBar.setRightText(getString(R.string.save));

        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    // The new name is trimmed, e.g. "  Kai " is sent as "Kai".
                    mPresenter.changeNickname(oldNickName, mEditText.getText().toString().trim());
                }
            }
        });
        // The watcher is added before the prefill, so a non-empty old name shows the delete
        // control right away.
        mEditText.addTextChangedListener(this);
        mEditText.setText(oldNickName);
    }

    @Override
    public void showTipMsg(String msg, int style, int duration) {
        DLSnackbar.make(getWindow().getDecorView(), msg, duration).setPreDefinedStyle(style).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty and hides the delete control.
        if (mEditText.getText().toString().trim().equals("")) {
            mDelete.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick(R.id.ChangeNicknameAct_delete)
    public void onViewClicked() {
        mEditText.setText("");
    }
}
