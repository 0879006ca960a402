/*
 * Lists recently played songs on the player screen and lets each row play a short preview through
 * the hosting PlayerActivity. Each entry's song info carries an isPlaying flag; the click handlers
 * set it, and onBindViewHolder turns it into a pause or play icon. A play tap leaves at most one
 * row marked playing. The adapter is also a Player.EventListener and passes itself to playHookUrl;
 * on STATE_ENDED it clears every flag and resumes the main media when the service's
 * pausedWhenPlaying mark is set. The activity must be a PlayerActivity, because every click and
 * player callback casts to it.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.service.SongPlayer;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.activity.PlayerActivity;
import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

public class PlayerRecentlyPlayedAdapter extends RecyclerView.Adapter<PlayerRecentlyPlayedAdapter.MyViewModel> implements Player.EventListener {

    Activity activity;
    /**
     * Kept by reference, not copied. It must not be null, because getItemCount calls size on it
     * directly.
     */
    List<PlaylistEntry> recentlyPlayedList;
    SongPlayer songPlayer;
    private RequestManager glide;


    public PlayerRecentlyPlayedAdapter(Activity activity, List<PlaylistEntry> recentlyPlayedList, RequestManager glide) {
        this.activity = activity;
        this.recentlyPlayedList = recentlyPlayedList;
        this.glide = glide;
    }

    /**
     * Swaps the reference without any notify call, so visible rows keep their old content until
     * the next redraw.
     */
    public void setArrayList(List<PlaylistEntry> recentlyPlayedList) {
        this.recentlyPlayedList = recentlyPlayedList;
    }


    @Override
    public MyViewModel onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_player_recently_played, parent, false);
        return new MyViewModel(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewModel holder, int position) {

        holder.tvSongName.setText(recentlyPlayedList.get(position).getSongInfo().getTitle());
        // The title comes from the song info, but the artist comes from the entry itself.
        holder.tvArtistName.setText(recentlyPlayedList.get(position).getArtist());
        Utils.loadImage(glide, recentlyPlayedList.get(position).getCoverSmallUrl(), holder.ivBanner, R.drawable.channel_placeholder_450);
        // The duration view shows the entry's time-played value.
        holder.tvSongDuration.setText(recentlyPlayedList.get(position).getTimePlayed());

        // The like flag picks the liked icon or the plain favourite icon; the favourite click
        // handler flips this flag.
        if (recentlyPlayedList.get(position).isIslike()) {
            holder.ivFavourite.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.liked));
        } else {
            holder.ivFavourite.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.favourite));
        }

        // Only the row whose preview was started by a play tap shows pause; every other row shows
        // play.
        if (recentlyPlayedList.get(position).getSongInfo().isPlaying()) {
            holder.ivPlay.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pause));
        } else {
            holder.ivPlay.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play));
        }

    }

    @Override
    public int getItemCount() {
        return recentlyPlayedList.size();
    }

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

        // Only the end of playback is handled. Other states, such as buffering or ready, leave the
        // rows unchanged.
        if (playbackState == Player.STATE_ENDED) {

            // Every entry's flag is cleared. The pausedWhenPlaying mark is reset right after
            // resuming, so later passes of the loop find it false unless something sets it again.
            for (PlaylistEntry recentPlay : recentlyPlayedList) {

                recentPlay.getSongInfo().setPlaying(false);
                notifyDataSetChanged();

                if (((PlayerActivity)activity).isServiceRunning() && ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                    ((PlayerActivity) activity).resumeMedia();
                    ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
                }

            }
        }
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

    @Override
    public void onViewRecycled(@NonNull MyViewModel holder) {

        super.onViewRecycled(holder);

    }

    public class MyViewModel extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivSongBanner)
        ImageView ivBanner;

        @BindView(R.id.tvSongName)
        AppCompatTextView tvSongName;

        @BindView(R.id.tvArtistName)
        AppCompatTextView tvArtistName;

        @BindView(R.id.ivPlay)
        ImageView ivPlay;

        @BindView(R.id.ivMore)
        ImageView ivMore;

        @BindView(R.id.tvSongDuration)
        AppCompatTextView tvSongDuration;

        @BindView(R.id.ivFavourite)
        ImageView ivFavourite;

        public MyViewModel(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Five tap targets share this listener. The title and artist taps are forwarded to the
            // more button.
            ivPlay.setOnClickListener(this);
            ivMore.setOnClickListener(this);
            tvSongName.setOnClickListener(this);
            tvArtistName.setOnClickListener(this);
            ivFavourite.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // This can be RecyclerView.NO_POSITION (-1) while the list is being laid out. The more
            // and favourite cases check for that before indexing.
            int position = getAdapterPosition();

            switch (view.getId()) {

                case R.id.tvSongName: {
                    // performClick runs this same onClick again with the more button's id, so
                    // title and artist taps open the details overlay.
                    ivMore.performClick();
                    break;
                }

                case R.id.tvArtistName: {
                    ivMore.performClick();
                    break;
                }

                case R.id.ivPlay: {

                    int counter = 0;

                    // A running preview is paused before the loop decides which row plays next.
                    if (((PlayerActivity)activity).isHookUrlPlaying()) {
                        ((PlayerActivity)activity).pauseHookUrl();
                    }

                    // counter follows the for-each loop to give each entry's index. The tapped row
                    // becomes playing only if it was not already, so a second tap stops it.
                    // Example: with three rows and row 1 playing, a tap on row 1 fails the
                    // not-playing test, row 1 is set false, and all three end stopped.
                    for (PlaylistEntry recentPlay : recentlyPlayedList) {

                        if (position == counter && !recentPlay.getSongInfo().isPlaying()) {

                            // Without an audio URL the flag stays false and nothing plays.
                            // Otherwise the URL goes to playHookUrl together with this adapter and
                            // the row position.
                            if (recentlyPlayedList.get(position).getAudioUrl() != null) {
                                recentPlay.getSongInfo().setPlaying(true);

                                ((PlayerActivity)activity).playHookUrl(recentlyPlayedList.get(position).getAudioUrl(), PlayerRecentlyPlayedAdapter.this, position);

                            }


                        } else {
                            recentPlay.getSongInfo().setPlaying(false);
                        }
                        counter++;
                    }

                    // A single full redraw runs after all flags have been updated.
                    notifyDataSetChanged();

                    break;
                }

                case R.id.ivMore: {

                    // Keeps a stale or out-of-range position from indexing the list when the
                    // details overlay opens.
                    if (position != RecyclerView.NO_POSITION && position < recentlyPlayedList.size()) {
                        ((PlayerActivity) activity).showSongDetailsOverlay(recentlyPlayedList.get(position));
                    }


                    // Opening details stops any preview: all flags are cleared, the preview is
                    // paused, and the main media resumes when the service's mark is set. Those
                    // last two steps run on each pass, but after the first pass they normally find
                    // nothing left to do.
                    for (PlaylistEntry recentPlay : recentlyPlayedList) {

                        recentPlay.getSongInfo().setPlaying(false);
                        notifyDataSetChanged();

                        if (((PlayerActivity)activity).isHookUrlPlaying()) {
                            ((PlayerActivity)activity).pauseHookUrl();
                        }

                        if (((PlayerActivity)activity).isServiceRunning() && ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                            ((PlayerActivity) activity).resumeMedia();
                            ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
                        }
                    }
                    break;
                }

                case R.id.ivFavourite: {

                    // The like flag flips locally before the request runs, so the icon changes at
                    // once; only this row is redrawn. The bounds check is the one of the more case.
                    if (position == RecyclerView.NO_POSITION || position >= recentlyPlayedList.size()) {
                        break;
                    }
                    // Toggle: an unliked entry is marked liked and AddLike gets the whole entry; a
                    // liked entry is unmarked and RemoveLike gets only its id.
                    if (!recentlyPlayedList.get(position).isIslike()) {
                        recentlyPlayedList.get(position).setIslike(true);
                        new PlayerActivity.AddLike((PlayerActivity) activity, recentlyPlayedList.get(position)).execute();
                    } else {
                        recentlyPlayedList.get(position).setIslike(false);
                        new PlayerActivity.RemoveLike((PlayerActivity) activity, recentlyPlayedList.get(position).getId()).execute();
                    }
                    notifyItemChanged(position);
                    break;

                }
            }
        }

    }
}
