/*
 * Binds the views of the connect-service screen into fields of a ConnectServiceActivity and makes
 * the retry view call the activity's refresh method. The constructor looks up each view by id
 * under a source view, checks its class and stores it in the matching field. ButterKnife's
 * required lookups throw when an id is missing or the class does not match, and the quoted field
 * name appears in the message. unbind reverses all of it: it clears every field and the retry
 * listener, and it may succeed only once per binding.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Implements Unbinder so the owner can drop these view references when the activity goes away.
 */
public class ConnectServiceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private ConnectServiceActivity target;

  /**
   * The retry view is kept so unbind can detach its listener; it is not stored on the activity.
   */
  private View stateRetryView;

  @UiThread
  public ConnectServiceActivity_ViewBinding(ConnectServiceActivity target) {
    // The activity's window decor view is the default search root, so the content layout must
    // already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectServiceActivity_ViewBinding(final ConnectServiceActivity target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType both finds the view and checks its class, so a layout change
    // that swaps a widget type fails here rather than later at use.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", RoundedImageView.class);
    target.mServiceName = Utils.findRequiredViewAsType(source, R.id.service_name, "field 'mServiceName'", TextView.class);
    target.mCustomerService = Utils.findRequiredViewAsType(source, R.id.customer_service, "field 'mCustomerService'", Button.class);
    target.mGameSynopsis = Utils.findRequiredViewAsType(source, R.id.game_synopsis, "field 'mGameSynopsis'", TextView.class);
    target.mSupportGamesList = Utils.findRequiredViewAsType(source, R.id.support_games, "field 'mSupportGamesList'", RecyclerView.class);
    target.openVipText = Utils.findRequiredViewAsType(source, R.id.open_vip_text, "field 'openVipText'", TextView.class);
    target.openVipLayout = Utils.findRequiredViewAsType(source, R.id.open_vip_layout, "field 'openVipLayout'", LinearLayout.class);
    target.mGameHint = Utils.findRequiredViewAsType(source, R.id.game_hint, "field 'mGameHint'", TextView.class);
    target.mExperienceConfig = Utils.findRequiredViewAsType(source, R.id.experience_config, "field 'mExperienceConfig'", RadioButton.class);
    target.mStandardConfig = Utils.findRequiredViewAsType(source, R.id.standard_config, "field 'mStandardConfig'", RadioButton.class);
    target.mTopConfigLayout = Utils.findRequiredViewAsType(source, R.id.top_config_layout, "field 'mTopConfigLayout'", RelativeLayout.class);
    target.mTopConfig = Utils.findRequiredViewAsType(source, R.id.top_config, "field 'mTopConfig'", RadioButton.class);
    target.mTopBackground = Utils.findRequiredViewAsType(source, R.id.connect_service_top_layout, "field 'mTopBackground'", RelativeLayout.class);
    target.mUsingLayout = Utils.findRequiredViewAsType(source, R.id.using_layout, "field 'mUsingLayout'", LinearLayout.class);
    target.mLoginOut = Utils.findRequiredViewAsType(source, R.id.login_out, "field 'mLoginOut'", TextView.class);
    target.mRestartService = Utils.findRequiredViewAsType(source, R.id.restart_service, "field 'mRestartService'", TextView.class);
    target.mUseingEnetrService = Utils.findRequiredViewAsType(source, R.id.using_enter_service, "field 'mUseingEnetrService'", TextView.class);
    target.mEnetrServiceLayout = Utils.findRequiredViewAsType(source, R.id.enter_service_layout, "field 'mEnetrServiceLayout'", LinearLayout.class);
    target.mEnterService = Utils.findRequiredViewAsType(source, R.id.enter_service, "field 'mEnterService'", TextView.class);
    target.mOpenVip = Utils.findRequiredViewAsType(source, R.id.open_vip, "field 'mOpenVip'", TextView.class);
    // The error layout is fetched without a class check, so any View type under that id is
    // accepted.
    target.mErrorLayout = Utils.findRequiredView(source, R.id.inclue_error_layout, "field 'mErrorLayout'");
    target.mConfigLayout = Utils.findRequiredViewAsType(source, R.id.config_layout, "field 'mConfigLayout'", LinearLayout.class);
    // The string "method 'refresh'" is only used in the exception message if the retry id is
    // absent.
    stateRetryView = Utils.findRequiredView(source, R.id.state_retry, "method 'refresh'");
    // ButterKnife's debouncing listener ignores further clicks until its reset is posted to the
    // main thread, so quick repeat taps trigger refresh once.
    stateRetryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectServiceActivity target = this.target;
    // A second unbind throws instead of silently clearing fields that may have been reassigned.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its activity reference before the fields are cleared.
    this.target = null;

    target.mBack = null;
    target.mGameIcon = null;
    target.mServiceName = null;
    target.mCustomerService = null;
    target.mGameSynopsis = null;
    target.mSupportGamesList = null;
    target.openVipText = null;
    target.openVipLayout = null;
    target.mGameHint = null;
    target.mExperienceConfig = null;
    target.mStandardConfig = null;
    target.mTopConfigLayout = null;
    target.mTopConfig = null;
    target.mTopBackground = null;
    target.mUsingLayout = null;
    target.mLoginOut = null;
    target.mRestartService = null;
    target.mUseingEnetrService = null;
    target.mEnetrServiceLayout = null;
    target.mEnterService = null;
    target.mOpenVip = null;
    target.mErrorLayout = null;
    target.mConfigLayout = null;

    // Removing the listener breaks the link from the retry view back to the activity held by the
    // anonymous listener.
    stateRetryView.setOnClickListener(null);
    stateRetryView = null;
  }
}
