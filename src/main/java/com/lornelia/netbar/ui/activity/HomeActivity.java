/*
 * Runs the home screen: a bottom tab bar drives a paging container, and the presenter supplies
 * that container's adapter through initContainer and can request an ad dialog with
 * showDialogBanner. initView builds the tabs from the presenter, asks it to load and bind data,
 * and schedules one error upload for when the main thread is idle. The lifecycle overrides pass
 * events to DLPcApi, the Umeng share API and JZVideoPlayer, so those libraries see activity
 * creation, results, back presses and pauses.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBar;
import com.lornelia.gamestream.core.widget.bottomnavigationbar.BottomBarTab;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.presenter.HomeActivityP;
import com.lornelia.netbar.utils.ADGlideLoad;
import com.lornelia.netbar.widget.dialog.single.IDialog;
import com.lornelia.netbar.widget.dialog.single.SingleDialog;
import com.lornelia.netbar.widget.dialog.single.manger.DialogWrapper;
import com.lornelia.netbar.widget.dialog.single.manger.DialogsManager;
import com.lornelia.netbar.widget.view.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity<HomeActivityP> implements BottomBar.OnTabSelectedListener, Contract.IHomeActivityPV {

    @BindView(R.id.bottom_bar_home)
    BottomBar mHomeBottomBar;
    @BindView(R.id.homeact_viewPager)
    NoScrollViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DLPcApi receives this activity after the base setup in super.onCreate has run.
        DLPcApi.getInstance().onCreate(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so UMShareAPI can deliver the outcome of a share started from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        initBottom();
        mPresenter.getAllData();
        mPresenter.bindData();
        runInIdle();

    }

    /**
     * 主线程空闲时上传错误信息
     */
    private void runInIdle() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Returning false removes the handler, so uploadError runs once, at the first idle
                // moment after initView.
                mPresenter.uploadError();
                return false;
            }
        });
    }


    private void initBottom() {
        // generateTabs supplies each tab's icons and name, and the tabs are added in list order.
        for (int i = 0; i < mPresenter.generateTabs().size(); i++) {
            BottomBarTab tabData = new BottomBarTab(this
                    , mPresenter.generateTabs().get(i).getDrawableResId()
                    , mPresenter.generateTabs().get(i).getSelectedDrawableResId()
                    , mPresenter.generateTabs().get(i).getTabName());
            mHomeBottomBar.addItem(tabData);
        }
        mHomeBottomBar.setOnTabSelectedListener(this);
        // The bar is linked to the pager only after all tabs exist.
        mHomeBottomBar.bindViewPage(mViewPager);
    }

    @Override
    public void onTabSelected(int pos, int prePos) {
        // The tab position is used directly as the page index, with smooth scrolling.
        mViewPager.setCurrentItem(pos, true);
    }



    @Override
    public void onTabUnselected(int pos) {

    }

    @Override
    public void onTabReselected(int pos) {

    }

    @Override
    public void initContainer(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays in memory once it is created; the
        // adapter must be set first because getAdapter is read here.
        mViewPager.setOffscreenPageLimit(mViewPager.getAdapter().getCount());
    }

    @Override
    public void showDialogBanner(List<Ad> ads) {
        // An empty list shows no dialog; entries with a null ad or a null image are skipped below.
        if (ads.isEmpty()) {
            return;
        }
        final List<String> mBannerData = new ArrayList<>();
        // The ads shown, so that a banner position indexes this list.
        final List<Ad> mBannerAds = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad != null && ad.getAd_image() != null) {
                mBannerData.add(ad.getAd_image());
                mBannerAds.add(ad);
            }
        }
        // The dialog ignores outside touches, dims what lies behind it to 0.75, uses padding 85,
        // and keeps a width-to-height ratio of 0.725.
        final SingleDialog.Builder builder = new SingleDialog.Builder(this)
                .setDialogView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_ad_view, null))
                .setCancelableOutSide(false)
                .setDimAmount(0.75f)
                .setPadding(85)
                .setWidthPerHeight(0.725f)
                .setAnimStyle(R.style.ad_dialog_anim)
                .setLoadDataBuildListener(new IDialog.OnLoadDataBuildListener() {

                    @Override
                    public void OnLoadDataBuild(IDialog dialog, View view, IDialog.loadDataListener listener) {
                        Banner banner = view.findViewById(R.id.ad_banner);
                        // ADGlideLoad gets the dialog's load listener so image loading can report
                        // back to it.
                        banner.setImageLoader(new ADGlideLoad(listener));
                        banner.setImages(mBannerData);
                        // Pages turn every 5000 ms.
                        banner.setDelayTime(5000);
                        banner.setIndicatorGravity(com.youth.banner.BannerConfig.CENTER);
                        banner.setBannerAnimation(DepthPageTransformer.class);
                        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // position indexes mBannerAds, which holds only the ads whose
                                // images are in mBannerData, so the third image shown maps to the
                                // third kept ad.
                                Ad ad = mBannerAds.get(position);
                                // With click_type 0 a tap does nothing; any other value closes the
                                // dialog and opens click_url in a page titled with the ad's title.
                                if (ad.getClick_type() != 0) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // 带标题页面
                                    DLPcApi.toUrlPage(HomeActivity.this, ad.getTitle(), ad.getClick_url(), false);
                                }
                            }
                        });
                        banner.start();
                        //点击弹窗视图关闭弹窗
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
        // DialogsManager takes the builder in a wrapper and decides when the dialog is shown.
        DialogsManager.getInstance().requestShow(new DialogWrapper(builder));
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
     // Any playing videos are released whenever the screen leaves the foreground.
     JZVideoPlayer.releaseAllVideos();
    }

}
