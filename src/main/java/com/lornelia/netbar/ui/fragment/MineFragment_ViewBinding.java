/*
 * Binds MineFragment's eight view fields and its menu string array from the inflated layout, and
 * clears the view fields again on unbind. The constructor finds each view by id under the root and
 * casts it to the field type, then reads the string array from the resources of the root view's
 * context. unbind drops the views but leaves mContentList set, so the array outlives the binding.
 */
package com.lornelia.netbar.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // A missing id or a type mismatch makes findRequiredViewAsType throw, naming the field from
    // the quoted string, so the layout has to contain all eight views.
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", RelativeLayout.class);
    target.mMsgIcon = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMsgIcon'", ImageView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", RoundedImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'mNickName'", TextView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mine_listView, "field 'mListView'", ListView.class);
    target.mIntegral = Utils.findRequiredViewAsType(source, R.id.integral, "field 'mIntegral'", TextView.class);
    target.mYundou = Utils.findRequiredViewAsType(source, R.id.yundou, "field 'mYundou'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mContentList = res.getStringArray(R.array.minefrag_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Nulling target first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadLayout = null;
    target.mMsgIcon = null;
    target.userIcon = null;
    target.mNickName = null;
    target.vipIcon = null;
    target.mListView = null;
    target.mIntegral = null;
    target.mYundou = null;
  }
}
