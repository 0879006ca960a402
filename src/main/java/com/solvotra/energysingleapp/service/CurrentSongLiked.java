package com.solvotra.energysingleapp.service;

/**
 * Liked state of the song now playing. Screens post it sticky after a like or unlike, and
 * ExoPlayerService mirrors it into the notification heart.
 */
public class CurrentSongLiked {

    private final boolean liked;

    public CurrentSongLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }
}
