/*
 * Connects VerificationPhoneActivity's annotated fields and click handlers to views in its layout,
 * and undoes that in unbind. The constructor finds each required view by id, casts it to the
 * field's type and stores it in the activity. It gives the get-code label and the OK button click
 * listeners that call getVerifyCode and ok. unbind nulls the fields and removes both listeners,
 * and it throws if it is called again.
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
import com.lornelia.netbar.widget.view.TitleBar;

public class VerificationPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VerificationPhoneActivity target;

  /**
   * Holds the get-code view so unbind can remove its listener after the activity's field is
   * nulled.
   */
  private View view2131362045;

  private View view2131362047;

  @UiThread
  public VerificationPhoneActivity_ViewBinding(VerificationPhoneActivity target) {
    // Uses the window's decor view as the root that all lookups search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificationPhoneActivity_ViewBinding(final VerificationPhoneActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPhoneNumEt = Utils.findRequiredViewAsType(source, R.id.bindPhoneAct_phoneNum, "field 'mPhoneNumEt'", EditText.class);
    // The quoted text names the field and method and is used in the error thrown when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.bindPhoneAct_getVerifyCode, "field 'mGetVerifyCodeTv' and method 'getVerifyCode'");
    target.mGetVerifyCodeTv = Utils.castView(view, R.id.bindPhoneAct_getVerifyCode, "field 'mGetVerifyCodeTv'", TextView.class);
    view2131362045 = view;
    // The debouncing listener filters rapid repeat clicks before calling the handler, which also
    // runs its own fast-double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    target.mVerifyCodeEt = Utils.findRequiredViewAsType(source, R.id.bindPhoneAct_verifyCode, "field 'mVerifyCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bindPhoneAct_OkBtn, "field 'mBtnActionOk' and method 'ok'");
    target.mBtnActionOk = Utils.castView(view, R.id.bindPhoneAct_OkBtn, "field 'mBtnActionOk'", Button.class);
    view2131362047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationPhoneActivity target = this.target;
    // A second unbind fails here instead of dereferencing the already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneNumEt = null;
    target.mGetVerifyCodeTv = null;
    target.mVerifyCodeEt = null;
    target.mBtnActionOk = null;
    target.mTitleBar = null;

    // Removing the listeners drops their references to the activity along with the views.
    view2131362045.setOnClickListener(null);
    view2131362045 = null;
    view2131362047.setOnClickListener(null);
    view2131362047 = null;
  }
}
