/*
 * Connects VerifyPhoneActivity's three annotated fields to views in its layout and routes clicks
 * on the finish button to verifyfinish; unbind reverses this. Only the button gets a listener
 * here, because the code-request text reports clicks through the listener that initView sets on
 * the EdittextView.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.EdittextView;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VerifyPhoneActivity target;

  /**
   * Holds the finish button so unbind can remove its listener.
   */
  private View view2131362138;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    // Uses the window's decor view as the root that all lookups search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneActivity_ViewBinding(final VerifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.verifyPhonePhone = Utils.findRequiredViewAsType(source, R.id.verifyPhoneAct_phone, "field 'verifyPhonePhone'", TextView.class);
    target.verifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input_verifyCode, "field 'verifyCodeInput'", EdittextView.class);
    view = Utils.findRequiredView(source, R.id.register_finish, "field 'registerFinish' and method 'verifyfinish'");
    target.registerFinish = Utils.castView(view, R.id.register_finish, "field 'registerFinish'", Button.class);
    view2131362138 = view;
    // The debouncing listener filters rapid repeat clicks, and verifyfinish adds its own
    // fast-double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyfinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyPhonePhone = null;
    target.verifyCodeInput = null;
    target.registerFinish = null;

    // Removing the listener drops its reference to the activity along with the button.
    view2131362138.setOnClickListener(null);
    view2131362138 = null;
  }
}
