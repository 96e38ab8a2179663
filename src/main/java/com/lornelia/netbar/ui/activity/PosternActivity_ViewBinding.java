/*
 * Looks up the seven views of PosternActivity by id, stores them in its fields, and nulls them all
 * again on unbind.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class PosternActivity_ViewBinding implements Unbinder {
  private PosternActivity target;

  @UiThread
  public PosternActivity_ViewBinding(PosternActivity target) {
    // This overload binds against the activity's decor view, so every id must be somewhere in the
    // window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PosternActivity_ViewBinding(PosternActivity target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field description, if the id is missing or the view is not
    // of the requested class. A layout change therefore shows up at bind time rather than later as
    // a null field.
    target.release = Utils.findRequiredViewAsType(source, R.id.release, "field 'release'", RadioButton.class);
    target.pre = Utils.findRequiredViewAsType(source, R.id.pre, "field 'pre'", RadioButton.class);
    target.test = Utils.findRequiredViewAsType(source, R.id.test, "field 'test'", RadioButton.class);
    target.openLog = Utils.findRequiredViewAsType(source, R.id.openLog, "field 'openLog'", AppCompatCheckBox.class);
    target.baseUrl = Utils.findRequiredViewAsType(source, R.id.baseUrl, "field 'baseUrl'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosternActivity target = this.target;
    // Unbinding twice is an error, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.release = null;
    target.pre = null;
    target.test = null;
    target.openLog = null;
    target.baseUrl = null;
    target.radioGroup = null;
    target.submit = null;
  }
}
