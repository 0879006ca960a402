/*
 * Plays a short bundled jingle chosen by the channel stored in shared preferences, through an
 * ExoPlayer owned by this object. newInstance builds the player, maps the channel to a raw
 * resource, opens that resource and prepares the player with playWhenReady set, so playback starts
 * without another call. The instance methods then pause, resume, query and release that one
 * player. After releasePlayer the field is null, and the null checks make pauseMedia a no-op and
 * isPlaying return false.
 */
package com.solvotra.energysingleapp.service;

import android.content.Context;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class DropPlayer implements Player.EventListener {

    /**
     * The player owned by this object; it is set only by newInstance and cleared by releasePlayer.
     */
    ExoPlayer dropPlayer;

    /**
     * Last position in milliseconds, recorded when pausing or releasing.
     */
    long playbackPosition = 0;

    Player.EventListener playerListener;

    /**
     * Returns null, with the player built for it released, when the stored channel matches none of
     * the five keys. If opening the resource fails, the returned object holds a player that was
     * never prepared.
     */
    public static DropPlayer newInstance(Context context) {

        DropPlayer dropPlayerObj = new DropPlayer();

        // The player is built before the channel is checked, which is why the no-match branch
        // below has to release it.
        SimpleExoPlayer dropPlayer =
                ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());



        DataSpec dataSpec = null;
        final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);

        String channelValue=SharedPrefs.getChannel(context);

        // Pick the drop jingle of the selected channel
        switch (channelValue) {
            // Channel keys are compared exactly, so a stored value with different case or spelling
            // matches no case and leaves dataSpec null.
            case "vintage":
                dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.drop_vintage));
                break;

            case "schlager":
                dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.drop_luna));
                break;

            case "classix":
                dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.drop_classix));
                break;

            case "delmar":
                dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.drop_delmar));
                break;

            case "rockit":
                dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.drop_rockit));
                break;

        }
        if (dataSpec == null) {
            dropPlayer.release();
            return null;
        }
        dropPlayerObj.dropPlayer = dropPlayer;
        try {
            // Opening here sets the URI that getUri() returns when the media source is built
            // below, so this call must come before that one.
            rawResourceDataSource.open(dataSpec);
        }catch (RawResourceDataSource.RawResourceDataSourceException e){
            e.printStackTrace();
            return dropPlayerObj;
        }


        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory rawDataSourceFactory =
                new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        // Each request gets this same, already opened data source rather than a
                        // fresh one.
                        return rawResourceDataSource;
                    }
                };
        // This is the MediaSource representing the media to be played.
        MediaSource rawAudioSource =
                new ExtractorMediaSource.Factory(rawDataSourceFactory)
                        .createMediaSource(rawResourceDataSource.getUri());

        // Because playWhenReady is set to true after prepare, the jingle starts as soon as enough
        // of it is loaded.
        dropPlayer.prepare(rawAudioSource);
        dropPlayer.setPlayWhenReady(true);


        return dropPlayerObj;
    }


    /**
     * Pauses media that is playing or waiting to play, so a pause while buffering holds too, and
     * saves the position.
     */
    public void pauseMedia() {
        if (dropPlayer != null && dropPlayer.getPlayWhenReady()) {
            dropPlayer.setPlayWhenReady(false);
            playbackPosition = dropPlayer.getCurrentPosition();

        }
    }

    public void resumeMedia() {
        // isPlaying is false both while buffering and while paused, so this sets playWhenReady in
        // either case. When the player is already ready and playing, nothing changes.
        if (!isPlaying())
            dropPlayer.setPlayWhenReady(true);
    }

    public boolean isPlaying() {
        // The ready state alone is not enough, because a paused player is still ready. For
        // example, a player paused after loading is READY with playWhenReady false, so this
        // returns false.
        return (dropPlayer != null && dropPlayer.getPlaybackState() == dropPlayer.STATE_READY && dropPlayer.getPlayWhenReady());
    }

    public void releasePlayer() {
        if (dropPlayer != null) {

            // The position is read while the player still exists, before it is released and the
            // field is cleared.
            playbackPosition = dropPlayer.getCurrentPosition();
            dropPlayer.release();
            dropPlayer = null;
        }

    }

    /**
     * Every event callback below has an empty body, so no player event changes this object's
     * state.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
