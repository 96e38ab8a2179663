/*
 * Binds ForgetPswActivity's seven view fields under a source view and makes the code label and the
 * OK button call getVerifyCode and ok. Each of those two views is found once, cast into its field
 * and given a debouncing listener, and it is also kept in a local field. unbind clears the seven
 * fields and both listeners, and it throws if the bindings were already cleared.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.lornelia.netbar.widget.PwdToggle;
import com.lornelia.netbar.widget.view.TitleBar;

public class ForgetPswActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null makes a repeat unbind throw.
   */
  private ForgetPswActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these two views.
   */
  private View getVerifyCodeView;
  private View okView;

  @UiThread
  public ForgetPswActivity_ViewBinding(ForgetPswActivity target) {
    // The default root is the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPswActivity_ViewBinding(final ForgetPswActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.forgetPswAct_TitleBar, "field 'mTitleBar'", TitleBar.class);
    target.mPhoneNumEdit = Utils.findRequiredViewAsType(source, R.id.forgetPswAct_phoneNum, "field 'mPhoneNumEdit'", EditText.class);
    View view;
    // A single lookup serves both the field and the click method, and the message names both so a
    // missing id points at each.
    view = Utils.findRequiredView(source, R.id.forgetPswAct_getVerifyCode, "field 'mVerifyCodeTv' and method 'getVerifyCode'");
    // castView checks the class, so a non-TextView under this id fails here.
    target.mVerifyCodeTv = Utils.castView(view, R.id.forgetPswAct_getVerifyCode, "field 'mVerifyCodeTv'", TextView.class);
    getVerifyCodeView = view;
    // This debouncing comes on top of the ClickUtils check inside getVerifyCode().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    target.mVerifyCodeEdit = Utils.findRequiredViewAsType(source, R.id.forgetPswAct_verifyCode, "field 'mVerifyCodeEdit'", EditText.class);
    target.mNewPswToggle = Utils.findRequiredViewAsType(source, R.id.forgetPswAct_newPsw, "field 'mNewPswToggle'", PwdToggle.class);
    // Same pattern as the code label: the OK button is bound as a field and wired to ok().
    view = Utils.findRequiredView(source, R.id.forgetPswAct_OkBtn, "field 'forgetPswActOkBtn' and method 'ok'");
    target.forgetPswActOkBtn = Utils.castView(view, R.id.forgetPswAct_OkBtn, "field 'forgetPswActOkBtn'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.mNewPswToggle1 = Utils.findRequiredViewAsType(source, R.id.forgetPswAct_newPsw1, "field 'mNewPswToggle1'", PwdToggle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPswActivity target = this.target;
    // Fails fast on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPhoneNumEdit = null;
    target.mVerifyCodeTv = null;
    target.mVerifyCodeEdit = null;
    target.mNewPswToggle = null;
    target.forgetPswActOkBtn = null;
    target.mNewPswToggle1 = null;

    // Clearing the listeners removes the anonymous classes' references to the activity.
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
