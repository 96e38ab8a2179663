/*
 * Looks up the list view and exit button of UserInfoActivity by id and reads its userinfo_list
 * string array, then nulls the views on unbind. The one-argument constructor searches under the
 * window's decor view, and the other searches under a given root.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.userinfoAct_ListView, "field 'mListView'", ListView.class);
    target.aboutusActExitBtn = Utils.findRequiredViewAsType(source, R.id.aboutusAct_exitBtn, "field 'aboutusActExitBtn'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The array comes from the source view's context. unbind leaves it set and clears only the two
    // views.
    target.mUserInfoList = res.getStringArray(R.array.userinfo_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.mListView = null;
    target.aboutusActExitBtn = null;
  }
}
