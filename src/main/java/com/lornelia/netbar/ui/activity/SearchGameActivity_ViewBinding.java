/*
 * Looks up the four views of SearchGameActivity by id and assigns them to its fields, then clears
 * them on unbind. The one-argument constructor searches under the activity window's decor view,
 * and the two-argument one searches under any given root view. unbind can succeed only once,
 * because it drops its target before nulling the fields.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class SearchGameActivity_ViewBinding implements Unbinder {
  private SearchGameActivity target;

  @UiThread
  public SearchGameActivity_ViewBinding(SearchGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchGameActivity_ViewBinding(SearchGameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or names a view of another
    // type. The quoted field name is used in that error message.
    target.searchGameBack = Utils.findRequiredViewAsType(source, R.id.search_game_back, "field 'searchGameBack'", ImageView.class);
    target.searchGameTitle = Utils.findRequiredViewAsType(source, R.id.search_game_title, "field 'searchGameTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_View, "field 'searchView'", AutoCompleteTextView.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tagLayout, "field 'mTagLayout'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so a second unbind reaches the null check above and
    // throws.
    this.target = null;

    target.searchGameBack = null;
    target.searchGameTitle = null;
    target.searchView = null;
    target.mTagLayout = null;
  }
}
