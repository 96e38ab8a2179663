/*
 * Assigns ShowImageViewActivity's three ImageView fields (selected image, back button, delete
 * button) by id from a root view, and sets them back to null in unbind, after which this binding
 * cannot be used again.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class ShowImageViewActivity_ViewBinding implements Unbinder {
  private ShowImageViewActivity target;

  @UiThread
  public ShowImageViewActivity_ViewBinding(ShowImageViewActivity target) {
    // The decor view is the lookup root, so the activity's content view must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImageViewActivity_ViewBinding(ShowImageViewActivity target, View source) {
    this.target = target;

    target.mSelectImagView = Utils.findRequiredViewAsType(source, R.id.show_select_imagView, "field 'mSelectImagView'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.show_imageView_back, "field 'mBack'", ImageView.class);
    target.deleteImagView = Utils.findRequiredViewAsType(source, R.id.delete_imagView, "field 'deleteImagView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImageViewActivity target = this.target;
    // Guards against a double unbind; the target reference is dropped before the fields are
    // cleared, so the binding holds no activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectImagView = null;
    target.mBack = null;
    target.deleteImagView = null;
  }
}
