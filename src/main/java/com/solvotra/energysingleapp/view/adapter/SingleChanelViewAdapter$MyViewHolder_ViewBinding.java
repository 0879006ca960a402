/*
 * Looks up each view of a list row by its resource id and stores it in the matching field of a
 * MyViewHolder, and on unbind sets those fields back to null. The constructor needs the row's
 * inflated view, and unbind works only once.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class SingleChanelViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SingleChanelViewAdapter.MyViewHolder target;

    @UiThread
    public SingleChanelViewAdapter$MyViewHolder_ViewBinding(SingleChanelViewAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from the row layout or the
        // view has a different type. A layout that drops one of these ids therefore fails when the
        // holder is built, not later.
        target.ivSongBackground = Utils.findRequiredViewAsType(source, R.id.itemThumbnil, "field 'ivSongBackground'", ImageView.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
        target.tvCSongTitle = Utils.findRequiredViewAsType(source, R.id.songTitle, "field 'tvCSongTitle'", TextView.class);
        target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", ConstraintLayout.class);
        target.relLikeUnlike = Utils.findRequiredViewAsType(source, R.id.relLikeUnlike, "field 'relLikeUnlike'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SingleChanelViewAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before nulling the fields means a second unbind call finds null and
        // throws instead of running again.
        this.target = null;

        target.ivSongBackground = null;
        target.ivLike = null;
        target.tvCSongTitle = null;
        target.tvArtistName = null;
        target.itemLayout = null;
        target.relLikeUnlike = null;
    }
}
