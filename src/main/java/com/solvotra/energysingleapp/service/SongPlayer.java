/*
 * Streams one song from a URL through its own ExoPlayer, with the caller's listener attached, and
 * offers pause, resume, query and release on that player. newInstance sets playWhenReady and the
 * start position before preparing, so playback begins once the source loads without another call.
 */
package com.solvotra.energysingleapp.service;

import android.content.Context;
import android.net.Uri;

import com.solvotra.energysingleapp.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class SongPlayer {

    /**
     * The owned player; it is null after releasePlayer, and pauseMedia and isPlaying check for
     * that.
     */
    ExoPlayer recentlyPlayer;

    long playbackPosition = 0;

    Player.EventListener playerListener;

    public static SongPlayer newInstance(String songUrl, Context context, Player.EventListener playerListener) {

        SongPlayer songPlayerObj = new SongPlayer();

        // The user agent is built from the app name and is sent with the requests made by the data
        // source factory.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));

        songPlayerObj.recentlyPlayer = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(context),
                new DefaultTrackSelector(), new DefaultLoadControl()
        );

        songPlayerObj.recentlyPlayer.setPlayWhenReady(true);
        songPlayerObj.recentlyPlayer.seekTo(0, 0);

        Uri recentlyPlayerUri = Uri.parse(songUrl);
        MediaSource recentlyPlayerSource = new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(context, userAgent)).createMediaSource(recentlyPlayerUri);

        // resetPosition true starts playback from the source's default position. resetState false
        // keeps the timeline and track selections rather than clearing them.
        songPlayerObj.recentlyPlayer.prepare(recentlyPlayerSource, true, false);

        // From here on, events from this player reach the caller's listener.
        songPlayerObj.recentlyPlayer.addListener(playerListener);

        return songPlayerObj;
    }


    /**
     * Pauses media that is playing or waiting to play, so a pause while buffering holds too, and
     * saves the position.
     */
    public void pauseMedia() {
        if (recentlyPlayer != null && recentlyPlayer.getPlayWhenReady()) {
            recentlyPlayer.setPlayWhenReady(false);
            playbackPosition = recentlyPlayer.getCurrentPosition();
        }

    }

    public void resumeMedia() {
        // isPlaying is false both while buffering and while paused, so playWhenReady is set in
        // either case.
        if (!isPlaying()) {

            recentlyPlayer.setPlayWhenReady(true);
        }
    }

    public boolean isPlaying() {
        // Returns true only in READY with playWhenReady set; a buffering or paused player returns
        // false.
        return (recentlyPlayer != null && recentlyPlayer.getPlaybackState() == recentlyPlayer.STATE_READY && recentlyPlayer.getPlayWhenReady());
    }

    public void releasePlayer() {
        if (recentlyPlayer != null) {
            playbackPosition = recentlyPlayer.getCurrentPosition();
            recentlyPlayer.release();
            recentlyPlayer = null;
        }

    }
}
