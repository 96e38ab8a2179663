/*
 * Binds the searchViewItem TextView of a hint list row to its ViewHolder and clears it again on
 * unbind.
 */
package com.lornelia.netbar.widget.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class CustomSearchView$HintAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomSearchView.HintAdapter.ViewHolder target;

  @UiThread
  public CustomSearchView$HintAdapter$ViewHolder_ViewBinding(CustomSearchView.HintAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws when the row has no view with that id or the view is not a TextView; the quoted field
    // name goes into that error.
    target.searchViewItem = Utils.findRequiredViewAsType(source, R.id.searchViewItem, "field 'searchViewItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSearchView.HintAdapter.ViewHolder target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchViewItem = null;
  }
}
