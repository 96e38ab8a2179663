/*
 * Looks up the four views of SplashActivity by id and reads its skip_time format string, then
 * clears the views on unbind. The one-argument constructor searches under the window's decor view,
 * and the other searches under a given root.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lornelia.netbar.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or names a view of another type.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.splashAct_BGABanner, "field 'mBanner'", BGABanner.class);
    target.mSkipTv = Utils.findRequiredViewAsType(source, R.id.splashAct_skip, "field 'mSkipTv'", TextView.class);
    target.splashActEnter = Utils.findRequiredViewAsType(source, R.id.splashAct_enter, "field 'splashActEnter'", TextView.class);
    target.mSplashBg = Utils.findRequiredViewAsType(source, R.id.splash_bg, "field 'mSplashBg'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string comes from the resources of the source view's context. unbind leaves it in place
    // and nulls only the views.
    target.mSkipTimeStr = res.getString(R.string.skip_time);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.mBanner = null;
    target.mSkipTv = null;
    target.splashActEnter = null;
    target.mSplashBg = null;
  }
}
