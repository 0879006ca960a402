// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

/**
 * What the stand-in player consults. Durations are in microseconds of audio buffered ahead of the
 * playback position. shouldContinueLoading is called on the loader thread, shouldStartPlayback on
 * the playback thread, the lifecycle hooks on the application thread.
 */
public interface LoadControl {

    /** A new source is being prepared. */
    default void onPrepared() {
    }

    /** The source was stopped (stop(), a new prepare, or an error). */
    default void onStopped() {
    }

    default void onReleased() {
    }

    /** Whether the loader should read more data now. */
    boolean shouldContinueLoading(long bufferedDurationUs);

    /**
     * Whether playback may start (or resume). rebuffering is true when the buffer ran empty during
     * playback, false for the initial start.
     */
    boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering);
}
