/*
 * Wires ArtistDetailActivity's view fields to views found by id under a root view, and clears them
 * again on unbind. The one-argument constructor delegates with the window's decor view as that
 * root. unbind drops the stored target first and then nulls every field it set, so one binding can
 * be unbound only once.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class ArtistDetailActivity_ViewBinding implements Unbinder {
    private ArtistDetailActivity target;

    public ArtistDetailActivity_ViewBinding(ArtistDetailActivity target) {
        // The decor view works as a root only once the activity's layout is in the window.
        this(target, target.getWindow().getDecorView());
    }

    public ArtistDetailActivity_ViewBinding(ArtistDetailActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type raises an error that
        // carries the given field description.
        target.rvArtistSongList = Utils.findRequiredViewAsType(source, R.id.rvArtistSongList, "field 'rvArtistSongList'", RecyclerView.class);
        target.ivArtistImage = Utils.findRequiredViewAsType(source, R.id.ivArtistImage, "field 'ivArtistImage'", ImageView.class);
        target.linFacebook = Utils.findRequiredViewAsType(source, R.id.linFacebook, "field 'linFacebook'", LinearLayout.class);
        target.linInstagram = Utils.findRequiredViewAsType(source, R.id.linInstagram, "field 'linInstagram'", LinearLayout.class);
        target.linWeblink = Utils.findRequiredViewAsType(source, R.id.linWeblink, "field 'linWeblink'", LinearLayout.class);
        target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
        target.ivMoreToolbar = Utils.findRequiredViewAsType(source, R.id.ivMoreToolbar, "field 'ivMoreToolbar'", ImageView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.tvBiography = Utils.findRequiredViewAsType(source, R.id.tvBiography, "field 'tvBiography'", TextView.class);
        target.tvTitleBiography = Utils.findRequiredViewAsType(source, R.id.tvTitleBiography, "field 'tvTitleBiography'", TextView.class);
        target.tvTitleSocial = Utils.findRequiredViewAsType(source, R.id.tvTitleSocial, "field 'tvTitleSocial'", TextView.class);
    }

    @Override
    public void unbind() {
        ArtistDetailActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the activity holding no view references after unbinding.
        target.rvArtistSongList = null;
        target.ivArtistImage = null;
        target.linFacebook = null;
        target.linInstagram = null;
        target.linWeblink = null;
        target.tvArtistName = null;
        target.ivMoreToolbar = null;
        target.ivClose = null;
        target.tvBiography = null;
        target.tvTitleBiography = null;
        target.tvTitleSocial = null;
    }
}
