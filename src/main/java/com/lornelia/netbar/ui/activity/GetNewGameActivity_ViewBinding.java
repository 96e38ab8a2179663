/*
 * Binds GetNewGameActivity's six view fields by resource id and clears them again on unbind.
 */
package com.lornelia.netbar.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lornelia.netbar.R;

public class GetNewGameActivity_ViewBinding implements Unbinder {
  private GetNewGameActivity target;

  @UiThread
  public GetNewGameActivity_ViewBinding(GetNewGameActivity target) {
    // With no explicit root the activity's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetNewGameActivity_ViewBinding(GetNewGameActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", EditText.class);
    target.mGameSynopsis = Utils.findRequiredViewAsType(source, R.id.game_synopsis, "field 'mGameSynopsis'", EditText.class);
    target.mGameRemarks = Utils.findRequiredViewAsType(source, R.id.game_remarks, "field 'mGameRemarks'", EditText.class);
    target.addPhoto = Utils.findRequiredViewAsType(source, R.id.get_game_image, "field 'addPhoto'", ImageView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.get_new_game_submit, "field 'mSubmit'", Button.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetNewGameActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer references its views after unbinding.
    target.mGameName = null;
    target.mGameSynopsis = null;
    target.mGameRemarks = null;
    target.addPhoto = null;
    target.mSubmit = null;
    target.mThumbnail = null;
  }
}
