/*
 * Reacts to ExoPlayer events: each callback logs through Timber, and the state, error and
 * discontinuity callbacks also drive the static service object. State changes are posted as sticky
 * PlayerStateEvents. They then update the notification, fade audio in once the player is ready, or
 * rebuild the player when it starts buffering in the paused low-volume state. Errors and position
 * discontinuities both hand recovery to the service's rescueStream.
 */
package com.solvotra.energysingleapp.service;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ExoPlayerListener implements Player.EventListener {



    Context context;




    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Timber.d("ON TIMELINE CHANGED::");
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Timber.d("TRACK CHANGED::"+trackGroups.toString()+"=="+trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Timber.d("ON LOADING CHANGED::");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Timber.d("ON PLAYER STATE CHANGED::"+playbackState);

        // The event is posted sticky before any branch runs, so a subscriber that registers later
        // still gets the latest state. This includes ENDED, which no branch below handles.
        EventBus.getDefault().postSticky(new PlayerStateEvent(playbackState));

        // Clearing isInitFromBuffering here ends a rebuild started in the buffering branch. The
        // notification and fade-in need metadata and are skipped without it.
        if(playbackState == Player.STATE_READY){
            if(ExoPlayerService.getServiceObject()!=null)
                ExoPlayerService.getServiceObject().isInitFromBuffering = false;

            if(ExoPlayerService.getServiceObject()!=null && ExoPlayerService.getServiceObject().metaData!=null) {
                ExoPlayerService.getServiceObject().createNotification(false);
                ExoPlayerService.getServiceObject().fadeAudioIn();
            }
        }else if(playbackState == Player.STATE_BUFFERING){
            // In the paused low-volume state, a buffering player is released and rebuilt. The flag
            // is set after the release and before initExoPlayer(false), and the next READY clears
            // it.
            if(ExoPlayerService.getServiceObject() != null && ExoPlayerService.getServiceObject().isPauseLowVolumeState()){
                ExoPlayerService.getServiceObject().releasePlayer();
                ExoPlayerService.getServiceObject().isInitFromBuffering = true;
                ExoPlayerService.getServiceObject().initExoPlayer(false);
            }
            // Only the buffering branch passes true to createNotification; the ready and idle
            // branches pass false.
            if(ExoPlayerService.getServiceObject()!=null && ExoPlayerService.getServiceObject().metaData!=null)
                ExoPlayerService.getServiceObject().createNotification(true);
        }
        else if(playbackState == Player.STATE_IDLE){
            if(ExoPlayerService.getServiceObject()!=null && ExoPlayerService.getServiceObject().metaData!=null) {
                ExoPlayerService.getServiceObject().createNotification(false);
            }
        }
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Timber.d("ON REPEAT MODE CHANGED::");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Timber.d("ON SHUFFLE ENABLED::");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Timber.d("ON PLAYER ERROR::");
        // Any playback error goes to rescueStream without its type being checked.
        if(ExoPlayerService.getServiceObject()!=null) {
            ExoPlayerService.getServiceObject().rescueStream();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Timber.d("ON POSITION DISCONTINUATION::"+reason);

        if(ExoPlayerService.getServiceObject()!=null) {
            ExoPlayerService.getServiceObject().rescueStream();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Timber.d("ON PLAYBACK PARAM CHANGED::");
    }

    @Override
    public void onSeekProcessed() {
        Timber.d("ON SEEKBAR PROCESSED::");

    }
}
