/*
 * Binds the four views of ModificationPwdActivity by id into its package-visible fields and clears
 * them again on unbind, in the usual ButterKnife manner.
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
import com.lornelia.netbar.widget.PwdToggle;

/**
 *  Desc修改密码页面绑定
 */
public class ModificationPwdActivity_ViewBinding implements Unbinder {
  private ModificationPwdActivity target;

  @UiThread
  public ModificationPwdActivity_ViewBinding(ModificationPwdActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModificationPwdActivity_ViewBinding(ModificationPwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // from the layout or the view has another type.
    target.mSetNewPhoneNum = Utils.findRequiredViewAsType(source, R.id.SetNewPwdAct_phoneNum, "field 'mSetNewPhoneNum'", TextView.class);
    target.mVerifycationCode = Utils.findRequiredViewAsType(source, R.id.verifycationCode, "field 'mVerifycationCode'", EdittextView.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.SetNewPwd_inputPwd, "field 'mPassword'", PwdToggle.class);
    target.mSavePwd = Utils.findRequiredViewAsType(source, R.id.SetNewPwd_savePwd, "field 'mSavePwd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModificationPwdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetNewPhoneNum = null;
    target.mVerifycationCode = null;
    target.mPassword = null;
    target.mSavePwd = null;
  }
}
