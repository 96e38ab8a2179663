/*
 * Binds LoginActivity's name field, password toggle and two buttons by resource id, and releases
 * them on unbind.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.PwdToggle;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected type, and the
    // message quotes the field name.
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.loginAct_userName, "field 'mNameEdit'", EditText.class);
    target.mPwdToggle = Utils.findRequiredViewAsType(source, R.id.loginAct_pwdToggle, "field 'mPwdToggle'", PwdToggle.class);
    target.loginActLoginBtn = Utils.findRequiredViewAsType(source, R.id.loginAct_loginBtn, "field 'loginActLoginBtn'", Button.class);
    target.loginActRegisterBtn = Utils.findRequiredViewAsType(source, R.id.loginAct_registerBtn, "field 'loginActRegisterBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The first unbind clears target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four fields are nulled so the activity holds no views afterwards.
    target.mNameEdit = null;
    target.mPwdToggle = null;
    target.loginActLoginBtn = null;
    target.loginActRegisterBtn = null;
  }
}
