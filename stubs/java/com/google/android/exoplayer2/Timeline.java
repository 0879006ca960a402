// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

/** Parameter type of EventListener.onTimelineChanged only; the stand-in never reports timelines. */
public abstract class Timeline {
}
