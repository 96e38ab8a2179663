/*
 * Drives the home screen: a two-tab pager whose fragments are created lazily and cached, a startup
 * update check that chains into loading banner ads, and a delayed upload of a cached error report.
 * onCreate must run before bindData, because it builds the tab list, fragment cache and adapter
 * that bindData hands to the view and that the adapter reads on every page request. getAllData
 * does no network work when the device is offline and only shows a toast.
 */
package com.lornelia.netbar.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.fragment.BaseFragment;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.Update;
import com.lornelia.netbar.module.AdManger;
import com.lornelia.netbar.module.UpdateManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.fragment.HomeFragment;
import com.lornelia.netbar.ui.fragment.MineFragment;
import com.lornelia.netbar.utils.DateEx;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.NetworkCheckUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.utils.cache.ACache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivityP extends BasePresenter<Contract.IHomeActivityPV> implements Contract.IHomeActivitP {
    private HomePagerAdapter homePagerAdapter;
    /**
     * Fragment cache keyed by tab name, filled by HomePagerAdapter.getItem; tabs with the same
     * name would share one fragment.
     */
    private HashMap<String, BaseFragment> mFragments;
    /**
     * Tab descriptions; their order fixes each page position, which newFragment maps to a fragment
     * class.
     */
    private ArrayList<StripTabItem> mItems;

    @Override
    protected void onCreate() {
        super.onCreate();
        // The tab list is built first, since the adapter's getCount and getItem read it.
        this.mItems = generateTabs();
        this.mFragments = new HashMap<>();
        this.homePagerAdapter = new HomePagerAdapter(((FragmentActivity) getView().getContext()).getSupportFragmentManager());
    }

    /**
     * Two tabs, each with its title string and icons for the normal and pressed state; position 0
     * is home and 1 is mine, matching newFragment.
     */
    public ArrayList<StripTabItem> generateTabs() {
        ArrayList<StripTabItem> items = new ArrayList<>();
        items.add(new StripTabItem(getView().getContext().getResources().getString(R.string.tab_home_title), R.mipmap.tab_icon_home, R.mipmap.tab_icon_hom_presse));
        items.add(new StripTabItem(getView().getContext().getResources().getString(R.string.tab_mine_title), R.mipmap.tab_icon_mine, R.mipmap.tab_icon_mine_press));
        return items;
    }

    @Override
    public void bindData() {
        getView().initContainer(this.homePagerAdapter);
    }

    @Override
    public void getAllData() {
        if (!NetworkCheckUtil.isNetworkAvailable(getView().getContext())) {
            getView().showToast(getString(R.string.net_err));
        } else {
            checkUpdate();
        }
    }

    public void checkUpdate() {
        final UpdateManger updateManger = new UpdateManger(getView().getContext());
        updateManger.showDialog(false);
        updateManger.checkUpdate(getView().getPublishSubject(), new UpdateManger.UpdateCallback() {
            @Override
            public void onResult(boolean isHaveUpdate, Update updateInfo) {
                // An update is offered only when a download URL is present: is_update 1 shows the
                // dialog with false, 2 with true, and any other value shows nothing.
                if (isHaveUpdate) {
                    int updateType = updateInfo.getIs_update();
                    if (!TextUtils.isEmpty(updateInfo.getApk_url())) {
                        if (updateType == 1) {
                            updateManger.showUpdateDialog(updateInfo.getMsg(), updateInfo.getApk_url(), false);
                        } else if (updateType == 2) {
                            updateManger.showUpdateDialog(updateInfo.getMsg(), updateInfo.getApk_url(), true);
                        }
                    }
                }
                // Banner loading runs after every result, whether or not an update was found or
                // shown.
                HomeActivityP.this.getBannerInfo();
            }
        });
    }

    private void getBannerInfo() {
        AdManger.getInstance().getAdInfo(getView().getContext(), getView().getPublishSubject(), "2", "3");
    }

    @Override
    public void uploadError() {
        // Nothing is scheduled when no error is cached; otherwise the upload runs once, 10000 ms
        // (10 s) later, on the Timer's own thread.
        if (!TextUtils.isEmpty(ACache.Error.getError())) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HomeActivityP.this.uploadErrorInfo();
                    // Cancelling after the single run ends the Timer's background thread.
                    timer.cancel();
                }
            }, 10000L);
        }
    }

    private void uploadErrorInfo() {
        // The cache is read again here, since it may have changed or been cleared during the 10 s
        // delay.
        String errorJson = ACache.Error.getError();
        if (!TextUtils.isEmpty(errorJson)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> map = new Gson().fromJson(errorJson, type);
            // A cached value that parses to null is dropped rather than sent.
            if (map == null) {
                ACache.Error.delete();
            } else if (isViewAttached()) {
                // key is the MD5 of the current year and month in yyyy-MM form, so it changes once
                // a month.
                map.put("key", EncryptUtil.MD5(new DateEx("yyyy-MM").getNow()));
                map.put("uname", (String) SpUtils.get(getView().getContext(), "UserPhoneNum", ""));
                // Sent without a loading indicator; only success deletes the cached error, so
                // after a failure it stays cached for a later uploadError call.
                new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mErrorApiClass).showLoading(false).build().uploadError(map, getView().getPublishSubject(), new DataCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        ACache.Error.delete();
                    }

                    @Override
                    public void onErrors(int code, MyException e) {
                    }
                });
            }
        }
    }

    /**
     * Position 0 gives HomeFragment and 1 gives MineFragment; any other position throws, so
     * getCount must not exceed two.
     */
    private BaseFragment newFragment(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MineFragment();
            default:
                throw new RuntimeException("fragemnt getInstane fail");
        }
    }

    /**
     * Describes one tab: its label, icon resource ids for the normal and selected state, and an
     * optional serializable tag.
     */
    public static class StripTabItem {
        private int drawableResId;
        private int selectedDrawableResId;
        private Serializable tag;
        private String tabName;

        public StripTabItem() {
        }

        public StripTabItem(String tabName, int drawableResId) {
            this.tabName = tabName;
            this.drawableResId = drawableResId;
        }

        public StripTabItem(String tabName, int drawableResId, int selectedDrawableResId) {
            this.tabName = tabName;
            this.drawableResId = drawableResId;
            this.selectedDrawableResId = selectedDrawableResId;
        }

        public String getTabName() {
            return this.tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getDrawableResId() {
            return this.drawableResId;
        }

        public void setDrawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
        }

        public Serializable getTag() {
            return this.tag;
        }

        public void setTag(Serializable tag) {
            this.tag = tag;
        }

        public int getSelectedDrawableResId() {
            return this.selectedDrawableResId;
        }

        public void setSelectedDrawableResId(int selectedDrawableResId) {
            this.selectedDrawableResId = selectedDrawableResId;
        }
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for the tab at this position, creating and caching it on
            // first request, so each tab name maps to one fragment for the presenter's lifetime.
            BaseFragment fragment = HomeActivityP.this.mFragments.get(HomeActivityP.this.mItems.get(position).getTabName());
            if (fragment == null) {
                fragment = HomeActivityP.this.newFragment(position);
                HomeActivityP.this.mFragments.put(HomeActivityP.this.mItems.get(position).getTabName(), fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows the tab list, two here.
            return HomeActivityP.this.mItems.size();
        }
    }
}
