/*
 * Binds the title bar, phone input and next button of ResetPwdActivity by id, and clears those
 * three fields on unbind.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.view.TitleBar;

/**
 * 重置密码页面绑定
 */
public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    // Delegates with the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target, View source) {
    this.target = target;

    // Fails fast with an exception naming the quoted field when the view is missing or of another
    // type.
    target.ResetPwdActTitleBar = Utils.findRequiredViewAsType(source, R.id.ResetPwdAct_titleBar, "field 'ResetPwdActTitleBar'", TitleBar.class);
    target.ResetPwdActInputPhone = Utils.findRequiredViewAsType(source, R.id.ResetPwdAct_input_phone, "field 'ResetPwdActInputPhone'", EdittextView.class);
    target.ResetPwdActNextstep = Utils.findRequiredViewAsType(source, R.id.ResetPwdAct_nextstep, "field 'ResetPwdActNextstep'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdActivity target = this.target;
    // Calling unbind again after the target has been cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ResetPwdActTitleBar = null;
    target.ResetPwdActInputPhone = null;
    target.ResetPwdActNextstep = null;
  }
}
