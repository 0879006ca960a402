/*
 * Connects each ButterKnife-annotated field of FeedBackActivity to its view by id, and clears the
 * fields again. The one-argument constructor binds against the window's decor view, so the layout
 * must already be set, as onCreate does before ButterKnife.bind. unbind nulls every field and may
 * run once; a second call throws IllegalStateException.
 */
package com.solvotra.energysingleapp.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvotra.energysingleapp.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts the view to the given
        // class. The quoted field name goes into the error raised when the view is missing or of
        // another type.
        target.rlFooter = Utils.findRequiredViewAsType(source, R.id.rlFooter, "field 'rlFooter'", RelativeLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.emailAddress = Utils.findRequiredViewAsType(source, R.id.etEmailId, "field 'emailAddress'", EditText.class);
        target.emailBody = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'emailBody'", EditText.class);
        target.sendFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_btn_id, "field 'sendFeedback'", Button.class);
        target.sbProgressFooter = Utils.findRequiredViewAsType(source, R.id.sbProgressFooter, "field 'sbProgressFooter'", SeekBar.class);
        target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
        target.tvSongNameFooter = Utils.findRequiredViewAsType(source, R.id.tvSongNameFooter, "field 'tvSongNameFooter'", TextView.class);
        target.tvArtistNameFooter = Utils.findRequiredViewAsType(source, R.id.tvArtistNameFooter, "field 'tvArtistNameFooter'", TextView.class);
        target.ivPlayFooter = Utils.findRequiredViewAsType(source, R.id.ivPlayFooter, "field 'ivPlayFooter'", ImageView.class);
        target.progressBarPlayFooter = Utils.findRequiredViewAsType(source, R.id.progressBarPlayFooter, "field 'progressBarPlayFooter'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeat unbind hits the check above instead of clearing
        // again.
        this.target = null;

        target.rlFooter = null;
        target.ivBack = null;
        target.emailAddress = null;
        target.emailBody = null;
        target.sendFeedback = null;
        target.sbProgressFooter = null;
        target.ivFavourite = null;
        target.tvSongNameFooter = null;
        target.tvArtistNameFooter = null;
        target.ivPlayFooter = null;
        target.progressBarPlayFooter = null;
    }
}
