package com.solvotra.energysingleapp.service;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Load control driven by the user's buffer setting. Playback starts once bufferForPlaybackMs is
 * buffered and resumes after a rebuffer once bufferForPlaybackAfterRebufferMs is buffered; 0
 * starts at once. Loading runs up to maxBufferMs and resumes when the buffer falls below
 * minBufferMs, but never lower than one second, so a 0 setting still refills in time.
 */
public class CustomLoadControl implements LoadControl {

    public static final int DEFAULT_MAX_BUFFER_MS = 50000;
    private static final int MIN_REFILL_MS = 1000;

    private final DefaultAllocator allocator;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private volatile boolean isLoading;

    /**
     * @param priorityTaskManager unused (null is passed); kept for the ExoPlayer-style signature.
     */
    public CustomLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                             int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs,
                             Object priorityTaskManager) {
        this.allocator = allocator;
        this.minBufferUs = Math.max(minBufferMs, MIN_REFILL_MS) * 1000L;
        this.maxBufferUs = Math.max(maxBufferMs, Math.max(minBufferMs, MIN_REFILL_MS)) * 1000L;
        this.bufferForPlaybackUs = Math.max(bufferForPlaybackMs, 0) * 1000L;
        this.bufferForPlaybackAfterRebufferUs = Math.max(bufferForPlaybackAfterRebufferMs, 0) * 1000L;
    }

    public DefaultAllocator getAllocator() {
        return allocator;
    }

    @Override
    public void onPrepared() {
        isLoading = false;
    }

    @Override
    public void onStopped() {
        isLoading = false;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        if (bufferedDurationUs < minBufferUs) {
            isLoading = true;
        } else if (bufferedDurationUs >= maxBufferUs) {
            isLoading = false;
        }
        return isLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        return bufferedDurationUs >= (rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs);
    }
}
