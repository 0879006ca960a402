// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

/**
 * Loads until maxBufferMs is buffered, resumes loading below minBufferMs, and starts playback once
 * bufferForPlaybackMs (bufferForPlaybackAfterRebufferMs after a rebuffer) is buffered.
 */
public class DefaultLoadControl implements LoadControl {

    public static final int DEFAULT_MIN_BUFFER_MS = 15000;
    public static final int DEFAULT_MAX_BUFFER_MS = 50000;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;

    private final long minBufferUs = DEFAULT_MIN_BUFFER_MS * 1000L;
    private final long maxBufferUs = DEFAULT_MAX_BUFFER_MS * 1000L;
    private volatile boolean isBuffering;

    public DefaultLoadControl() {
    }

    @Override
    public void onPrepared() {
        isBuffering = false;
    }

    @Override
    public void onStopped() {
        isBuffering = false;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        if (bufferedDurationUs < minBufferUs) {
            isBuffering = true;
        } else if (bufferedDurationUs >= maxBufferUs) {
            isBuffering = false;
        }
        return isBuffering;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        long needed = (rebuffering ? DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS : DEFAULT_BUFFER_FOR_PLAYBACK_MS) * 1000L;
        return bufferedDurationUs >= needed;
    }
}
