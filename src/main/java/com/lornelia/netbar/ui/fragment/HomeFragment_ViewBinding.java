/*
 * Binds HomeFragment's five view fields to views in its inflated layout and clears them again. The
 * constructor looks each view up by id under the given root view and casts it to the field's type;
 * unbind nulls the same fields so the fragment no longer holds the views.
 */
package com.lornelia.netbar.ui.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lornelia.netbar.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.mServiceZoneItem = Utils.findRequiredViewAsType(source, R.id.home_fragment_gameService_recyclerView, "field 'mServiceZoneItem'", RecyclerView.class);
    target.mVideoZoneItem = Utils.findRequiredViewAsType(source, R.id.home_fragment_gameHelp_rv, "field 'mVideoZoneItem'", RecyclerView.class);
    target.mHomeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_RefreshLayout, "field 'mHomeRefreshLayout'", TwinklingRefreshLayout.class);
    target.mHomeFragmentMoreGame = Utils.findRequiredViewAsType(source, R.id.home_fragment_gameService_more, "field 'mHomeFragmentMoreGame'", TextView.class);
    target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.home_fragment_BGABanner, "field 'mBGABanner'", BGABanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServiceZoneItem = null;
    target.mVideoZoneItem = null;
    target.mHomeRefreshLayout = null;
    target.mHomeFragmentMoreGame = null;
    target.mBGABanner = null;
  }
}
