/*
 * Lets the user pick a server environment name ("release", "pre" or "test") and switch debug
 * logging on or off, storing both through SpUtils under "app_host" and "app_log_debug". showData
 * first copies the stored values into the controls and into the fields host and mLogDebug. setData
 * then attaches listeners that keep those fields in step with the controls. The submit button
 * writes both fields back and closes the page.
 */
package com.lornelia.netbar.ui.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;

public class PosternActivity extends BaseActivity {
    @BindView(R.id.release)
    RadioButton release;
    @BindView(R.id.pre)
    RadioButton pre;
    @BindView(R.id.test)
    RadioButton test;
    @BindView(R.id.openLog)
    AppCompatCheckBox openLog;
    @BindView(R.id.baseUrl)
    EditText baseUrl;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.submit)
    Button submit;

    /**
     * Written to storage on submit; starts from the stored value, then follows the log checkbox listener.
     */
    private Boolean mLogDebug = false;
    /**
     * Stored environment name; set from storage in showData and afterwards by the radio group
     * listener.
     */
    private String host;
    @Override
    protected int getLayoutId() {
        return R.layout.postern;
    }

    @Override
    protected void initView() {
        // showData runs before the listeners exist, so its setChecked calls fire no callbacks and
        // it assigns host and mLogDebug itself.
        showData();
        setData();
    }

    private void showData() {
        Boolean logDebug = (Boolean) SpUtils.get(this, "app_log_debug", false);
        // Absent values fall back to "release" and false.
        String hostStr = (String) SpUtils.get(this, "app_host", "release");
        if (!TextUtils.isEmpty(hostStr)) {
            host = hostStr;
            if (hostStr.equals("release")) {
                release.setChecked(true);
                pre.setChecked(false);
                test.setChecked(false);
            } else if (hostStr.equals("pre")) {
                pre.setChecked(true);
                release.setChecked(false);
                test.setChecked(false);
            } else {
                test.setChecked(true);
                release.setChecked(false);
                pre.setChecked(false);
            }
        }
        mLogDebug = logDebug;
        openLog.setChecked(logDebug);
    }

    private void setData() {
        openLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLogDebug = true;
                } else {
                    mLogDebug = false;
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the three buttons leave host unchanged.
                switch (checkedId) {
                    case R.id.release:
                        host = "release";
                        break;
                    case R.id.pre:
                        host = "pre";
                        break;
                    case R.id.test:
                        host = "test";
                        break;
                    default:
                        break;
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until submit, so leaving the page any other way discards the
                // changes.
                SpUtils.put(PosternActivity.this, "app_log_debug", mLogDebug);
                SpUtils.put(PosternActivity.this, "app_host", host);
                finish();
            }
        });
    }
}
