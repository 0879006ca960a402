/*
 * Fills and clears the view fields of ChannelDetailsBottomSheet. The constructor looks up each of
 * the ten bound views in source by id and casts it to the field's type; unbind then sets all ten
 * fields back to null. A binder can be unbound once: afterwards it holds no target, and a second
 * unbind throws.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class ChannelDetailsBottomSheet_ViewBinding implements Unbinder {
  /**
   * The sheet being bound; cleared by unbind, which is how a repeated unbind is detected.
   */
  private ChannelDetailsBottomSheet target;

  public ChannelDetailsBottomSheet_ViewBinding(ChannelDetailsBottomSheet target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field, such as field 'ivChannelImage', if the id
    // is missing from source.
    target.ivChannelImage = Utils.findRequiredViewAsType(source, R.id.ivChannelImage, "field 'ivChannelImage'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.tvChannelDesc = Utils.findRequiredViewAsType(source, R.id.tvChannelDesc, "field 'tvChannelDesc'", TextView.class);
    target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llWebsite = Utils.findRequiredViewAsType(source, R.id.llWebsite, "field 'llWebsite'", LinearLayout.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelDetailsBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binder cannot unbind again.
    this.target = null;

    target.ivChannelImage = null;
    target.tvChannelName = null;
    target.tvChannelDesc = null;
    target.tvGenre = null;
    target.llLike = null;
    target.llShare = null;
    target.llWebsite = null;
    target.rlToolbar = null;
    target.ivLike = null;
    target.tvLike = null;
  }
}
