/*
 * Runs the splash screen: it shows a cached ad image or a default one, a guide banner, and a skip
 * label that counts down, then routes to the home or login screen. initView sets up throttled
 * click streams on the background and the skip label, starts the splash request, shows the cached
 * ad, and starts the shared countdown. Leaving goes through skip, which cancels the countdown,
 * clears the first-launch flag and calls swapNextActivity. The two flags make sure only one path
 * routes onward. Tapping the ad sets mIsAdClicked so that onResume routes on when the user
 * returns, and the countdown's onFinish skips only if neither skip nor the ad was used.
 */
package com.lornelia.netbar.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindString;
import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.utils.GlideUtils;
import com.google.gson.Gson;
import com.lornelia.netbar.presenter.SplashActivityP;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.netbar.utils.Constant;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.cache.UserInfoCache;
import com.lornelia.netbar.widget.view.CountDown;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎页
 */

public class SplashActivity extends BaseActivity<SplashActivityP> implements Contract.ISplashActivityPV, CountDown.CountDownListener {


    @BindView(R.id.splashAct_BGABanner)
    BGABanner mBanner;
    @BindView(R.id.splashAct_skip)
    TextView mSkipTv;
    @BindString(R.string.skip_time)
    String mSkipTimeStr;
    @BindView(R.id.splashAct_enter)
    TextView splashActEnter;
    @BindView(R.id.splash_bg)
    ImageView mSplashBg;


    /**
     * Set by skip. It stops onFinish from routing a second time.
     */
    private boolean mSkipClicked = false;
    /**
     * Set once the ad page has been opened. After that, onResume routes onward and onFinish does
     * nothing.
     */
    private boolean mIsAdClicked = false;
    private String mTitle;
    private String mUrl;
    /**
     * Read from SpUtils with a default of true, so a first launch counts as first entry.
     */
    private Boolean mFirstEnter;
    private CountDown countdown;
    private boolean isShare = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false. Only a return from the ad page routes
        // onward here.
        if (mIsAdClicked) {
            swapNextActivity();
        }
    }

    @Override
    protected void initView() {
        mSplashBg.setClickable(true);

        // throttleFirst passes the first click and then drops clicks for one second. For example,
        // clicks at 0 s, 0.4 s and 1.2 s open the ad at 0 s and again at 1.2 s.
        mPresenter.addCompositeDisposable(RxView.clicks(mSplashBg)
                .throttleFirst(1, TimeUnit.SECONDS)//防止重复点击
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With no cached ad, or an ad without a click URL, mUrl is empty and taps
                        // on the background do nothing.
                        if (!TextUtils.isEmpty(mUrl)) {
                            mIsAdClicked = true;
                            DLPcApi.toUrlPage(SplashActivity.this, mTitle, mUrl, false);
                        }
                    }
                }));

        mFirstEnter = (Boolean) SpUtils.get(this, Constant.FirstEnter_Key, true);
        // The enter view is handed to the banner only on first launch. Otherwise 0 is passed, as
        // it is for the skip view.
        int skipId = mFirstEnter ? R.id.splashAct_enter : 0;
        mBanner.setEnterSkipViewIdAndDelegate(skipId, 0, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                skip();
            }
        });
        //获取广告图片
        mPresenter.getSplashInfo();

        // Shows whatever ad is already in the cache under "Splash_Ad_Key". It does not wait for
        // the request started just above.
        setSplashInfo();

        mSkipTv.setVisibility(View.VISIBLE);

        // The skip label uses a two-second throttle, so repeated taps call skip at most once per
        // window.
        mPresenter.addCompositeDisposable(RxView.clicks(mSkipTv)
                .throttleFirst(2, TimeUnit.SECONDS)//防止重复点击
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        skip();
                    }
                }));

        // CountDown comes from getInstance. onTick and onFinish below receive its events, and
        // onDestroy cancels it and drops the reference.
        countdown = CountDown.getInstance();
        countdown.startCountDown(this);
    }

    //设置广告图片
    private void setSplashInfo() {
        try {
            ACache aCache = ACache.getInstance();
            String adJson = aCache.getAsString("Splash_Ad_Key");
            // When no JSON is cached, the default image is shown and mTitle and mUrl stay null.
            if (TextUtils.isEmpty(adJson)) {
                mSplashBg.setImageResource(R.mipmap.default_splash);
            } else {
                Ad ad = new Gson().fromJson(adJson, Ad.class);
                mTitle = ad.getTitle();
                mUrl = ad.getClick_url();
                GlideUtils.loadUrl(this, ad.getAd_image(), mSplashBg);
            }


        } catch (Exception e) {
            Logger.e("[Splsah] setBg Exception " + e.getMessage());
        }
    }

    //跳过按钮事件处理
    private void skip() {
        mSkipClicked = true;
        if (countdown != null) {
            countdown.cancel();
        }
        // Writing false here means later launches no longer pass the enter view to the banner.
        if (mFirstEnter) {
            SpUtils.put(this, Constant.FirstEnter_Key, false);

        }
        swapNextActivity();
    }

    // 判断用户类型 选择是否需要登录
    private void swapNextActivity() {
        String userType = UserInfoCache.getUserType(this);

        Logger.e("用户类型：" + userType);
        // Calling equals on the constant handles a null user type, which goes to login.
        if (UserInfoCache.Member.equals(userType)) {
            // 会员直接进入
            startActivity(HomeActivity.class, null);
        } else {
            LoginActivity.startActivity(getContext());
        }
        // The splash is closed through ActivityManager after the next screen has been started.
        ActivityManager.getInstance().closeActivity(this);

    }

    //重写finsh方法
    @Override
    public void finish() {
        super.finish();
        // Applies the hold and fade-exit animations after every finish, including the one reached
        // through ActivityManager.
        overridePendingTransition(R.anim.dl_anim_hold, R.anim.dl_fade_exit);
    }

    @Override
    public void onTick(Long num) {
        Logger.e("CountDown_Tick：" + num);
        // mSkipTimeStr is a format string that takes the remaining count. Each tick rewrites the
        // label with it.
        mSkipTv.setText(String.format(mSkipTimeStr, num));
    }


    @Override
    public void onFinish() {
        Logger.e("CountDown_finish：");
        // When the countdown ends, it routes onward only if the user has neither skipped nor
        // opened the ad.
        if (!mSkipClicked && !mIsAdClicked) {
            skip();
        }
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }
}
