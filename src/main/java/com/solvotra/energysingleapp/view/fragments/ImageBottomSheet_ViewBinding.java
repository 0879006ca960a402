/*
 * Fills and clears the three view fields of ImageBottomSheet, including llRoot, its tap-to-dismiss
 * target. The constructor finds each view in source by id and casts it; unbind nulls the fields
 * and throws if called a second time.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class ImageBottomSheet_ViewBinding implements Unbinder {
  private ImageBottomSheet target;

  public ImageBottomSheet_ViewBinding(ImageBottomSheet target, View source) {
    this.target = target;

    target.ivSongImage = Utils.findRequiredViewAsType(source, R.id.ivSongImage, "field 'ivSongImage'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageBottomSheet target = this.target;
    // A null target means unbind already ran for this binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongImage = null;
    target.rlToolbar = null;
    target.llRoot = null;
  }
}
