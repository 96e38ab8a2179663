/*
 * Shows the home screen: a pull-to-refresh page with an ad banner and two RecyclerViews, one for
 * the service game list and one for video tutorials, all filled through HomeFragmentP. initView
 * sets up the refresh header, click listeners and list decoration, hands both lists to the
 * presenter and then asks it for banner data. Banner ads come back as a sticky MessageEvent rather
 * than a direct call, and showBanner builds the banner pages from them. A pull reloads the banner,
 * service list and tutorials, while each onResume reloads only the service list.
 */
package com.lornelia.netbar.ui.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.fragment.BaseFragment;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.presenter.Adapter.BaseRVAdapter.BaseRVItemDecoration;
import com.lornelia.netbar.presenter.fragment.HomeFragmentP;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.ui.activity.SearchGameActivity;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.netbar.utils.annotation.BindEventBus;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class HomeFragment extends BaseFragment<HomeFragmentP, Contract.IHomeFragmentPV> implements View.OnClickListener, BGABanner.Delegate<ImageView, Ad>, Contract.IHomeFragmentPV {

    @BindView(R.id.home_fragment_gameService_recyclerView)
    RecyclerView mServiceZoneItem;//微端服务游戏列表
    @BindView(R.id.home_fragment_gameHelp_rv)
    RecyclerView mVideoZoneItem;//视频教程
    @BindView(R.id.home_RefreshLayout)
    TwinklingRefreshLayout mHomeRefreshLayout;
    @BindView(R.id.home_fragment_gameService_more)
    TextView mHomeFragmentMoreGame;
    @BindView(R.id.home_fragment_BGABanner)
    BGABanner mBGABanner;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Only pull-down refresh is used: load-more at the bottom is turned off, and the header is
        // a ProgressLayout with a height of 120.
        mHomeRefreshLayout.setEnableLoadmore(false);
        mHomeRefreshLayout.setHeaderView(new ProgressLayout(getContext()));
        mHomeRefreshLayout.setHeaderHeight(120f);
        mHomeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refreshes that come too fast request no data. Both branches still call finishRefreshing() on
                // the layout, so only the throttle decides whether data is reloaded.
                if (!ClickUtils.isFastRefresh()) {
                    refreshData(true);
                    mHomeRefreshLayout.finishRefreshing();
                } else {
                    mHomeRefreshLayout.finishRefreshing();
                }
            }
        });
        mHomeFragmentMoreGame.setOnClickListener(this);//更多游戏
        mBGABanner.setDelegate(this);//广告点击事件
        // The presenter receives both lists here, before getBannerInfo and before any refreshData
        // call passes the same views to it again.
        mPresenter.initcontainer(mServiceZoneItem,mVideoZoneItem);
        mPresenter.getBannerInfo();
        //添加服务区游戏列表分割线
        mServiceZoneItem.addItemDecoration(new BaseRVItemDecoration((int) getContext().getResources().getDimension(R.dimen.px15), 0, 0, 0));
        mServiceZoneItem.setOnClickListener(this);

        //关闭条目动画
        ((SimpleItemAnimator) mServiceZoneItem.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * true reloads all three sections, as a pull does; false reloads only the service list, as
     * onResume does.
     */
    private void refreshData(boolean isNeedRefreshAll) {
        if (isNeedRefreshAll){
            mPresenter.getBannerInfo();
            mPresenter.getServiceInfo(mServiceZoneItem);
            mPresenter.getVideoTutorialInfo(mVideoZoneItem);
        }else {
            mPresenter.getServiceInfo(mServiceZoneItem);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fragment_gameService_more:
                ((HomeActivity) getActivity()).startActivity(SearchGameActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        refreshData(false);
        super.onResume();
    }

    /**
     * sticky = true means the last sticky event of this type is delivered as soon as the
     * subscriber registers, so banner data posted earlier still arrives; MAIN delivery lets the
     * method touch the banner view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showBanner(MessageEvent event) {
        // Only home-banner events are handled, and a null or empty list leaves the banner showing
        // whatever it had.
        if (event.getCode() == MessageEvent.EventCode.AdCode_HomeFragment){
            List<Ad> data = (List<Ad>) event.getData();
            if (data != null && !data.isEmpty()) {
                mBGABanner.setData(data, null);
                mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, Ad>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable Ad model, int position) {
                        if (model != null && model.getAd_image() != null) {
                            // FIT_XY stretches each ad image to the page size, ignoring its aspect
                            // ratio; pages whose ad or image URL is null get no image loaded.
                            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                            GlideUtils.loadUrl(HomeFragment.this.getContext(), model.getAd_image(), itemView);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable Ad model, int position) {
        // Only ads with click type 1 and a URL open a page, titled with the ad's title; a tap on
        // any other ad does nothing.
        if (model.getClick_type() == 1 && model.getClick_url() != null) {
            DLPcApi.toUrlPage(getContext(), model.getTitle(), model.getClick_url(),false);
        }

    }
}
