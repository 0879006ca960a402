// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served by the package registries here.
package com.google.android.exoplayer2;

/** Marker: the stand-in has no renderers (audio bytes are dropped). */
public interface RenderersFactory {
}
