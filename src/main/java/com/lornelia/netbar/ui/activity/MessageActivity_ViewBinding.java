/*
 * Fills MessageActivity's empty-hint TextView and message RecyclerView fields from view ids, and
 * sets them back to null in unbind. The one-argument constructor looks the views up under the
 * activity window's decor view.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Both ids must be present in the layout with these view types, since the required lookup
    // fails instead of returning null.
    target.mNoMessageTv = Utils.findRequiredViewAsType(source, R.id.messagesAct_noMsgView, "field 'mNoMessageTv'", TextView.class);
    target.mMessageList = Utils.findRequiredViewAsType(source, R.id.messagesAct_listView, "field 'mMessageList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoMessageTv = null;
    target.mMessageList = null;
  }
}
