/*
 * Shows a settings list whose row texts come from a string array resource. Row 0 is a checkbox for
 * automatic line selection, row 1 the default line, and row 2 opens the hang-up time picker.
 * Toggling the checkbox asks for confirmation and sends the new speed mode to the server. Only on
 * success is the mode stored through UserStateUtils and the list redrawn, which also changes row
 * 1's look and whether tapping it opens the delay test.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.netbar.presenter.Adapter.CommonAdapter;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 测网设置界面
 */

public class TestNetSettingActivity extends BActivity implements AdapterView.OnItemClickListener {
    private ListView settingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_testnetsetting);

        settingListView = (ListView) findViewById(R.id.settingAct_listView);

        settingListView.setAdapter(new SettingAdapter(this));
        settingListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 1 opens the delay test only when automatic selection is off; row 0 is handled by its
        // checkbox, and other positions do nothing here.
        if (position == 1) {//点击了测延迟
            boolean isAutoSelectIdc = UserStateUtils.isAutoSelectIdc();
            if (!isAutoSelectIdc) {
                DLPcProviderApi.getInstance().toTestNetDelayPage(getContext());
            }
        } else if (position == 2) {//点击了挂机时间
            String account = (String) SpUtils.get(getContext(), "UserPhoneNum", "");
            // The stored phone number is passed as the account to the hang-up time picker.
            SelectHungUpTimeActivity.launchForSelectHUTActvity((Activity) getContext(), account);
        }
    }

    /**
     * Binds each row and owns the confirm and loading dialogs; the confirm dialog is created on
     * the first checkbox click and then reused.
     */
    class SettingAdapter extends CommonAdapter<String> {
        private HintDialog confirmDialog;

        private LoadingDialog loadingDialog;


        public SettingAdapter(Context context) {
            super(context, R.layout.dl_view_testnetsetting_item);

            loadingDialog = new LoadingDialog(context);

            setDatas(Arrays.asList(TestNetSettingActivity.this.getResources().getStringArray(R.array.dl_testnetsetting_name)));
        }

        private void showToast(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 提交speed_mode设置
         */
        private void switchSpeedMode(final boolean isHighSpeedMode) {
            // Sends speed_mode "2" when turning automatic selection on and "1" when turning it
            // off, signed over uname and speed_mode. The loading dialog stays up until either
            // callback dismisses it.
            loadingDialog.show();
            Map<String, String> params = new HashMap<>(3);
            params.put("uname", (String) SpUtils.get(getContext(), "UserPhoneNum", ""));
            params.put("speed_mode", isHighSpeedMode ? "2" : "1");
            params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
            Call<SimpleResult> call = RetrofitUtil.createApi().setSelectIdcMode(params);
            call.enqueue(new Callback<SimpleResult>() {
                @Override
                public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                    loadingDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isSuccess()) {
                            // The local flag changes only after the server accepts, and
                            // notifyDataSetChanged redraws rows 0 and 1 from it.
                            UserStateUtils.setAutoSelectIdc(isHighSpeedMode);
                            notifyDataSetChanged();

                            showToast(getString(R.string.dl_setting_succ));
                        } else {
                            //操作失败
                            showToast(response.body().getMsg());
                        }
                    } else {
                        //网络有问题
                        showToast(getString(R.string.dl_server_err));
                    }
                }

                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {
                    loadingDialog.dismiss();
                    showToast(getString(R.string.dl_net_timeOut));
                }
            });
        }

        @Override
        public void convert(CommonAdapter.ViewHolder holder, String data, int position) {
            holder.getTextView(R.id.settingAct_item_name).setText(data);
            ImageView open = holder.getImageView(R.id.settingAct_item_open);
            TextView description = holder.getTextView(R.id.settingAct_item_description);
            CheckBox checkBox = holder.getView(R.id.settingAct_item_checkBox);
            TextView rightDescription = holder.getTextView(R.id.settingAct_item_rightDescription);

            // Each row first returns to the default layout (arrow shown, everything else hidden),
            // since a holder's views may have been used by another row.
            checkBox.setVisibility(View.GONE);
            open.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
            rightDescription.setVisibility(View.GONE);

            if (position == 0) { //是否自动管理的UI
                description.setVisibility(View.VISIBLE);
                description.setText(getString(R.string.dl_autoSelectIdc_des));

                open.setVisibility(View.GONE);
                rightDescription.setVisibility(View.GONE);

                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(UserStateUtils.isAutoSelectIdc());
                //是否自动管理
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox box = (CheckBox) v;
                        // The click has already toggled the box; setting it back to the stored
                        // value keeps it unchanged until the server confirms.
                        box.setChecked(UserStateUtils.isAutoSelectIdc());
                        if (confirmDialog == null) {
                            confirmDialog = new HintDialog(TestNetSettingActivity.this);
                            confirmDialog.setListener(new HintDialog.HintDialogListener() {
                                @Override
                                public void onClick(int button) {
                                    if (button == 2) {
                                        // The new mode is the opposite of the stored flag read
                                        // when OK is pressed; the cancel button does nothing.
                                        switchSpeedMode(!UserStateUtils.isAutoSelectIdc());
                                    }
                                }
                            });
                        }
                        // The prompt describes the pending change: switching on when the flag is
                        // currently off, switching off when it is on.
                        String tips = !UserStateUtils.isAutoSelectIdc() ? getString(R.string.dl_set_autoSelectIdc) :
                                getString(R.string.dl_set_unAutoSelectIdc);
                        confirmDialog.setContent(tips);
                        confirmDialog.show();
                    }
                });
            } else if (position == 1) { //默认线路显示UI
                rightDescription.setVisibility(View.VISIBLE);
                // With automatic selection the row shows the auto label and no arrow, matching
                // onItemClick, which ignores the tap in that state.
                if (UserStateUtils.isAutoSelectIdc()) { //如果自动管理
                    rightDescription.setText(getString(R.string.dl_auto));
                    open.setVisibility(View.GONE);
                } else {//手动选择线路
                    rightDescription.setText(getString(R.string.dl_unAuto));
                    open.setVisibility(View.VISIBLE);
                }
            }
        }


    }
}
