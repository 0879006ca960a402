/*
 * Connects the seven view fields of a PlayerRecentlyPlayedAdapter row holder to the views with the
 * matching ids, and sets them back to null on unbind. The holder is kept only so unbind can clear
 * it. Calling unbind twice throws, because the stored holder is gone after the first call.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class PlayerRecentlyPlayedAdapter$MyViewModel_ViewBinding implements Unbinder {
  private PlayerRecentlyPlayedAdapter.MyViewModel target;

  public PlayerRecentlyPlayedAdapter$MyViewModel_ViewBinding(
      PlayerRecentlyPlayedAdapter.MyViewModel target, View source) {
    this.target = target;

    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivSongBanner, "field 'ivBanner'", ImageView.class);
    // The text views are looked up as AppCompatTextView, so the layout must use that class or a
    // subclass for these ids, or binding fails with the field named in the message.
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", AppCompatTextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", AppCompatTextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tvSongDuration, "field 'tvSongDuration'", AppCompatTextView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayerRecentlyPlayedAdapter.MyViewModel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBanner = null;
    target.tvSongName = null;
    target.tvArtistName = null;
    target.ivPlay = null;
    target.ivMore = null;
    target.tvSongDuration = null;
    target.ivFavourite = null;
  }
}
