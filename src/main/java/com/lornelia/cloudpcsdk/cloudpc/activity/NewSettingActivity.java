/*
 * Shows the settings list and handles each row by its position: 0 is an IDC auto-selection
 * checkbox, 1 opens the manual server list, 2 opens hang-up time selection and 3 is a root
 * checkbox. Row texts come from the dl_setting_name array, so the position checks in onItemClick
 * and convert depend on its order. The auto-selection mode changes only after a confirmation
 * dialog and a successful server call. UserStateUtils is then updated and the list redrawn, so
 * rows 0 and 1 show the new mode. The root switch is stored locally through SPController, and each
 * change is reported to a log API without waiting for a result.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppInfoUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.netbar.widget.dialog.LoadingDialog;
import com.lornelia.netbar.presenter.Adapter.CommonAdapter;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewSettingActivity extends BActivity implements AdapterView.OnItemClickListener {
    private ListView settingList;
    private TextView howToRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_new_setting);

        settingList = (ListView) findViewById(R.id.settingAct_listView);
        howToRoot = (TextView) findViewById(R.id.settingAct_howToRoot);
        settingList.setAdapter(new SettingAdapter(this));
        settingList.setOnItemClickListener(this);
        // setFlags replaces every paint flag, which clears anti-aliasing, so anti-aliasing is
        // turned back on right after.
        howToRoot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        howToRoot.getPaint().setAntiAlias(true);
        howToRoot.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {//[start]服务器选择
            // In auto mode the server row does nothing; the list only opens when manual selection
            // is set.
            if (!UserStateUtils.isAutoSelectIdc()) {// 手动选择
                Intent intent = new Intent(getContext(), TestServerListActivity.class);
                startActivity(intent);
            }
        }//[end]服务器选择
        else if (position == 2) {//[start]挂起时长
            // Falls back to an empty string when no phone number is stored.
            String phone = (String) SpUtils.get(getContext(), "UserPhoneNum", "");

            SelectHungUpTimeActivity.launchForSelectHUTActvity((Activity)getContext(),phone);
        }//[end]挂起时长
    }

    /**
     * Binds the setting rows. rootEnabled caches the stored root flag, so the checkbox and the
     * reported value share one source. hintDialog and loadingDialog are kept in fields and reused
     * across clicks.
     */
    class SettingAdapter extends CommonAdapter<String> {
        private boolean rootEnabled;
        private HintDialog hintDialog;
        private LoadingDialog loadingDialog;

        public SettingAdapter(Context context) {
            super(context, R.layout.dl_view_setting_item);
            loadingDialog = new LoadingDialog(context);
            rootEnabled = isRootEnabled();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                // before entries are removed. On Android O and later, entries whose text contains
                // Root are dropped.
                List<String> data = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dl_setting_name)));
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).contains("Root")) {
                        data.remove(i);
                    }
                }
                setDatas(data);
            } else {
                setDatas(Arrays.asList(getResources().getStringArray(R.array.dl_setting_name)));
            }
        }

        private void setRootEnabled(boolean enabled) {
            // Keeps the cached field and the stored preference in step; reportRootSwitch reads the
            // field afterwards.
            rootEnabled = enabled;
            SPController.getInstance().setBooleanValue("key_whether_the_device_is_root",enabled);
        }

        /**
         * Asks the server to switch between automatic and manual server selection. The local flag
         * changes only on a successful reply, so a failure leaves the UI and the stored state as
         * they were. The loading dialog is dismissed on every outcome.
         */
        private void updateSelectIdcMode(final boolean isAutoSelect) {
            loadingDialog.show();
            Map<String, String> params = new HashMap<>(3);
            params.put("uname", (String) SpUtils.get(getContext(), "UserPhoneNum", ""));
            // Auto selection is sent as 2 and manual as 1.
            params.put("speed_mode", isAutoSelect ? "2" : "1");
            // The signature covers the params put so far; auth itself is added after signing, so
            // it is not part of it.
            params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

            RetrofitUtil.createApi().setSelectIdcMode(params).enqueue(new Callback<SimpleResult>() {
                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {
                    loadingDialog.dismiss();
                    showToast(getString(R.string.dl_net_timeOut));
                }

                @Override
                public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                    loadingDialog.dismiss();
                    // A non-2xx status or a missing body counts as a server error. A body that
                    // reports failure shows the server's own message instead.
                    if (!response.isSuccessful() || response.body() == null) {
                        showToast(getString(R.string.dl_server_err));
                    } else {
                        if (response.body().isSuccess()) {
                            UserStateUtils.setAutoSelectIdc(isAutoSelect);
                            notifyDataSetChanged();
                            showToast(getString(R.string.dl_setting_succ));
                        } else {
                            showToast(response.body().getMsg());
                        }
                    }
                }
            });
        }

        private boolean isRootEnabled(){
            return SPController.getInstance().getBooleanValue("key_whether_the_device_is_root",false);
        }

        /**
         * Reports the current root setting together with device and app details. Both callbacks
         * are empty, so failures go unnoticed and nothing is retried. Callers flip rootEnabled
         * first, so the new value is sent: 1 for enabled, 2 for disabled.
         */
        private void reportRootSwitch(){
            Map<String, String> params = new HashMap<>(6);
            params.put("uname", (String) SpUtils.get(NewSettingActivity.this, "UserPhoneNum", ""));
            params.put("machine_model", Build.MODEL);
            params.put("android_version",Build.VERSION.RELEASE);
            // The version code is turned into text because every param value is a string.
            params.put("client_version",AppInfoUtil.getVersionCode(NewSettingActivity.this,NewSettingActivity.this.getPackageName())+"");
            params.put("root_mode",rootEnabled?"1":"2");
            params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));

            RetrofitUtil.createLogApi().rootSwitchsClicked(params).enqueue(new Callback<SimpleResult>() {
                @Override
                public void onFailure(Call<SimpleResult> call, Throwable t) {

                }

                @Override
                public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

                }
            });
        }

        @Override
        public void convert(CommonAdapter.ViewHolder holder, String data, int groupPosition) {
            holder.getTextView(R.id.settingAct_item_name).setText(data);
            ImageView rightIcon = holder.getImageView(R.id.settingAct_item_open);
            TextView description = holder.getTextView(R.id.settingAct_item_description);
            CheckBox checkBox = holder.getView(R.id.settingAct_item_checkBox);
            TextView rightDescription = holder.getTextView(R.id.settingAct_item_rightDescription);
            // Every widget is reset first because ListView recycles row views. Without this, a
            // recycled view could keep a checkbox or text from another row.
            checkBox.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
            rightDescription.setVisibility(View.GONE);

            if (groupPosition == 0) {//[start]自定义选区
                description.setVisibility(View.VISIBLE);
                description.setText(getString(R.string.dl_autoSelectIdc_des));
                rightIcon.setVisibility(View.GONE);
                rightDescription.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(UserStateUtils.isAutoSelectIdc());
                // The click has already toggled the checkbox, so the listener first restores it to
                // the stored mode. The box changes only after the user picks dialog button index 2
                // and the server accepts, through notifyDataSetChanged.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckBox) v).setChecked(UserStateUtils.isAutoSelectIdc());
                        // One dialog is created lazily and reused. Its listener reads the current
                        // mode at confirmation time, so it requests the opposite of whatever is
                        // stored at that moment.
                        if (hintDialog == null) {
                            hintDialog = new HintDialog(NewSettingActivity.this);
                            hintDialog.setListener(new HintDialog.HintDialogListener() {
                                @Override
                                public void onClick(int index) {
                                    if (index == 2) {
                                        updateSelectIdcMode(!UserStateUtils.isAutoSelectIdc());
                                    }
                                }
                            });
                        }
                        // The prompt describes the change that confirming would make.
                        String des = UserStateUtils.isAutoSelectIdc() ? getString(R.string.dl_set_unAutoSelectIdc) : getString(R.string.dl_set_autoSelectIdc);
                        hintDialog.setContent(des);
                        hintDialog.show();
                    }
                });
            }//[end]自定义选区
            else if (groupPosition == 1) {//[start]服务器选择
                rightDescription.setVisibility(View.VISIBLE);
                // In auto mode the arrow is hidden, which matches onItemClick ignoring this row in
                // that mode.
                if (UserStateUtils.isAutoSelectIdc()) {//自动
                    rightDescription.setText(getString(R.string.dl_auto));
                    rightIcon.setVisibility(View.GONE);
                } else {//手动
                    rightDescription.setText(getString(R.string.dl_unAuto));
                    rightIcon.setVisibility(View.VISIBLE);
                }
            }//[end]服务器选择
            else if(groupPosition == 3){
                description.setVisibility(View.VISIBLE);
                description.setText(getString(R.string.dl_hint_rootDescript));
                rightIcon.setVisibility(View.GONE);
                rightDescription.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(rootEnabled);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View checkView) {
                        // On the enabling path, the click's own toggle is undone, and a new dialog
                        // is built on each attempt.
                        if (!rootEnabled) {
                            ((CheckBox)checkView).setChecked(rootEnabled);
                            HintDialog dialog = new HintDialog(NewSettingActivity.this);
                            dialog.setListener(new HintDialog.HintDialogListener() {
                                @Override
                                public void onClick(int index) {
                                    if (index == 2) {
                                        ((CheckBox)checkView).setChecked(!rootEnabled);
                                        setRootEnabled(!rootEnabled);
                                        reportRootSwitch();
                                    }
                                }
                            });
                            dialog.setContent(getString(R.string.dl_hint_root_danger));
                            dialog.show();
                        } else {
                            // On the disabling path, the click has already unchecked the box, so
                            // only the flag is flipped and reported.
                            setRootEnabled(!rootEnabled);
                            reportRootSwitch();
                        }
                    }
                });
            }
        }
    }
}
