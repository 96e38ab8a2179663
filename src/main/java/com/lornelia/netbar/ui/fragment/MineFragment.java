/*
 * Shows the user's profile page: avatar, nickname, VIP badge, balance and points at the top, and a
 * fixed menu list below built from a string array. User data is requested from MineFragmentP on
 * setup and again whenever a Mine_Refresh event is posted, and reaches the views through loadData.
 * A broadcast receiver, registered when the view is created and removed in onDestroy, switches the
 * message icon to a dot image when a message broadcast arrives; opening the messages page switches
 * it back. Menu taps are mapped from list position to an action through the Items constants.
 */
package com.lornelia.netbar.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.fragment.BaseFragment;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.presenter.Adapter.MineFragmentAdapter;
import com.lornelia.netbar.presenter.fragment.MineFragmentP;
import com.lornelia.netbar.ui.activity.AboutActivity;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.MessageActivity;
import com.lornelia.netbar.ui.activity.UserInfoActivity;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.netbar.utils.annotation.BindEventBus;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class MineFragment extends BaseFragment<MineFragmentP, Contract.IMineFragmentPV> implements View.OnClickListener, AdapterView.OnItemClickListener, Contract.IMineFragmentPV {

    @BindView(R.id.head_layout)
    RelativeLayout mHeadLayout;
    @BindView(R.id.message)
    ImageView mMsgIcon;
    @BindView(R.id.user_icon)
    RoundedImageView userIcon;
    @BindView(R.id.nickName)
    TextView mNickName;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.mine_listView)
    ListView mListView;
    @BindArray(R.array.minefrag_list)
    String[] mContentList;
    @BindView(R.id.integral)
    TextView mIntegral;
    @BindView(R.id.yundou)
    TextView mYundou;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //注册监听消息
        IntentFilter intentFilter = new IntentFilter("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter also takes connectivity changes, but onReceive reacts only to the message
        // action, so those broadcasts change nothing.
        getActivity().registerReceiver(msgReceiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // The user info request goes out before the menu list is built, and its result fills the
        // header through loadData.
        mPresenter.getUserInfo(getContext());
        mListView.setAdapter(new MineFragmentAdapter(getContext(), mContentList));
        mListView.setOnItemClickListener(this);
        mMsgIcon.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent event) {
        if (event != null && event.getCode() == MessageEvent.EventCode.Mine_Refresh) {
            mPresenter.getUserInfo(getContext());
        }
    }

    @Override
    public void loadData(UserInfo info) {
        // A null info leaves the header unchanged. An empty nickname, balance or points value
        // keeps the text already shown, while the avatar is passed to GlideUtils even when empty.
        if (info != null) {
            String avatar = info.getUseravatar();
            String nickName = info.getNickname();
            int vipIconStatus = info.getVip_status();
            if (!TextUtils.isEmpty(nickName)) {
                mNickName.setText(nickName);
            }
            GlideUtils.loadHeadImg(getContext(), avatar, userIcon);
            // Status 0 hides the VIP icon; any other status shows it.
            vipIcon.setVisibility(vipIconStatus == 0 ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(info.getBalance())) {
                // mYundou shows the balance field and mIntegral shows the points field.
                mYundou.setText(info.getBalance());
            }
            if (!TextUtils.isEmpty(info.getIntegral())) {
                mIntegral.setText(info.getIntegral());
            }
        }
    }

    /**
     * 监听广播
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dot image serves as the unread marker; the message case in onClick puts the
            // plain image back.
            if ("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                mMsgIcon.setImageResource(R.mipmap.message_dot);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickUtils reports as too fast are dropped entirely. The position is used
        // directly as the Items index, so actions only match if the entries of
        // R.array.minefrag_list stay in the same order as the constants; a position past About
        // does nothing.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (position) {
                //充值
                case Items.Recharge:
                    DLPcApi.toChargePage(getContext());
                    break;
                //交易记录
                case Items.TradeRecode:
                    DLPcApi.toTradeRecodePage(getContext());
                    break;
                //应用商店
                case Items.AppStore:
                    toAppStore();
                    break;
                //兑换码
                case Items.RedeemCode:
                    DLPcApi.toUrlPage(getContext(),getString(R.string.minePage_RedeemCode), "http://wap.example/member.php?mod=exchange",false);
                    break;
                //我要迅游
                case Items.Service:
                    DLPcApi.toUrlPage(getContext(),getString(R.string.minePage_Service),Constant.Url.Service_Url,false);
                    break;
                //设置
                case Items.Setting:
                    DLPcApi.getInstance().toNewSettingPage(getContext());
                    break;
                //关于
                case Items.About:
                    ((HomeActivity) getActivity()).startActivity(AboutActivity.class, null);
                    break;
            }

        }
    }

    private void toAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            if (isAdded()) showToast(getString(R.string.no_market));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message://消息
                // Only the message icon is guarded against repeated taps; the header click opens
                // UserInfoActivity every time.
                if (!ClickUtils.isFastDoubleClick()) {
                    mMsgIcon.setImageResource(R.mipmap.message);
                    ((HomeActivity) getActivity()).startActivity(MessageActivity.class, null);
                }
                break;
            case R.id.head_layout://头像框
                ((HomeActivity) getActivity()).startActivity(UserInfoActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and unregisters through the same activity.
        getActivity().unregisterReceiver(msgReceiver);
    }

    /**
     * Menu positions in the order of R.array.minefrag_list, from 0 to 6; onItemClick switches on
     * them.
     */
    static class Items {
        public static final int Recharge = 0;//充值
        public static final int TradeRecode = 1;//交易记录
        public static final int AppStore = 2;//应用商店
        public static final int RedeemCode = 3;//兑换码
        public static final int Service = 4;//我要迅游
        public static final int Setting = 5;//设置
        public static final int About = 6;//关于
    }
}
