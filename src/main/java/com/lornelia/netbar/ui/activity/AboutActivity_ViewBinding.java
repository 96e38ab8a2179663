/*
 * Binds AboutActivity's four view fields from a source view and clears them again in unbind.
 * findRequiredViewAsType throws when a view id is missing or has another type, so a layout change
 * can break the screen at bind time.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.dlIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'dlIcon'", ImageView.class);
    target.versionStatus = Utils.findRequiredViewAsType(source, R.id.version_status, "field 'versionStatus'", LinearLayout.class);
    target.hintUpdate = Utils.findRequiredViewAsType(source, R.id.hint_update, "field 'hintUpdate'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dlIcon = null;
    target.versionStatus = null;
    target.hintUpdate = null;
    target.version = null;
  }
}
