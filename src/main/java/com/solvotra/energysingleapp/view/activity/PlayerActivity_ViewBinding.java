/*
 * Connects PlayerActivity's view fields to the views under one root view, then later releases
 * them. The one-argument constructor takes the activity window's decor view as that root and
 * passes it to the two-argument constructor, which looks up each id and assigns the matching
 * field. unbind() undoes this. It first drops the stored activity, then nulls the same fields in
 * the same order. Each binding can be unbound once; a second call throws.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * ButterKnife binding for PlayerActivity. Every id must exist in layout activity_player with the
 * matching view type, or the constructor throws.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until unbind, which uses null here to detect a repeated call.
   */
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // The decor view spans the whole window, so lookups search everything setContentView inflated;
    // it must run after the layout is set, or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    this.target = target;

    // Each lookup also checks the view's class; the quoted text only names the field in the
    // exception message when the id is missing or the type differs.
    target.ivSongBanner = Utils.findRequiredViewAsType(source, R.id.ivSongBanner, "field 'ivSongBanner'", ImageView.class);
    // Field and id names differ here and in the last line: ivPlay/ivPlayPlayerScreen and
    // tvBufferText/tvBufferPlayerFooter. Renaming either side means updating both this
    // constructor and unbind().
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlayPlayerScreen, "field 'ivPlay'", ImageView.class);
    target.progressBarPlay = Utils.findRequiredViewAsType(source, R.id.progressBarPlay, "field 'progressBarPlay'", ProgressBar.class);
    target.ivFavouriteMetaData = Utils.findRequiredViewAsType(source, R.id.ivFavouriteMetaData, "field 'ivFavouriteMetaData'", ImageView.class);
    target.ivMoreFooter = Utils.findRequiredViewAsType(source, R.id.ivMoreFooter, "field 'ivMoreFooter'", ImageView.class);
    target.ivMoreToolbar = Utils.findRequiredViewAsType(source, R.id.ivMoreToolbar, "field 'ivMoreToolbar'", ImageView.class);
    target.tvTotalTIme = Utils.findRequiredViewAsType(source, R.id.tvTotalTIme, "field 'tvTotalTIme'", TextView.class);
    target.tvTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tvTimeRemaining, "field 'tvTimeRemaining'", TextView.class);
    target.tvToolbarTile = Utils.findRequiredViewAsType(source, R.id.tvToolbarTile, "field 'tvToolbarTile'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.rvRecentlyPlayedList = Utils.findRequiredViewAsType(source, R.id.rvRecentlyPlayedList, "field 'rvRecentlyPlayedList'", RecyclerView.class);
    target.sbProgressFooter = Utils.findRequiredViewAsType(source, R.id.sbProgressFooter, "field 'sbProgressFooter'", SeekBar.class);
    target.shimmer_view_container = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer_view_container'", ShimmerFrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvBufferText = Utils.findRequiredViewAsType(source, R.id.tvBufferPlayerFooter, "field 'tvBufferText'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A repeated unbind fails loudly instead of passing silently, so a double teardown shows up at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the nulling below, while the binding itself
    // no longer holds it.
    this.target = null;

    // Nulling every bound field lets the activity drop its views after unbind; a field added to
    // the constructor needs a matching line here.
    target.ivSongBanner = null;
    target.ivPlay = null;
    target.progressBarPlay = null;
    target.ivFavouriteMetaData = null;
    target.ivMoreFooter = null;
    target.ivMoreToolbar = null;
    target.tvTotalTIme = null;
    target.tvTimeRemaining = null;
    target.tvToolbarTile = null;
    target.tvArtistName = null;
    target.tvSongName = null;
    target.ivClose = null;
    target.rvRecentlyPlayedList = null;
    target.sbProgressFooter = null;
    target.shimmer_view_container = null;
    target.progressBar = null;
    target.tvBufferText = null;
  }
}
