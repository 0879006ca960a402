/*
 * Connects SingleChannelActivity's view fields to its layout: song and artist titles, footer
 * player controls, the drawer and navigation view, the recently-played and liked-song lists, and a
 * shimmer placeholder. The constructor looks up each id under a root view and stores the cast view
 * in the matching field. unbind forgets the activity and sets those same fields to null, so both
 * lists must name the same set of fields. A binder can be unbound only once.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.navigation.NavigationView;

public class SingleChannelActivity_ViewBinding implements Unbinder {
  private SingleChannelActivity target;

  public SingleChannelActivity_ViewBinding(SingleChannelActivity target) {
    // The root is the window's decor view, so ids in any part of the activity's content, including
    // the drawer and navigation view, can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SingleChannelActivity_ViewBinding(SingleChannelActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different class, and
    // the quoted field name appears in the message. One absent view makes the whole binding fail
    // before the later fields are set.
    target.ivChannelBanner = Utils.findRequiredViewAsType(source, R.id.ivChannelBanner, "field 'ivChannelBanner'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.llMoreChannel = Utils.findRequiredViewAsType(source, R.id.llMoreChannel, "field 'llMoreChannel'", LinearLayout.class);
    target.tvSongNameTitle = Utils.findRequiredViewAsType(source, R.id.tvSongNameTitle, "field 'tvSongNameTitle'", TextView.class);
    target.tvSongNameFooter = Utils.findRequiredViewAsType(source, R.id.tvSongNameFooter, "field 'tvSongNameFooter'", TextView.class);
    target.tvArtistNameFooter = Utils.findRequiredViewAsType(source, R.id.tvArtistNameFooter, "field 'tvArtistNameFooter'", TextView.class);
    target.tvArtistNameTitle = Utils.findRequiredViewAsType(source, R.id.tvArtistNameTitle, "field 'tvArtistNameTitle'", TextView.class);
    // Field and id names differ here and in several lines below: drawer/drawer_layout,
    // ivPlay/ivPlayFooter, navigationView/nvContainer, rvLikedSong/rvYourLikedSong,
    // ivLikeMetaData/btn_like. Renaming either side means updating both this constructor and
    // unbind().
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
    target.tvLabelOtherChannel = Utils.findRequiredViewAsType(source, R.id.tvLabelOtherChannel, "field 'tvLabelOtherChannel'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlayFooter, "field 'ivPlay'", ImageView.class);
    target.sbProgressFooter = Utils.findRequiredViewAsType(source, R.id.sbProgressFooter, "field 'sbProgressFooter'", SeekBar.class);
    // The layout view must really be a material NavigationView, or the type check inside the
    // lookup fails.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nvContainer, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvRecentlyPlayed = Utils.findRequiredViewAsType(source, R.id.rvRecentlyPlayed, "field 'rvRecentlyPlayed'", RecyclerView.class);
    target.rvLikedSong = Utils.findRequiredViewAsType(source, R.id.rvYourLikedSong, "field 'rvLikedSong'", RecyclerView.class);
    // The placeholder container must be a ShimmerFrameLayout in the layout for this cast to
    // succeed.
    target.shimmer_view_container = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer_view_container'", ShimmerFrameLayout.class);
    target.btnOption = Utils.findRequiredViewAsType(source, R.id.btnOption, "field 'btnOption'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.ivLikeMetaData = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'ivLikeMetaData'", ImageView.class);
    // The footer's progress bar and the buffer text below it are separate views from
    // sbProgressFooter, each with its own id.
    target.progressBarPlayFooter = Utils.findRequiredViewAsType(source, R.id.progressBarPlayFooter, "field 'progressBarPlayFooter'", ProgressBar.class);
    target.tvLabelYourLikedSong = Utils.findRequiredViewAsType(source, R.id.tvLabelYourLikedSong, "field 'tvLabelYourLikedSong'", TextView.class);
    target.tvBufferPlayerFooter = Utils.findRequiredViewAsType(source, R.id.tvBufferPlayerFooter, "field 'tvBufferPlayerFooter'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleChannelActivity target = this.target;
    // Guards against a second unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the activity no longer holds its views, and any later use of
    // them in activity code sees null.
    target.ivChannelBanner = null;
    target.ivMenu = null;
    target.llMoreChannel = null;
    target.tvSongNameTitle = null;
    target.tvSongNameFooter = null;
    target.tvArtistNameFooter = null;
    target.tvArtistNameTitle = null;
    target.drawer = null;
    target.rlFooter = null;
    target.tvLabelOtherChannel = null;
    target.ivPlay = null;
    target.sbProgressFooter = null;
    target.navigationView = null;
    target.toolbar = null;
    target.rvRecentlyPlayed = null;
    target.rvLikedSong = null;
    target.shimmer_view_container = null;
    target.btnOption = null;
    target.tvMore = null;
    target.ivFavourite = null;
    target.ivLikeMetaData = null;
    target.progressBarPlayFooter = null;
    target.tvLabelYourLikedSong = null;
    target.tvBufferPlayerFooter = null;
  }
}
