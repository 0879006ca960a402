/*
 * Drives the full-screen player screen, showing the current song from stream metadata, a recently
 * played list with like flags, a play/pause button and a countdown to the song's end. Metadata and
 * player state come in as EventBus events, and sticky copies are read again in onResume so that a
 * returning screen catches up. Like state and list data go through PlayerScreenViewModel, mostly
 * from AsyncTask subclasses that hold the activity weakly and drop their result once it is gone or
 * finishing. Starting playback when resumeMedia() fails runs a chain of tasks: a database check,
 * then a database or API lookup of the stream URL, then a one-shot observer that calls playAudio.
 * A short preview (SongPlayer) can take over from the main stream and hand it back when stopped.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.CurrentSongLiked;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.service.LowVolumePauseEvent;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.service.SongPlayer;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.NetworkUtils;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.view.adapter.PlayerRecentlyPlayedAdapter;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.view.fragments.ChannelDetailsBottomSheet;
import com.solvotra.energysingleapp.view.fragments.ImageBottomSheet;
import com.solvotra.energysingleapp.view.fragments.SongDetailsBottomSheet;
import com.solvotra.energysingleapp.viewModel.PlayerScreenViewModel;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.Player;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import xyz.klinker.android.drag_dismiss.DragDismissIntentBuilder;

public class PlayerActivity extends BaseActivity {
    /**
     * Latest metadata string received. metaDataForTimer below may lag behind it while a delayed
     * view update is pending.
     */
    String metaData;
    @Inject
    WemfTagger wemfTagger;
    @BindView(R.id.ivSongBanner)
    ImageView ivSongBanner;
    @BindView(R.id.ivPlayPlayerScreen)
    ImageView ivPlay;
    @BindView(R.id.progressBarPlay)
    ProgressBar progressBarPlay;
    @BindView(R.id.ivFavouriteMetaData)
    ImageView ivFavouriteMetaData;
    /**
     * Like state of the song in metaData, set by CheckIsMetaDataLiked, by the like click and by
     * AddLikeMetaData. The click handler reads it to choose between adding and removing a like.
     */
    public boolean isLikedMetaData = false;
    @BindView(R.id.ivMoreFooter)
    ImageView ivMoreFooter;
    @BindView(R.id.ivMoreToolbar)
    ImageView ivMoreToolbar;
    @BindView(R.id.tvTotalTIme)
    TextView tvTotalTIme;
    @BindView(R.id.tvTimeRemaining)
    TextView tvTimeRemaining;
    @BindView(R.id.tvToolbarTile)
    TextView tvToolbarTile;
    @BindView(R.id.tvArtistName)
    TextView tvArtistName;
    @BindView(R.id.tvSongName)
    TextView tvSongName;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.rvRecentlyPlayedList)
    RecyclerView rvRecentlyPlayedList;
    /**
     * Rows shown in the list. After the first batch it is handed to the adapter with setArrayList,
     * so later addAll calls followed by notifyDataSetChanged redraw the same list.
     */
    public List<PlaylistEntry> recentlyPlayedList;
    private PlayerRecentlyPlayedAdapter playerRecentlyPlayedAdapter;
    /**
     * Gate for paging. It is cleared when a fetch for more rows starts and set again only when the
     * appended batch arrives, so one scroll burst starts at most one fetch.
     */
    public boolean loading = true;
    @BindView(R.id.sbProgressFooter)
    SeekBar sbProgressFooter;
    EnergyApplication application;
    String streamUrl;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmer_view_container;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private PlayerScreenViewModel playerScreenViewModel;
    public List<PlaylistEntry> likedSongsList;
    Handler handlerMetaData;
    /**
     * Seconds elapsed in the current song, from the metadata. In the delayed branch of onEvent it
     * is reused to hold the delay in milliseconds.
     */
    long difference = 0;
    /**
     * Metadata that the views and the once-a-second timer work from. It is updated only when the
     * views are updated, either at once or from runnableChangeMetaData.
     */
    String metaDataForTimer;
    @BindView(R.id.tvBufferPlayerFooter)
    TextView tvBufferText;
    SongPlayer songPlayer;
    /**
     * Snapshot of the last full batch from the recently played observer. addPlayoutToFront
     * compares each new batch with it to find the rows that are new.
     */
    private List<PlaylistEntry> initialList;
    /**
     * Song fetched by requestCurrentPlayout when the metadata lacks a song name or id. The
     * details, artist and like actions use it as a fallback.
     */
    private PlaylistEntry currentPlayingPlaylist;
    /**
     * Row index of the preview last started by playHookUrl, or -1 before any preview.
     */
    int positionPlaying = -1;
    ActivityComponent activityComponent;
    /**
     * Builds the screen in an order that matters: injection comes first so that wemfTagger is set
     * before onStart, ButterKnife binds views before the shimmer starts, and the view model exists
     * before updateViews registers its observers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        activityComponent = getActivityComponent();
        activityComponent.inject(this);
        application = (EnergyApplication) getApplication();
        ButterKnife.bind(this);
        shimmer_view_container.startShimmer();
        playerScreenViewModel =
                ViewModelProviders.of(this).get(PlayerScreenViewModel.class);
        updateViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records a "player" page view under the app name string on every start, including returns
        // from other screens.
        wemfTagger.tag(getString(R.string.app_name_wemf), "player");

    }

    /**
     * Creates the lists, the metadata handler and the adapter, then registers the observers, the
     * scroll paging and the click listeners. Every row batch goes through
     * UpdateRecentlyPlayedWithLike, whose two flags choose how the batch is merged.
     */
    private void updateViews() {
        recentlyPlayedList = new ArrayList<>();
        initialList = new ArrayList<>();
        handlerMetaData = new Handler();
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(this);
        rvRecentlyPlayedList.setLayoutManager(linearLayoutManager);
        rvRecentlyPlayedList.setHasFixedSize(true);
        rvRecentlyPlayedList.setItemViewCacheSize(20);
        rvRecentlyPlayedList.setDrawingCacheEnabled(true);
        // The adapter starts with its own empty list. The first batch swaps in recentlyPlayedList.
        playerRecentlyPlayedAdapter = new PlayerRecentlyPlayedAdapter(this, new ArrayList<PlaylistEntry>(), Glide.with(getApplicationContext()));
        rvRecentlyPlayedList.setAdapter(playerRecentlyPlayedAdapter);

        tvToolbarTile.setText(SharedPrefs.getChannelName(this));

        playerScreenViewModel.getRecentlyPlayedList().observe(this, new Observer<List<PlaylistEntry>>() {
            @Override
            public void onChanged(List<PlaylistEntry> playlistEntries) {

                if (playlistEntries != null) {
                    // likedSongsList may still be null here. The task then skips flagging and only
                    // merges the rows, and the liked-list observer below flags them once it fires.
                    new UpdateRecentlyPlayedWithLike(PlayerActivity.this, playlistEntries, likedSongsList, false, false).execute();
                }

            }
        });

        playerScreenViewModel.getLikedSongs().observe(this, new Observer<List<PlaylistEntry>>() {
            @Override
            public void onChanged(List<PlaylistEntry> entries) {

                // The rows shown are flagged again against the new liked list and redrawn. It then
                // checks the current song's like state again.
                likedSongsList = new ArrayList<>();
                likedSongsList = entries;
                new UpdateRecentlyPlayedWithLike(PlayerActivity.this, recentlyPlayedList, likedSongsList, false, true).execute();
                if (metaData != null) {
                    new CheckIsMetaDataLiked(PlayerActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
                }
            }
        });
        listenScroll();

        setListeners();
    }

    /**
     * Paging by scroll: when the last row becomes fully visible, shows the bottom progress bar and
     * loads the next rows.
     */
    private void listenScroll() {
        rvRecentlyPlayedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                if (loading && layoutManager != null) {
                    // With an empty list both sides are -1, since the layout manager reports no
                    // position as -1, so a scroll callback can also start a fetch.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                            recentlyPlayedList.size() - 1) {
                        progressBar.setVisibility(View.VISIBLE);
                        loading = false;
                        loadPlayoutWithOffset();
                    }
                }
            }
        });
    }

    /**
     * Asks the view model for the rows after those already shown, on a background thread, then
     * observes the result once on the main thread. The result is appended with addEnd set, which
     * hides the progress bar and sets loading again.
     */
    public void loadPlayoutWithOffset() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The offset is one past the row count. With 20 rows shown, the request uses
                // offset 21.
                int offset = recentlyPlayedList.size() + 1;
                playerScreenViewModel.loadPlayoutsWithOffset(application, offset);
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // The observer removes itself after its first change, so each call appends exactly
                // one batch, and observers do not pile up over several pages.
                playerScreenViewModel.getPlayoutFromOffset().observe(PlayerActivity.this, new Observer<List<PlaylistEntry>>() {
                    @Override
                    public void onChanged(List<PlaylistEntry> playlistEntries) {
                        new UpdateRecentlyPlayedWithLike(PlayerActivity.this, playlistEntries, likedSongsList, true, false).execute();
                        playerScreenViewModel.getPlayoutFromOffset().removeObserver(this);
                    }
                });
            }
        }.execute();

    }

    /**
     * One-shot observer: plays the first URL delivered and then detaches, so later changes to the
     * stream URL do not restart playback.
     */
    private void observeStreamUrl() {
        playerScreenViewModel.getStreamUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                streamUrl = url;
                playAudio(streamUrl);
                playerScreenViewModel.getStreamUrl().removeObserver(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        // getStickyEvent returns the last metadata posted as sticky, so a screen that was stopped
        // shows the current song at once rather than waiting for the next event.
        MetaDataEvent sticky = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);
        if (sticky != null) {
            metaData = sticky.getMetaData();
            metaDataForTimer = sticky.getMetaData();
            new CheckIsMetaDataLiked(PlayerActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            // The play icon follows isPlaying(), and the countdown runs only while playing.
            // onPause stops it again.
            if (ivPlay != null) {
                progressBarPlay.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                if (isPlaying()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_player_screen));
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_player));
                }
                updateViewsWithMetaData(sticky.getMetaData());
                if (isPlaying()) {
                    updateRemainingTime();
                }
            }
        }
        // The sticky player state restores the buffering or ready look in the same way.
        PlayerStateEvent stateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        if (stateEvent != null) {

            updatePlayerWithState(stateEvent);
        }
    }

    /**
     * Both song name and footer "more" open the song details, and both toolbar title and toolbar
     * "more" open the channel details.
     */
    private void setListeners() {
        ivPlay.setOnClickListener(new OnPlayListener());
        ivMoreFooter.setOnClickListener(new showSongDetailsOverlay());
        ivMoreToolbar.setOnClickListener(new showChannelDetails());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvToolbarTile.setOnClickListener(new showChannelDetails());

        ivSongBanner.setOnClickListener(new showImageScreen());
        ivFavouriteMetaData.setOnClickListener(new likeUnlikeSong());
        tvSongName.setOnClickListener(new showSongDetailsOverlay());
        tvArtistName.setOnClickListener(new showArtistDetails());


    }

    /**
     * A pause state of true shows the play icon, and false shows the pause icon.
     */
    @Subscribe
    public void onEvent(LowVolumePauseEvent lowVolumePauseEvent) {
        if (!lowVolumePauseEvent.getPauseState()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_player_screen));
        } else {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_player));
        }
    }


    /**
     * Starts the countdown loop by posting mUpdateSeekbar with no delay, after which it reposts
     * itself every second.
     */
    public void updateRemainingTime() {
        if (mUpdateTimeHandler != null) {
            mUpdateTimeHandler.postDelayed(mUpdateSeekbar, 0);
        }
    }

    /**
     * removeCallbacks drops every pending post of mUpdateSeekbar, which ends the loop.
     */
    public void stopUpdateRemainingTime() {
        if (mUpdateTimeHandler != null) {
            mUpdateTimeHandler.removeCallbacks(mUpdateSeekbar);
        }
    }

    /**
     * Applies a postponed metadata update. It reads the metaData field when it runs, so a newer
     * event that arrived during the delay is the one shown.
     */
    Runnable runnableChangeMetaData = new Runnable() {
        @Override
        public void run() {
            metaDataForTimer = metaData;
            new CheckIsMetaDataLiked(PlayerActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            updateViewsWithMetaData(metaData);
            // Drops any other pending posts of this runnable, so that when several delayed updates
            // were queued only the first to fire takes effect.
            handlerMetaData.removeCallbacks(this);
        }
    };

    /**
     * Shows new metadata at once when nothing is playing or the song has already started (elapsed
     * > 0). Otherwise, with elapsed time zero or negative while playing, the update is postponed.
     */
    @Subscribe
    public void onEvent(MetaDataEvent event) {
        metaData = event.getMetaData();
        difference = Utils.getSecondsElapsed(metaData);
        if (!isPlaying()) {
            metaDataForTimer = metaData;
            new CheckIsMetaDataLiked(PlayerActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            updateViewsWithMetaData(event.getMetaData());
        } else if (difference > 0) {
            metaDataForTimer = metaData;
            new CheckIsMetaDataLiked(PlayerActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            updateViewsWithMetaData(event.getMetaData());
        } else {
            // Postpone the view update by a delay derived from the elapsed time
            difference = difference - difference / 2;
            // Worked example: elapsed time -7 s gives -7 - (-3) = -4, then 4 * 1000 = 4000 ms of
            // delay. A value of 0 gives no delay, so the update runs on the next loop pass. The
            // delay is always about half the overrun, rounded up.
            difference = Math.abs(difference) * 1000;
            handlerMetaData.postDelayed(runnableChangeMetaData, difference);
        }
    }

    @Subscribe
    public void onEvent(PlayerStateEvent stateEvent) {
        updatePlayerWithState(stateEvent);
    }

    /**
     * Only the ready and buffering states change the views. Idle, ended and any other state leave
     * them as they are.
     */
    public void updatePlayerWithState(PlayerStateEvent stateEvent) {
        switch (stateEvent.getPlayerState()) {
            case Player.STATE_READY:
                ivPlay.setVisibility(View.VISIBLE);
                progressBarPlay.setVisibility(View.GONE);
                tvBufferText.setVisibility(View.GONE);
                // While in low-volume pause the button shows play even if isPlaying() is true.
                if (isPlaying() && !isPauseLowVolumeState()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pause_player_screen));
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_player));
                }
                break;
            case Player.STATE_BUFFERING:
                progressBarPlay.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.INVISIBLE);
                // The stored buffer time must parse as a long. The buffering text appears only
                // when it is non-zero and the network is connected.
                if (Long.parseLong(SharedPrefs.getBuffertimeprogress(getApplicationContext())) != 0) {
                    if (NetworkUtils.isNetworkConnected(PlayerActivity.this)) {
                        tvBufferText.setVisibility(View.VISIBLE);
                    } else {
                        tvBufferText.setVisibility(View.GONE);
                    }
                } else {
                    tvBufferText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fills the song, artist, banner, total time, countdown and progress bar from one metadata
     * string. When the name or the song id is empty, it fetches the current song from the view
     * model to supply the names and the fallback entry.
     */
    public void updateViewsWithMetaData(String metadata) {
        if (!Utils.getSongNameFromMetaData(metadata).equalsIgnoreCase("")) {
            tvSongName.setText(Utils.getSongNameFromMetaData(metadata));
            tvArtistName.setText(Utils.getArtistNameFromMetaData(metadata));
        } else {
            playerScreenViewModel.requestCurrentPlayingSong(application);
            requestCurrentPlayout();
        }

        if (Utils.getSongIdFromMetaData(metadata).equalsIgnoreCase("")) {
            playerScreenViewModel.requestCurrentPlayingSong(application);
            requestCurrentPlayout();
        }
        // The placeholder image is used while the 500x500 image loads, or when there is none.
        Utils.loadImage(Glide.with(getApplicationContext()), Utils.getSongImage500x500lFromMetaData(metadata), ivSongBanner, R.drawable.placeholder_music_450);

        // Total time as m:ss. For example, 245 s gives 4 minutes and 5 seconds, padded to "4:05".
        // Minutes wrap at 60, so 3725 s shows "2:05".
        int secondsTotal = Utils.getDuration(metadata);
        String seconds = String.valueOf(secondsTotal % 60);
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        tvTotalTIme.setText(secondsTotal / 60 % 60 + ":" + seconds);

        long secondsElapsed = Utils.getSecondsElapsed(metadata);
        // The label shows the time left (total minus elapsed) with a leading minus. Example:
        // total 245 s and 65 s elapsed give 180 s, shown as "-3:00". An elapsed time outside
        // (0, total] shows "- 0:00".
        if (secondsElapsed > 0 && secondsElapsed <= secondsTotal) {
            secondsTotal = secondsTotal - (int) secondsElapsed;
            String minutes = String.valueOf(secondsTotal / 60 % 60);
            String secondsRem = String.valueOf(secondsTotal % 60);
            if (secondsRem.length() == 1) {
                secondsRem = "0" + secondsRem;
            }
            tvTimeRemaining.setText("-" + minutes + ":" + secondsRem);
        } else {
            tvTimeRemaining.setText("- 0:00");
        }
        // Asks the view model to update the playouts on each metadata change.
        playerScreenViewModel.updatePlayouts(application);
        sbProgressFooter.setMax(100);
        // The bar runs from 0 to 100, and the fractional part of the progress is cut off, so 42.9
        // shows as 42.
        double progress = Utils.getProgress(metadata);
        sbProgressFooter.setProgress((int) progress);
    }

    /**
     * Observes the current song once, stores it as the fallback entry and shows its title and
     * artist, then detaches.
     */
    private void requestCurrentPlayout() {
        playerScreenViewModel.getCurrentPlayingSong().observe(this, new Observer<PlaylistEntry>() {
            @Override
            public void onChanged(PlaylistEntry entry) {
                currentPlayingPlaylist = entry;
                tvSongName.setText(entry.getSongInfo().getTitle());
                tvArtistName.setText(entry.getSongInfo().getArtist());
                playerScreenViewModel.getCurrentPlayingSong().removeObserver(this);
            }
        });

    }

    /**
     * Prepends only the entries that were not in the previous full batch, then keeps this batch as
     * the new snapshot. Example: with a snapshot of [A, B, C] and a new batch of [D, A, B], only D
     * is added to the top. removeAll matches rows by equals.
     */
    private void addPlayoutToFront(List<PlaylistEntry> entries) {
        List<PlaylistEntry> initialListNew = new ArrayList<>();
        initialListNew.addAll(entries);
        initialListNew.removeAll(initialList);
        recentlyPlayedList.addAll(0, initialListNew);
        playerRecentlyPlayedAdapter.notifyDataSetChanged();
        initialList = new ArrayList<>();
        initialList.addAll(entries);
    }

    /**
     * The home button finishes with the shared-element return transition rather than a plain
     * finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Play/pause button. When nothing plays, it stops any preview and unmarks its row, then
     * resumes the stream. If resumeMedia() returns false, it looks up the stream URL through
     * CheckIfStreamUrlExistInDB.
     */
    private class OnPlayListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isPlaying()) {
                if (isHookUrlPlaying()) {
                    pauseHookUrl();
                    if (positionPlaying < recentlyPlayedList.size()) {
                        recentlyPlayedList.get(positionPlaying).getSongInfo().setPlaying(false);
                        playerRecentlyPlayedAdapter.notifyDataSetChanged();
                    }

                }
                if (!resumeMedia()) {
                    new CheckIfStreamUrlExistInDB(PlayerActivity.this).execute();
                }
                updateRemainingTime();
            } else {
                // Clearing this flag stops a later pauseHookUrl from resuming a stream the user
                // paused.
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
                pauseMedia();
                // pauseMedia toggles the mute, so the timer stops only when the stream is now muted.
                if (isPauseLowVolumeState()) {
                    stopUpdateRemainingTime();
                } else {
                    updateRemainingTime();
                }
            }
        }
    }

    /**
     * Starts a preview of one row. If the main stream is playing or buffering, it is paused and
     * flagged so that pauseHookUrl can resume it. The row position is kept for unmarking later.
     */
    public void playHookUrl(String hookUrl, Player.EventListener eventListener, int position) {
        Timber.d("CHECk STATE" + isPlaying() + "==" + isBuffering());
        if (isPlaying() || isBuffering()) {
            ExoPlayerService.getServiceObject().pausedWhenPlaying = true;
            pauseMedia();
            stopUpdateRemainingTime();
        }
        // Each call builds a new SongPlayer and replaces the reference held by the activity.
        songPlayer = SongPlayer.newInstance(hookUrl, PlayerActivity.this, eventListener);
        positionPlaying = position;
    }

    /**
     * Pauses the preview, and resumes the main stream only when playHookUrl paused it. The flag is
     * then cleared so that the resume happens once.
     */
    public void pauseHookUrl() {
        Timber.d("CHECk STATE" + isPlaying() + "==" + isBuffering());

        if (songPlayer != null) {
            songPlayer.pauseMedia();
            if (ExoPlayerService.getServiceObject() != null && ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                resumeMedia();
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
            }
        }
    }

    public boolean isHookUrlPlaying() {
        if (songPlayer != null) {
            return songPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Created during construction, so it posts to the main thread that builds the activity.
     */
    private Handler mUpdateTimeHandler = new Handler();
    /**
     * Once a second, recomputes the countdown and progress from metaDataForTimer. Values outside
     * (0, total] leave both unchanged. The loop stops by itself if metaDataForTimer is null, since
     * no new post is made.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            if (metaDataForTimer != null) {
                long secondsElapsed = Utils.getSecondsElapsed(metaDataForTimer);
                int secondsTotal = Utils.getDuration(metaDataForTimer);
                if (secondsElapsed > 0 && secondsElapsed <= secondsTotal) {
                    secondsTotal = secondsTotal - (int) secondsElapsed;
                    String minutes = String.valueOf(secondsTotal / 60 % 60);
                    String secondsRem = String.valueOf(secondsTotal % 60);
                    if (secondsRem.length() == 1) {
                        secondsRem = "0" + secondsRem;
                    }
                    tvTimeRemaining.setText("-" + minutes + ":" + secondsRem);
                    double progress = Utils.getProgress(metaDataForTimer);
                    sbProgressFooter.setProgress((int) progress);
                }
                mUpdateTimeHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * A like is removed at once in the UI and in the store. Adding one waits for AddLikeMetaData
     * to report success before the icon changes. Both paths post a sticky CurrentSongLiked so that
     * other screens can read the current state.
     */
    private class likeUnlikeSong implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (metaData != null) {
                if (isLikedMetaData) {
                    new RemoveLike(PlayerActivity.this, Utils.getPlayoutId(metaData)).execute();
                    ivFavouriteMetaData.setImageDrawable(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.favourite));
                    isLikedMetaData = false;
                    EventBus.getDefault().postSticky(new CurrentSongLiked(false));
                } else {
                    new AddLikeMetaData(PlayerActivity.this, metaData).execute();
                }
            }
        }
    }

    /**
     * Opens the song banner in a bottom sheet.
     */
    private class showImageScreen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (metaData != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                ImageBottomSheet imageBottomSheet = ImageBottomSheet.newInstance(Utils.getSongImage500x500lFromMetaData(metaData));
                fragmentTransaction.add(imageBottomSheet, null);
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws once
                // the state has been saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Opens the artist screen with the song id from the metadata, or from the fallback entry when
     * the metadata has none. The id may stay empty when both are missing.
     */
    private class showArtistDetails implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            String songId = "";
            if (metaData != null) {
                songId = Utils.getSongIdFromMetaData(metaData);
            }

            if (songId.equalsIgnoreCase("") && currentPlayingPlaylist != null) {
                songId = String.valueOf(currentPlayingPlaylist.getSongId());
            }

            Intent detailsIntent = new Intent(PlayerActivity.this, ArtistDetailActivity.class);
            detailsIntent.putExtra("PARAM_SONG_ID", songId);

            // The drag-dismiss builder adds its theme and drag options to this intent before it is
            // started, and no-history drops the artist screen from the back stack once it is left.
            detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            new DragDismissIntentBuilder(PlayerActivity.this)
                    .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                    .setShowToolbar(false)
                    .setShouldScrollToolbar(true)
                    .setFullscreenOnTablets(true)
                    .setDragElasticity(DragDismissIntentBuilder.DragElasticity.LARGE)
                    .setDrawUnderStatusBar(false)
                    .setPrimaryColorResource(R.color.colorPrimary)
                    .build(detailsIntent);

            startActivity(detailsIntent);

        }
    }

    /**
     * Chooses the source for the details sheet: the metadata when it has a song id, or else the
     * fallback entry. With neither, nothing is shown.
     */
    private class showSongDetailsOverlay implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (metaData != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                SongDetailsBottomSheet songDetailsBottomSheet = null;
                if (Utils.getSongIdFromMetaData(metaData).equalsIgnoreCase("")) {
                    if (currentPlayingPlaylist != null) {
                        songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(application, currentPlayingPlaylist, null, isLikedMetaData);
                    }
                } else {
                    songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(application, null, metaData, isLikedMetaData);
                }

                if (songDetailsBottomSheet != null) {
                    songDetailsBottomSheet.show(fragmentTransaction, null);
                }
            }
        }
    }

    /**
     * Opens song details for a given list row, using that row's own like flag.
     */
    public void showSongDetailsOverlay(PlaylistEntry entry) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SongDetailsBottomSheet songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(application, entry, null, entry.isIslike());

        songDetailsBottomSheet.show(fragmentTransaction, null);
    }

    /**
     * Opens the channel details sheet. Unlike the other sheets, it needs no metadata.
     */
    private class showChannelDetails implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            ChannelDetailsBottomSheet channelDetailsBottomSheet = ChannelDetailsBottomSheet.newInstance();
            channelDetailsBottomSheet.show(fragmentTransaction, null);
        }
    }

    /**
     * Pairs with onResume: the countdown runs only while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopUpdateRemainingTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview player and a delayed metadata update go with the screen. The main stream
        // is left alone.
        if (songPlayer != null) {
            songPlayer.releasePlayer();
        }
        handlerMetaData.removeCallbacks(runnableChangeMetaData);
    }

    /**
     * Sets each row's like flag and liked id by matching getId() against the liked list, in place
     * on the given entries, and then merges the rows on the main thread. With both flags false it
     * is a full batch: hide the shimmer, then fill an empty list or prepend new rows. With addEnd
     * it is a page to append. With notifyOnly the rows already shown were re-flagged and only need
     * a redraw.
     */
    public static class UpdateRecentlyPlayedWithLike extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference so that a pending task does not keep a closed activity alive. Every
         * result handler returns early when the activity is gone or finishing.
         */
        private WeakReference<PlayerActivity> activityReference;
        List<PlaylistEntry> recentlyPlayedList;
        List<PlaylistEntry> likedList;
        boolean addEnd;
        boolean notifyOnly;

        public UpdateRecentlyPlayedWithLike(PlayerActivity context, List<PlaylistEntry> recentlyPlayedList, List<PlaylistEntry> likedList, boolean addEnd, boolean notifyOnly) {
            activityReference = new WeakReference<>(context);
            this.recentlyPlayedList = recentlyPlayedList;
            this.likedList = likedList;
            this.addEnd = addEnd;
            this.notifyOnly = notifyOnly;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With either list null, no flags are changed but the merge still runs.
            if (recentlyPlayedList != null && likedList != null) {
                try {
                    for (PlaylistEntry entry : recentlyPlayedList) {
                        int index = -1;
                        int i = 0;

                        for (PlaylistEntry likedSongs : likedList) {
                            // Linear search per row, so the cost is rows times liked songs.
                            if (likedSongs.getId() == entry.getId()) {
                                index = i;
                                break;
                            }
                            i++;
                        }

                        if (index != -1) {
                            entry.setLikedId(likedList.get(index).getLikedId());
                            entry.setIslike(true);
                        } else {
                            entry.setIslike(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            if (!addEnd && !notifyOnly) {
                if (activityReference.get().shimmer_view_container != null) {
                    activityReference.get().shimmer_view_container.stopShimmer();
                    activityReference.get().shimmer_view_container.setVisibility(View.GONE);
                }
                // An empty list means this is the first batch, which also becomes the first
                // snapshot for addPlayoutToFront.
                if (activityReference.get().recentlyPlayedList.size() == 0) {
                    activityReference.get().initialList.addAll(recentlyPlayedList);
                    activityReference.get().recentlyPlayedList.addAll(recentlyPlayedList);
                    activityReference.get().playerRecentlyPlayedAdapter.setArrayList(activityReference.get().recentlyPlayedList);
                    activityReference.get().playerRecentlyPlayedAdapter.notifyDataSetChanged();
                } else {
                    activityReference.get().addPlayoutToFront(recentlyPlayedList);
                }
            } else if (addEnd && !notifyOnly) {
                if (activityReference.get().progressBar != null) {
                    activityReference.get().progressBar.setVisibility(View.GONE);
                }
                // Setting loading again lets the next scroll to the bottom fetch another page.
                activityReference.get().loading = true;
                activityReference.get().recentlyPlayedList.addAll(recentlyPlayedList);
                activityReference.get().playerRecentlyPlayedAdapter.notifyDataSetChanged();
            } else {
                activityReference.get().playerRecentlyPlayedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores one entry through the view model on a background thread, with nothing done
     * afterwards.
     */
    public static class AddLike extends AsyncTask<Void, Void, Void> {

        private WeakReference<PlayerActivity> activityReference;
        private PlaylistEntry playlistEntry;

        public AddLike(PlayerActivity context, PlaylistEntry playlistEntry) {
            activityReference = new WeakReference<>(context);
            this.playlistEntry = playlistEntry;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityReference.get().playerScreenViewModel.insertSingleChanelData(playlistEntry);
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {

        }
    }

    /**
     * Looks up likes for a playout id. A non-empty result marks the current song as liked and sets
     * the icon. An empty or null result marks it as not liked.
     */
    public static class CheckIsMetaDataLiked extends AsyncTask<Void, Void, List<PlaylistEntry>> {

        private WeakReference<PlayerActivity> activityReference;
        private String pId;

        CheckIsMetaDataLiked(PlayerActivity context, String pId) {
            activityReference = new WeakReference<>(context);
            this.pId = pId;
        }

        @Override
        protected List<PlaylistEntry> doInBackground(Void... voids) {
            // If the activity has gone, get() yields null, and the caught NullPointerException
            // returns null.
            try {
                return activityReference.get().playerScreenViewModel.getIsSongLiked(pId);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PlaylistEntry> likedSongsList) {
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            if (likedSongsList != null && likedSongsList.size() != 0) {
                activityReference.get().isLikedMetaData = true;
                activityReference.get().ivFavouriteMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));

            } else {
                activityReference.get().isLikedMetaData = false;
                activityReference.get().ivFavouriteMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.favourite));
            }
        }
    }

    /**
     * Removes the like stored for a playout id, on a background thread.
     */
    public static class RemoveLike extends AsyncTask<Void, Void, Void> {

        private WeakReference<PlayerActivity> activityReference;
        private int pId;
        private boolean refresh;

        public RemoveLike(PlayerActivity context, int pId) {
            activityReference = new WeakReference<>(context);
            this.pId = pId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityReference.get().playerScreenViewModel.removeSingleChannelData(pId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {

        }
    }

    /**
     * Stores the current song as a favourite from its metadata, using the fallback entry's song id
     * when the metadata has none. The Boolean from the view model decides whether the UI switches
     * to liked.
     */
    public static class AddLikeMetaData extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<PlayerActivity> activityReference;
        private String metaData;
        private boolean refresh;

        public AddLikeMetaData(PlayerActivity context, String metaData) {
            activityReference = new WeakReference<>(context);
            this.metaData = metaData;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String songId = Utils.getSongIdFromMetaData(metaData);

            if (songId.equalsIgnoreCase("") && activityReference.get().currentPlayingPlaylist != null) {
                songId = String.valueOf(activityReference.get().currentPlayingPlaylist.getSongId());
            }

            return activityReference.get().playerScreenViewModel.addCurrentSongToFavourite(activityReference.get().application, songId, Utils.getPlayoutId(metaData), metaData);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // A false result returns here and leaves the icon and flag unchanged.
            if (!aBoolean || activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            // The icon is set to liked only when the song was stored.
            activityReference.get().ivFavouriteMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
            activityReference.get().isLikedMetaData = true;
            EventBus.getDefault().postSticky(new CurrentSongLiked(true));
        }
    }

    /**
     * First step of starting the stream when resumeMedia() fails: checks for stored app details,
     * then loads the URL from the first stored row, or from the API when none are stored.
     */
    public static class CheckIfStreamUrlExistInDB extends AsyncTask<Void, Void, List<AppsDetails>> {

        private WeakReference<PlayerActivity> activityReference;
        Context context;

        public CheckIfStreamUrlExistInDB(PlayerActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            return activityReference.get().playerScreenViewModel.getIsDBDataAvailable();
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            if (result != null && result.size() != 0) {
                new GetStreamUrlDB(activityReference.get(), result).execute();
            } else {
                new GetStreamUrlApi(activityReference.get()).execute();
            }
        }
    }

    /**
     * Asks the view model to fetch the stream URL from the API, then starts the one-shot observer
     * that plays it.
     */
    public static class GetStreamUrlApi extends AsyncTask<Void, Void, List<AppsDetails>> {

        private WeakReference<PlayerActivity> activityReference;
        Context context;

        public GetStreamUrlApi(PlayerActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().playerScreenViewModel.getStreamUrlFromApi(activityReference.get().application);
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            activityReference.get().observeStreamUrl();
        }
    }

    /**
     * Loads the stream URL from the first stored app details row only, then starts the one-shot
     * observer that plays it.
     */
    public static class GetStreamUrlDB extends AsyncTask<Void, Void, List<AppsDetails>> {

        private WeakReference<PlayerActivity> activityReference;
        Context context;
        List<AppsDetails> result;

        public GetStreamUrlDB(PlayerActivity context, List<AppsDetails> result) {
            this.context = context;
            activityReference = new WeakReference<>(context);
            this.result = result;
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().playerScreenViewModel.getStreamUrlFromDb(activityReference.get().application, result.get(0));
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (activityReference == null || activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            activityReference.get().observeStreamUrl();
        }
    }


}
