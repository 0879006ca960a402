/*
 * Connects GlobalHomeActivity's view fields to views found under a root view. The constructor sets
 * each field, unbind sets the same fields back to null, and this.target marks which of those has
 * happened. Both lists must stay in step: a field added to one but not the other is either never
 * bound or never released.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

/**
 * ButterKnife binding for GlobalHomeActivity. Every id must exist in layout activity_global_home
 * with the matching view type, or the constructor throws.
 */
public class GlobalHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind uses null to detect a repeated
   * call.
   */
  private GlobalHomeActivity target;

  /**
   * Takes the decor view as the root, so the content view must be set before binding.
   */
  public GlobalHomeActivity_ViewBinding(GlobalHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are looked up only under source, so passing a root that does not contain the layout
   * fails on the first field.
   */
  public GlobalHomeActivity_ViewBinding(GlobalHomeActivity target, View source) {
    this.target = target;

    // The quoted description is only used in the exception message when the id is missing or the
    // view has another type.
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.llCurrentChannel = Utils.findRequiredViewAsType(source, R.id.llCurrentChannel, "field 'llCurrentChannel'", LinearLayout.class);
    target.rvChannelList = Utils.findRequiredViewAsType(source, R.id.rvChannelList, "field 'rvChannelList'", RecyclerView.class);
    // tvSongName and tvArtistName require AppCompatTextView, while their footer twins accept any
    // TextView.
    target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", AppCompatTextView.class);
    target.tvSongNameFooter = Utils.findRequiredViewAsType(source, R.id.tvSongNameFooter, "field 'tvSongNameFooter'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", AppCompatTextView.class);
    target.tvArtistNameFooter = Utils.findRequiredViewAsType(source, R.id.tvArtistNameFooter, "field 'tvArtistNameFooter'", TextView.class);
    target.ivChannelBanner = Utils.findRequiredViewAsType(source, R.id.ivChannelBanner, "field 'ivChannelBanner'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivPlayFooter = Utils.findRequiredViewAsType(source, R.id.ivPlayFooter, "field 'ivPlayFooter'", ImageView.class);
    // Field and id names differ here and below: ivSongImage/ivSongBanner and
    // tvBufferText/tvBufferPlayerFooter. Renaming either side means updating both this
    // constructor and unbind().
    target.ivSongImage = Utils.findRequiredViewAsType(source, R.id.ivSongBanner, "field 'ivSongImage'", ImageView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sbProgress, "field 'sbProgress'", SeekBar.class);
    target.sbProgressFooter = Utils.findRequiredViewAsType(source, R.id.sbProgressFooter, "field 'sbProgressFooter'", SeekBar.class);
    target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
    // The centre and footer progress bars are separate fields and must be cleared separately
    // below.
    target.tvBufferText = Utils.findRequiredViewAsType(source, R.id.tvBufferPlayerFooter, "field 'tvBufferText'", TextView.class);
    target.progressBarPlayFooter = Utils.findRequiredViewAsType(source, R.id.progressBarPlayFooter, "field 'progressBarPlayFooter'", ProgressBar.class);
    target.progressBarPlayCenter = Utils.findRequiredViewAsType(source, R.id.progressBarPlayCenter, "field 'progressBarPlayCenter'", ProgressBar.class);
    target.llSongDetails = Utils.findRequiredViewAsType(source, R.id.llSongDetails, "field 'llSongDetails'", LinearLayout.class);
    target.ivFavouriteCenter = Utils.findRequiredViewAsType(source, R.id.ivFavouriteCenter, "field 'ivFavouriteCenter'", ImageView.class);
    // After this line every listed field is non-null, since each lookup throws rather than
    // returning null.
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
  }

  /**
   * Nulls every field set in the constructor, so bound views are not kept alive after unbinding. A
   * second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the views, so a second unbind hits the
    // check even if this one was interrupted.
    GlobalHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Same order as the constructor, which makes a missing or extra field easy to spot when
    // comparing the two lists.
    target.ivMore = null;
    target.tvChannelName = null;
    target.llCurrentChannel = null;
    target.rvChannelList = null;
    target.tvSongName = null;
    target.tvSongNameFooter = null;
    target.tvArtistName = null;
    target.tvArtistNameFooter = null;
    target.ivChannelBanner = null;
    target.ivBack = null;
    target.ivPlay = null;
    target.ivPlayFooter = null;
    // Field name, not id name, is used here, matching the assignment from ivSongBanner above.
    target.ivSongImage = null;
    target.sbProgress = null;
    target.sbProgressFooter = null;
    target.rlFooter = null;
    target.tvBufferText = null;
    target.progressBarPlayFooter = null;
    target.progressBarPlayCenter = null;
    target.llSongDetails = null;
    target.ivFavouriteCenter = null;
    // The activity itself stays referenced by its caller; only the views are released.
    target.ivFavourite = null;
  }
}
