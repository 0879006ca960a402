/*
 * Connects each bound view field of SongDetailsBottomSheet to the view with the matching id under
 * a given root, and sets those fields back to null in unbind. Construction fills all thirteen
 * fields at once, and unbind clears the same thirteen.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class SongDetailsBottomSheet_ViewBinding implements Unbinder {
  private SongDetailsBottomSheet target;

  /**
   * findRequiredViewAsType throws if an id is missing or its view has another type, naming the
   * quoted field in the message.
   */
  public SongDetailsBottomSheet_ViewBinding(SongDetailsBottomSheet target, View source) {
    this.target = target;

    target.ivSongImage = Utils.findRequiredViewAsType(source, R.id.ivSongImage, "field 'ivSongImage'", ImageView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llListen = Utils.findRequiredViewAsType(source, R.id.llListen, "field 'llListen'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llAboutArtist = Utils.findRequiredViewAsType(source, R.id.llAboutArtist, "field 'llAboutArtist'", LinearLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.tvUnlike = Utils.findRequiredViewAsType(source, R.id.tvUnlike, "field 'tvUnlike'", TextView.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
  }

  @Override
  public void unbind() {
    SongDetailsBottomSheet target = this.target;
    // A second unbind throws, since target was nulled by the first; nulling it also drops this
    // binder's reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongImage = null;
    target.tvSongName = null;
    target.tvArtistName = null;
    target.llLike = null;
    target.llListen = null;
    target.llShare = null;
    target.llAboutArtist = null;
    target.ivClose = null;
    target.ivPlay = null;
    target.ivLike = null;
    target.rlToolbar = null;
    target.tvUnlike = null;
    target.tvPlay = null;
  }
}
