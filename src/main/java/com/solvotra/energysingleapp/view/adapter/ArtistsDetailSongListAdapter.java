/*
 * Shows an artist's songs as rows and plays the hook URL of one song at a time. Each SongInfo
 * holds its own playing flag. Clicks in MyViewModel set or clear these flags and ask the host
 * ArtistDetailActivity to play or pause the hook URL, and onBindViewHolder turns each flag into a
 * play or pause icon. The adapter passes itself to playHookUrl as the player listener, so when
 * playback ends onPlayerStateChanged clears the flags and resumes the running ExoPlayerService.
 * The activity passed in must be an ArtistDetailActivity, because both paths cast it.
 */
package com.solvotra.energysingleapp.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.activity.ArtistDetailActivity;
import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

public class ArtistsDetailSongListAdapter extends RecyclerView.Adapter<ArtistsDetailSongListAdapter.MyViewModel> implements Player.EventListener {

    Activity activity;
    RequestManager glide;
    /**
     * The list reference is kept as given. The playing flags written into its items are what the
     * rows display, and its order fixes each row's position.
     */
    List<SongInfo> artistSongEntities;

    public ArtistsDetailSongListAdapter(Activity activity, List<SongInfo> artistSongEntities, RequestManager glide) {
        this.activity = activity;
        this.artistSongEntities = artistSongEntities;
        this.glide = glide;
    }

    @Override
    public MyViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_player_recently_played, parent, false);
        return new MyViewModel(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewModel holder, int position) {

        holder.tvSongName.setText(artistSongEntities.get(position).getTitle());
        // INVISIBLE rather than GONE hides the artist name while keeping the row's layout
        // unchanged.
        holder.tvArtistName.setVisibility(View.INVISIBLE);

        //Song duration
        int timeInSeconds = artistSongEntities.get(position).getDuration();
        // The duration is split into seconds and minutes, and the seconds are padded with a zero.
        // For example, 185 seconds gives 5, padded to "05", and 3 minutes, shown as "3:05".
        String second = String.valueOf(timeInSeconds % 60);
        if (second.length() == 1) {
            second = "0" + second;
        }
        // Minutes are taken modulo 60. For example, 3725 seconds gives 62 % 60 = 2 minutes, shown
        // as "2:05".
        String minutes = String.valueOf((timeInSeconds / 60) % 60);

        holder.tvSongDuration.setText(minutes + ":" + second);

        Utils.loadImage(glide, artistSongEntities.get(position).getCoverSmallUrl(), holder.ivBanner, R.drawable.placeholder_music_450);

        // The icon mirrors the item's playing flag, so the icons on screen change only after a
        // notifyDataSetChanged follows a flag change.
        if (artistSongEntities.get(position).isPlaying()) {
            holder.ivPlay.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pause));
        } else {
            holder.ivPlay.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.play));
        }
        // The more and favourite icons are hidden in every row of this list.
        holder.ivMore.setVisibility(View.GONE);
        holder.ivFavourite.setVisibility(View.GONE);
    }

    @Override
    public void onViewRecycled(MyViewModel holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return artistSongEntities.size();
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
        // Only the ended state is handled. When the hook URL finishes, every song is marked not
        // playing and the rows are redrawn, which brings back the play icons.
        if (playbackState == Player.STATE_ENDED) {
            for (SongInfo song : artistSongEntities) {
                song.setPlaying(false);
                notifyDataSetChanged();
                // When the service is running and its pausedWhenPlaying flag is set, its media is
                // resumed and the flag is cleared. Later passes of the loop then find the flag
                // false, so the resume happens once. isServiceRunning is checked first, so
                // getServiceObject is read only while the service runs.
                if (((ArtistDetailActivity) activity).isServiceRunning() && ExoPlayerService.getServiceObject().pausedWhenPlaying) {

                    ((ArtistDetailActivity) activity).resumeMedia();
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

    /**
     * Row holder whose constructor binds its views and registers for clicks on ivMore and ivPlay.
     * Its clicks act on the enclosing adapter's shared song list and host activity.
     */
    public class MyViewModel extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ivSongBanner)
        ImageView ivBanner;

        @BindView(R.id.ivFavourite)
        ImageView ivFavourite;

        @BindView(R.id.ivMore)
        ImageView ivMore;

        @BindView(R.id.ivPlay)
        ImageView ivPlay;

        @BindView(R.id.tvArtistName)
        TextView tvArtistName;

        @BindView(R.id.tvSongDuration)
        TextView tvSongDuration;

        @BindView(R.id.tvSongName)
        TextView tvSongName;

        public MyViewModel(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivMore.setOnClickListener(this);
            ivPlay.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so it reflects the row's current place
            // in the list rather than the place it was bound at.
            int position = getAdapterPosition();
            switch (v.getId()) {

                // More opens the details overlay for the clicked song and then stops any hook URL.
                // Every flag is cleared, a playing hook URL is paused, and the service is resumed
                // if it had been paused while playing.
                case R.id.ivMore:
                    ((ArtistDetailActivity) activity).showSongDetailsOverlay(artistSongEntities.get(position));

                    for (SongInfo song : artistSongEntities) {
                        song.setPlaying(false);
                        notifyDataSetChanged();
                        if (((ArtistDetailActivity) activity).isHookUrlPlaying()) {
                            ((ArtistDetailActivity) activity).pauseHookUrl();
                        }
                        //resume service when playing
                        if (((ArtistDetailActivity) activity).isServiceRunning() && ExoPlayerService.getServiceObject().pausedWhenPlaying) {

                            ((ArtistDetailActivity) activity).resumeMedia();
                            ExoPlayerService.getServiceObject().pausedWhenPlaying = false;

                        }
                    }

                    break;

                case R.id.ivPlay: {

                    // Any hook URL that is already playing is paused first, so at most one is
                    // started by the loop below.
                    if (((ArtistDetailActivity) activity).isHookUrlPlaying()) {
                        (((ArtistDetailActivity) activity)).pauseHookUrl();
                    }

                    // index runs alongside the loop to find the clicked row. The clicked song
                    // starts only if it was not playing and has a hook URL. Every other song, and
                    // the clicked one if it was already playing, is set to not playing, so tapping
                    // a playing row stops it. For example, tapping row 2 while row 0 plays clears
                    // row 0 and starts row 2.
                    int index = 0;
                    for (SongInfo song : artistSongEntities) {
                        if ((position == index) && !song.isPlaying()) {

                            if ((artistSongEntities.get(position).getHook_url()) != null) {
                                song.setPlaying(true);
                                (((ArtistDetailActivity) activity)).playHookUrl(artistSongEntities.get(position).getHook_url(), ArtistsDetailSongListAdapter.this);
                            }
                        } else {
                            song.setPlaying(false);
                        }
                        index++;
                    }
                    // A single redraw after the loop refreshes the icon in every row.
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
