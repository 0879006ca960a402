/*
 * Ties the five view fields of a LikedSongViewAdapter row holder to the views with matching ids,
 * and sets them back to null in unbind. The constructor keeps the holder only so unbind can clear
 * it later. A second unbind finds the stored holder already gone and throws.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class LikedSongViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LikedSongViewAdapter.MyViewHolder target;

  public LikedSongViewAdapter$MyViewHolder_ViewBinding(LikedSongViewAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the row's view tree by id and casts the result to the given class. The
    // quoted text names the field in the error raised when a required view is missing or has
    // another type.
    target.ivSongBackground = Utils.findRequiredViewAsType(source, R.id.itemThumbnil, "field 'ivSongBackground'", ImageView.class);
    target.tvCSongTitle = Utils.findRequiredViewAsType(source, R.id.songTitle, "field 'tvCSongTitle'", TextView.class);
    target.tvartistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvartistName'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", ConstraintLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
  }

  @Override
  public void unbind() {
    LikedSongViewAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored reference first marks this binding as used, so the null check above
    // rejects any later call.
    this.target = null;

    target.ivSongBackground = null;
    target.tvCSongTitle = null;
    target.tvartistName = null;
    target.itemLayout = null;
    target.ivLike = null;
  }
}
