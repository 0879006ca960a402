// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl) {
        // The player built here has no audio output, unlike ExoPlayer 2's, which renders sound.
        return new SimpleExoPlayer(renderersFactory, trackSelector, loadControl);
    }
}
