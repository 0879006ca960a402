/*
 * Binds the seven views of one song row to the fields of an
 * ArtistsDetailSongListAdapter.MyViewModel, and clears them again on unbind. The constructor finds
 * each view in the row by its id and casts it to the field's type, so it has to run before the
 * holder uses any of those fields. unbind then nulls the same fields and can succeed only once.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class ArtistsDetailSongListAdapter$MyViewModel_ViewBinding implements Unbinder {
    private ArtistsDetailSongListAdapter.MyViewModel target;

    public ArtistsDetailSongListAdapter$MyViewModel_ViewBinding(ArtistsDetailSongListAdapter.MyViewModel target, View source) {
        this.target = target;

        // Each lookup throws an exception that names the field when the row has no view with that
        // id or the view has another type, so a field is never left null after construction.
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivSongBanner, "field 'ivBanner'", ImageView.class);
        target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", TextView.class);
        target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
        target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tvSongDuration, "field 'tvSongDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        ArtistsDetailSongListAdapter.MyViewModel target = this.target;
        // A second call finds target already null and throws here, so each binding is cleared at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBanner = null;
        target.tvSongName = null;
        target.tvArtistName = null;
        target.ivPlay = null;
        target.ivMore = null;
        target.ivFavourite = null;
        target.tvSongDuration = null;
    }
}
