// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2.source;

/** A source the stand-in player can prepare; only ExtractorMediaSource exists. */
public interface MediaSource {
}
