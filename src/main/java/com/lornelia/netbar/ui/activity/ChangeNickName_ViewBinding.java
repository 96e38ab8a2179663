/*
 * Connects a ChangeNickName screen to its views. The constructor finds the title bar, the edit
 * text and the delete view under the source view and stores them on the target. Clicks on the
 * delete view are debounced and passed to target.onViewClicked(). unbind() clears those fields and
 * removes the listener, using the view kept in view2131362107.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.view.TitleBar;

public class ChangeNickName_ViewBinding implements Unbinder {
  private ChangeNickName target;

  private View view2131362107;

  @UiThread
  public ChangeNickName_ViewBinding(ChangeNickName target) {
    // Uses the activity window's decor view as the root for the lookups, so the content layout
    // must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNickName_ViewBinding(final ChangeNickName target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.modificationNnickname_titleBar, "field 'titleBar'", TitleBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.ChangeNicknameAct_nickname, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ChangeNicknameAct_delete, "field 'mDelete' and method 'onViewClicked'");
    target.mDelete = Utils.castView(view, R.id.ChangeNicknameAct_delete, "field 'mDelete'", TextView.class);
    view2131362107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNickName target = this.target;
    // A second unbind() throws, because the first call sets target to null before it clears the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mEditText = null;
    target.mDelete = null;

    view2131362107.setOnClickListener(null);
    view2131362107 = null;
  }
}
