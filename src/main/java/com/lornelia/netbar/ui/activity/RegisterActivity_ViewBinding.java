/*
 * Wires the six views of RegisterActivity to its fields by id and releases them on unbind, so
 * those fields are non-null only between binding and unbinding.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.EdittextView;
import com.lornelia.netbar.widget.LoadingLayout;
import com.lornelia.netbar.widget.PwdToggle;

/**
 * Desc 注册绑定
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the decor view as root, so ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, with the quoted field name
    // in the message.
    target.registerPhoneNum = Utils.findRequiredViewAsType(source, R.id.registerAct_phoneNum, "field 'registerPhoneNum'", EdittextView.class);
    target.registerActNext = Utils.findRequiredViewAsType(source, R.id.registerAct_next, "field 'registerActNext'", Button.class);
    target.registerActServiceTerms = Utils.findRequiredViewAsType(source, R.id.registerAct_service_terms, "field 'registerActServiceTerms'", TextView.class);
    target.registerActPrivacyStatement = Utils.findRequiredViewAsType(source, R.id.registerAct_privacy_statement, "field 'registerActPrivacyStatement'", TextView.class);
    target.registerLoading = Utils.findRequiredViewAsType(source, R.id.register_loading, "field 'registerLoading'", LoadingLayout.class);
    target.registerPwd = Utils.findRequiredViewAsType(source, R.id.registerAct_pwd, "field 'registerPwd'", PwdToggle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are nulled. If the
    // target is already null, unbind has run before, and the call throws.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerPhoneNum = null;
    target.registerActNext = null;
    target.registerActServiceTerms = null;
    target.registerActPrivacyStatement = null;
    target.registerLoading = null;
    target.registerPwd = null;
  }
}
