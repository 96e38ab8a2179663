/*
 * Shows one cloud service and lets the user pick an experience, standard or top configuration and
 * connect to it through DLPcApi. initView reads the SID extra and asks the presenter for the
 * service data. The presenter answers through setServiceData, setServicePrice, setServiceState and
 * showErrorView. setServiceData stores product codes as view tags, and setServicePrice matches
 * prices against those tags to decide which paid buttons can be checked. setServiceState switches
 * between the configuration picker and the in-use panel. The fields mServiceDetail, mUsingService,
 * using, usingCode and mRestarting carry these results into connect(), exitService() and
 * restartService().
 */
package com.lornelia.netbar.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.orhanobut.logger.Logger;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.ServiceDetail;
import com.lornelia.netbar.presenter.ConnectServiceActivityP;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Arrays;
import java.util.List;

public class ConnectServiceActivity extends BaseActivity<ConnectServiceActivityP> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Contract.IConnectServiceActivityPV {
    /**
     * Intent extra key under which the caller passes the service id as an int.
     */
    public static String SID = "SID";
    /**
     * Type values passed to configSelect, one per configuration button.
     */
    public static final int Experience = 0;
    public static final int Standard = 1;
    public static final int Top = 2;
    @BindView(R.id.connect_service_top_layout)
    RelativeLayout mTopBackground;
    @BindView(R.id.game_icon)
    RoundedImageView mGameIcon;
    @BindView(R.id.service_name)
    TextView mServiceName;
    @BindView(R.id.game_hint)
    TextView mGameHint;
    @BindView(R.id.using_layout)
    LinearLayout mUsingLayout;
    @BindView(R.id.restart_service)
    TextView mRestartService;
    @BindView(R.id.using_enter_service)
    TextView mUseingEnetrService;
    @BindView(R.id.login_out)
    TextView mLoginOut;
    @BindView(R.id.game_synopsis)
    TextView mGameSynopsis;
    @BindView(R.id.support_games)
    RecyclerView mSupportGamesList;
    @BindView(R.id.experience_config)
    RadioButton mExperienceConfig;
    @BindView(R.id.standard_config)
    RadioButton mStandardConfig;
    @BindView(R.id.top_config)
    RadioButton mTopConfig;
    @BindView(R.id.enter_service_layout)
    LinearLayout mEnetrServiceLayout;
    @BindView(R.id.enter_service)
    TextView mEnterService;
    @BindView(R.id.customer_service)
    Button mCustomerService;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.config_layout)
    LinearLayout mConfigLayout;
    @BindView(R.id.inclue_error_layout)
    View mErrorLayout;
    @BindView(R.id.open_vip)
    TextView mOpenVip;
    @BindView(R.id.open_vip_layout)
    LinearLayout openVipLayout;
    @BindView(R.id.open_vip_text)
    TextView openVipText;
    @BindView(R.id.top_config_layout)
    RelativeLayout mTopConfigLayout;

    /**
     * Product code of the service already in use, taken from the first entry given to
     * setServiceState; exitService sets it to empty.
     */
    private String usingCode;
    private ServiceDetail mServiceDetail;
    private RecyclerAdapter recyclerAdapter;
    private int sid;
    private boolean using = false;
    /**
     * Set only in setServicePrice, when a price entry's code matches the standard button's code
     * tag; configSelect checks the standard button only while this is true.
     */
    private boolean mStandardSelectrd = false;
    private boolean mTopSelectrd = false;
    /**
     * Service status list from the last non-null setServiceState call; restart and exit act on its
     * first entry.
     */
    private List<MultipleServiceStatus.DataBean> mUsingService;
    /**
     * While true, connect() does nothing; it is set after a successful restart or a status of "2",
     * and cleared by any other status.
     */
    private boolean mRestarting = false;
    private String productCode;

    /**
     * The three key arrays are read at the same index: index 0 belongs to the standard button and
     * index 1 to the top button.
     */
    private int[] configViewKey = {
            R.id.standard_config,
            R.id.top_config
    };
    private int[] codeKey = {
            R.id.key_code_standard,
            R.id.key_code_standard
    };
    private int[] serviceNameKey = {
            R.id.key_service_name_standard,
            R.id.key_service_name_advanced
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_service;
    }

    @Override
    protected void initView() {
        // getInt returns 0 if SID is missing, but a null extras bundle throws here.
        sid = getIntent().getExtras().getInt(SID);
        // The answer arrives later through setServiceData or showErrorView.
        mPresenter.getServiceData(sid);
        mExperienceConfig.setOnClickListener(this);
        mStandardConfig.setOnClickListener(this);
        mTopConfig.setOnClickListener(this);
        mEnterService.setOnClickListener(this);
        mLoginOut.setOnClickListener(this);
        mRestartService.setOnClickListener(this);
        mUseingEnetrService.setOnClickListener(this);
        mOpenVip.setOnClickListener(this);
        mExperienceConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mStandardConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTopConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mCustomerService.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTopBackground.setOnClickListener(this);

        // Each item is one game name taken from the comma-separated service_games string; an empty
        // name leaves the tag's text unset.
        recyclerAdapter = new RecyclerAdapter<String>(mSupportGamesList, R.layout.connect_service_item_tag) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                if (!android.text.TextUtils.isEmpty(s)) {
                    holder.getTextView(R.id.tag_tv).setText(s);
                }
            }

        };
        recyclerAdapter.setUseLinearLayoutManager(false);
        mSupportGamesList.setAdapter(recyclerAdapter);
    }

    @Override
    public void setServiceData(ServiceDetail mServiceDetail) {
        // Valid data has arrived, so the error layout from an earlier failure is hidden.
        mErrorLayout.setVisibility(View.GONE);
        this.mServiceDetail = mServiceDetail;
        String dalong_code_normal = mServiceDetail.getDalong_code_normal();
        String dalong_code_advanced = mServiceDetail.getDalong_code_advanced();
        // An empty code leaves the button without code and name tags, so no price can ever match
        // it in setServicePrice.
        if (!TextUtils.isEmpty(dalong_code_normal)) {
            mStandardConfig.setTag(codeKey[0], dalong_code_normal);
            mStandardConfig.setTag(serviceNameKey[0], "标准");
        }
        if (!TextUtils.isEmpty(dalong_code_advanced)) {
            mTopConfig.setTag(codeKey[1], dalong_code_advanced);
            mTopConfig.setTag(serviceNameKey[1], "高配");
        }

        String service_games = mServiceDetail.getService_games();
        String service_detail = mServiceDetail.getService_detail();
        String service_info = mServiceDetail.getService_info();
        String service_name = mServiceDetail.getService_name();
        String service_images = mServiceDetail.getService_images();
        // Only null is checked here, so an empty string is still passed to the image loader.
        if (service_images != null) {
            GlideUtils.loadHeadImg(getContext(), service_images, mGameIcon);
        }
        if (!TextUtils.isEmpty(service_name)) {
            mServiceName.setText(service_name);
        }

        if (!TextUtils.isEmpty(service_info)) {
            mGameSynopsis.setText(service_info);
        }

        if (!TextUtils.isEmpty(service_detail)) {
            mGameHint.setText(service_detail);
        }
        String service_banner = mServiceDetail.getService_banner();
        if (!TextUtils.isEmpty(service_banner)) {
            GlideUtils.loadBg(this, mTopBackground, service_banner);
        }
        // For example, "A,B" becomes two tags. A null service_games makes split throw; that
        // exception is caught and logged, and the old list stays on screen.
        try {
            List<String> list = Arrays.asList(service_games.split(","));
            if (recyclerAdapter != null) {
                recyclerAdapter.setDatas(list);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    @Override
    public void showErrorView() {
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setServicePrice(ServicePrice servicePrice) {
        // A null response or null data changes nothing, so the previous button texts and the
        // selectable flags remain.
        if (servicePrice == null || servicePrice.getData() == null) {
            return;
        }
        List<ServicePrice.DataBean> dataBeans = servicePrice.getData();
        // With no prices, both paid buttons show plain labels and neither can be checked. The
        // experience button's first four characters are drawn large.
        if (dataBeans.size() <= 0) {
            mStandardConfig.setText(getString(R.string.standard));
            mTopConfig.setText(getString(R.string.top));
            mStandardConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTopConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            setConfigText(mExperienceConfig, getString(R.string.experience_config_button_text), 0, 4);
            mTopSelectrd = false;
            mStandardSelectrd = false;
        } else {
            for (int i = 0; i < dataBeans.size(); i++) {
                // Only the first codeKey.length (two) price entries are used, and each is compared
                // against the code tags of both buttons.
                if (i < codeKey.length) {
                    String productcode = dataBeans.get(i).getProductcode();
                    String price = dataBeans.get(i).getPrice();
                    for (int j = 0; j < configViewKey.length; j++) {
                        if (!TextUtils.isEmpty(productcode)) {
                            String itemCode = (String) findViewById(configViewKey[j]).getTag(codeKey[j]);
                            if (!TextUtils.isEmpty(itemCode)) {
                                // Example: entry {productcode "A", price "5"} and a standard
                                // button tagged "A" set mStandardSelectrd and show the standard
                                // text formatted with "5".
                                if (productcode.equals(itemCode)) {
                                    // The name tag is set together with the code tag in
                                    // setServiceData, so a button whose code matched also has a
                                    // name.
                                    String serviceName = (String) findViewById(configViewKey[j]).getTag(serviceNameKey[j]);
                                    if (serviceName.equals("标准")) {
                                        mStandardSelectrd = true;
                                        setConfigText((RadioButton) findViewById(configViewKey[j]), getString(R.string.standard_config_button_text, price), 0, 4);
                                    } else {
                                        mTopSelectrd = true;
                                        setConfigText((RadioButton) findViewById(configViewKey[j]), getString(R.string.top_config_button_text, price), 0, 4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws characters from start (inclusive) to end (exclusive) at the px28 size. setSpan throws
     * if end exceeds the text length, so the callers' 0..4 range needs at least four characters.
     */
    private void setConfigText(TextView button, String text, int start, int end) {
        //text size for the highlighted part
        int bigTextSize = (int) this.getResources().getDimension(R.dimen.px28);
        //create a SpannableString
        SpannableString spannableString = new SpannableString(text);
        //apply the text size to the range from start to end
        spannableString.setSpan(new AbsoluteSizeSpan(bigTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set the text to button
        button.setText(spannableString);
    }

    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave fullscreen; the activity
        // closes only when the player does not consume the event.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the in-use state each time the screen returns; it passes whatever
        // setServiceData last stored, which is null before the first call.
        mPresenter.getServiceState(mServiceDetail);
    }

    @Override
    protected void onPause() {
        // Stops all playing videos so that none keep playing after the screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service:
                // Without a network the customer service page is not opened; only a toast is
                // shown.
                if (!NetworkCheckUtil.isNetworkAvailable(getContext())) {
                    showToast(getString(R.string.net_err));
                    return;
                } else {
                    DLPcApi.toUrlPage(getContext(), getString(R.string.minePage_Service), Constant.Url.Service_Url, false);
                }
                break;
            case R.id.open_vip:
                DLPcApi.toChargePage(this);
                break;
            case R.id.experience_config:
                configSelect(Experience);
                break;
            case R.id.standard_config:
                configSelect(Standard);
                break;
            case R.id.top_config:
                configSelect(Top);
                break;
            case R.id.enter_service:
            case R.id.using_enter_service:
                // Connecting and exiting are skipped for taps that ClickUtils counts as fast
                // clicks.
                if (!ClickUtils.isFastDoubleClick()) {
                    connect();
                }
                break;
            case R.id.login_out:
                if (!ClickUtils.isFastDoubleClick()) {
                    exitService();
                }
                break;
            case R.id.restart_service:
                restartService();
                break;
            default:
        }
    }

    @Override
    public void configSelect(int type) {
        switch (type) {
            case Experience:
                mTopConfig.setChecked(false);
                mStandardConfig.setChecked(false);
                mExperienceConfig.setChecked(true);
                mStandardConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                // The top option is highlighted through its surrounding layout, not through the
                // radio button itself.
                mTopConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                mExperienceConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_yellor));
                mExperienceConfig.setTextColor(Color.WHITE);
                mStandardConfig.setTextColor(Color.BLACK);
                mTopConfig.setTextColor(Color.BLACK);
                break;
            case Standard:
                if (mStandardSelectrd) {
                    mStandardConfig.setChecked(true);
                    mStandardConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_yellor));
                    mStandardConfig.setTextColor(Color.WHITE);
                } else {
                    mStandardConfig.setChecked(false);
                    mStandardConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                    mStandardConfig.setTextColor(Color.BLACK);
                }
                mExperienceConfig.setChecked(false);
                mExperienceConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                mExperienceConfig.setTextColor(Color.BLACK);

                mTopConfig.setChecked(false);
                mTopConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                mTopConfig.setTextColor(Color.BLACK);
                break;
            case Top:
                if (mTopSelectrd) {
                    mTopConfig.setChecked(true);
                    mTopConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_yellor));
                    mTopConfig.setTextColor(Color.WHITE);
                } else {
                    mTopConfig.setChecked(false);
                    mTopConfigLayout.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                    mTopConfig.setTextColor(Color.BLACK);
                }


                mExperienceConfig.setChecked(false);
                mExperienceConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                mExperienceConfig.setTextColor(Color.BLACK);

                mStandardConfig.setChecked(false);
                mStandardConfig.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
                mStandardConfig.setTextColor(Color.BLACK);
                break;
        }

    }

    /**
     * Does nothing when no service is in use. Otherwise it restarts the first in-use entry,
     * passing c_type as a string.
     */
    private void restartService() {
        if (mUsingService != null && !mUsingService.isEmpty()) {
            MultipleServiceStatus.DataBean dataBean = mUsingService.get(0);
            int c_type = dataBean.getC_type();
            String cid = dataBean.getCid();
            DLPcApi.getInstance().restart(this, cid, c_type + "", new DLPcCallBack.RestartCallBack() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        // Blocks connect() until setServiceState reports a status other than "2".
                        mRestarting = true;
                        showToast(msg);
                        mUseingEnetrService.setBackground(getResources().getDrawable(R.drawable.shape_restart_bg));
                        mUseingEnetrService.setText("重启中...");
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    private void exitService() {
        // Acts on the same first in-use entry as restartService and does nothing when the list is
        // null or empty.
        if (mUsingService != null && !mUsingService.isEmpty()) {
            MultipleServiceStatus.DataBean dataBean = mUsingService.get(0);
            int c_type = dataBean.getC_type();
            String cid = dataBean.getCid();
            DLPcApi.getInstance().setShowLoading(true).exitService(this, cid, c_type + "", new DLPcCallBack.ExitServiceCallBack() {
                @Override
                public void onResult(boolean success, String msg) {
                    if (success) {
                        showToast("注销成功");
                        // The released service no longer decides what connect() starts.
                        using = false;
                        usingCode = "";
                        // Shows the configuration picker and the enter button again and hides the
                        // in-use panel, as setServiceState does for an empty list.
                        mConfigLayout.setVisibility(View.VISIBLE);
                        mConfigLayout.setVisibility(View.VISIBLE);
                        mEnetrServiceLayout.setVisibility(View.VISIBLE);
                        mUsingLayout.setVisibility(View.GONE);
                    } else {
                        showToast("注销失败");
                    }
                }
            });
        }
    }

    private void connect() {
        // Taps are ignored while a restart is in progress.
        if (mRestarting) {
            return;
        }
        // A service already in use is reconnected by its own code, whatever configuration is
        // checked.
        if (using && !TextUtils.isEmpty(usingCode)) {
            DLPcApi.getInstance().setShowLoading(true).connectService(this, usingCode, "", new DLPcCallBack.ConnectServiceCallBack() {
                @Override
                public void onResult(boolean success, int code, String msg) {
                    doResult(success, code, msg);
                }
            });
        } else {
            // Without service data nothing happens. Otherwise the checked button decides the code,
            // with top taking precedence over standard and standard over experience.
            if (mServiceDetail != null) {
                if (mTopConfig.isChecked()) {
                    productCode = mServiceDetail.getDalong_code_advanced();
                } else if (mStandardConfig.isChecked()) {
                    productCode = mServiceDetail.getDalong_code_normal();
                } else if (mExperienceConfig.isChecked()) {
                    productCode = mServiceDetail.getDalong_code_test();
                } else {
                    showToast("请选择您要使用的服务配置");
                    return;
                }
                // The checked configuration may have no code in the service data; in that case a
                // toast is shown and no connection is attempted.
                if (TextUtils.isEmpty(productCode)) {
                    showToast("服务编码为空！！！");
                } else {
                    if (!NetworkCheckUtil.isNetworkAvailable(this)) {
                        showToast(getString(R.string.no_net));
                    } else {
                        if (!TextUtils.isEmpty(productCode)) {
                            DLPcApi.getInstance().setShowLoading(true).connectService(this, productCode, "", new DLPcCallBack.ConnectServiceCallBack() {
                                @Override
                                public void onResult(boolean success, int code, String msg) {
                                    doResult(success, code, msg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Success is only logged. Failure code 230 shows the invalid-token message, codes 240 and 241
     * (queue entered, still queued) are only logged, and any other code gives the user no message.
     */
    private void doResult(boolean success, int code, String msg) {
        if (success) {
            Logger.e("成功连接到服务");
        } else {
            Logger.e("服务连接失败");
            switch (code) {
                case 230:
                    showToast(this.getString(R.string.sdk_token_Invalid));
                    break;
                //进入排队
                case 240:
                    Logger.e("进入排队");
                    break;
                //排队中
                case 241:
                    Logger.e("排队中");
                    break;
            }
        }
    }

    @Override
    public void setServiceState(List<MultipleServiceStatus.DataBean> data) {
        // A null list is ignored, so the previous in-use state and panels stay as they were.
        if (data != null) {
            this.mUsingService = data;
            if (data != null && !data.isEmpty()) {
                using = true;
                MultipleServiceStatus.DataBean dataBean = data.get(0);
                // Only the first entry is used: its product code is what connect() reuses and its
                // status decides the restarting state.
                usingCode = dataBean.getProductcode();

                String status = dataBean.getStatus();
                // Status "2" is treated as restarting, which shows the restart label and blocks
                // connect(); any other status clears the block.
                if (!TextUtils.isEmpty(status) && status.equals("2")) {
                    mRestarting = true;
                    mUseingEnetrService.setBackground(getResources().getDrawable(R.drawable.shape_restart_bg));
                    mUseingEnetrService.setText("重启中...");
                } else {
                    mRestarting = false;
                }

                // A service in use hides the configuration picker and shows the reconnect, restart
                // and exit panel.
                mConfigLayout.setVisibility(View.GONE);
                mEnetrServiceLayout.setVisibility(View.GONE);
                mUsingLayout.setVisibility(View.VISIBLE);
            } else {
                // An empty list means nothing is in use, so connect() goes back to using the
                // checked configuration.
                usingCode = "";
                using = false;
                mConfigLayout.setVisibility(View.VISIBLE);
                mConfigLayout.setVisibility(View.VISIBLE);
                mEnetrServiceLayout.setVisibility(View.VISIBLE);
                mUsingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_yellor));
        } else {
            buttonView.setBackground(getResources().getDrawable(R.drawable.shape_config_bg_white));
        }
    }

    /**
     * Bound to a click on the error layout; repeated fast taps are ignored.
     */
    @OnClick(R.id.inclue_error_layout)
    public void refresh() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!NetworkCheckUtil.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.net_err));
        } else {
            // Fetches the service data and state again; the state request uses the current
            // mServiceDetail, which this data request has not yet replaced.
            mPresenter.getServiceData(sid);
            mPresenter.getServiceState(mServiceDetail);
        }
    }
}
