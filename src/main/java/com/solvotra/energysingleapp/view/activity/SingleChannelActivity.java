/*
 * Runs the home screen of a single channel. It shows the current song from metadata events,
 * horizontal lists of recently played and liked songs, and a footer player with a play/pause
 * button, a buffering indicator and a seek bar. On creation, updateViews starts a chain of
 * AsyncTasks: CheckIfStreamUrlExistInDB asks the view model for stored app details, then
 * GetStreamUrlDB or GetStreamUrlApi loads the stream URL, and each one's onPostExecute calls
 * observeStreamUrl to play the stream or start the service once. The methods annotated with
 * @Subscribe receive metadata, player-state and low-volume-pause events, and onResume replays the
 * sticky copies of the first two. The current song's liked state is kept in isLikedMetaData and in
 * two icons, and is updated by CheckIsMetaDataLiked, AddLikeMetaData and RemoveLike, while
 * UpdateRecentlyPlayedWithLike copies like flags from the liked list into the recently played
 * entries.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.CurrentSongLiked;
import com.solvotra.energysingleapp.service.DropPlayer;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.service.LowVolumePauseEvent;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.NetworkUtils;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.view.adapter.LikedSongViewAdapter;
import com.solvotra.energysingleapp.view.adapter.SingleChanelViewAdapter;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.view.fragments.ChannelDetailsBottomSheet;
import com.solvotra.energysingleapp.view.fragments.ImageBottomSheet;
import com.solvotra.energysingleapp.view.fragments.SongDetailsBottomSheet;
import com.solvotra.energysingleapp.viewModel.SingleChanelViewModel;
import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import xyz.klinker.android.drag_dismiss.DragDismissIntentBuilder;

public class SingleChannelActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Like button for the current song. It is always switched together with ivFavourite between
     * the favourite and liked drawables, so the two icons show the same state.
     */
    @BindView(R.id.btn_like)
    ImageView ivLikeMetaData;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.ivMenu)
    ImageView ivMenu;

    @BindView(R.id.btnOption)
    ImageView btnOption;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Inject
    WemfTagger wemfTagger;

    @BindView(R.id.rvRecentlyPlayed)
    RecyclerView rvRecentlyPlayed;

    @BindView(R.id.rvYourLikedSong)
    RecyclerView rvLikedSong;

    @BindView(R.id.ivPlayFooter)
    ImageView ivPlay;

    @BindView(R.id.tvLabelOtherChannel)
    TextView tvLabelOtherChannel;

    /**
     * Player for the short drop clip. playDrop creates it, and pauseDrop pauses and releases it
     * once the stream reports ready and playing.
     */
    DropPlayer dropPlayer;

    /**
     * Stream URL set by observeStreamUrl. It stays null until the URL observer fires, so a play
     * tap before then hands null to playAudio.
     */
    public String streamUrl;

    SingleChanelViewModel singleChanelViewModel;

    EnergyApplication application;

    SingleChanelViewAdapter mAdapter;

    LikedSongViewAdapter likedSongViewAdaptor;

    @BindView(R.id.llMoreChannel)
    LinearLayout llMoreChannel;

    @BindView(R.id.nvContainer)
    NavigationView navigationView;

    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;

    @BindView(R.id.tvLabelYourLikedSong)
    TextView tvLabelYourLikedSong;

    @BindView(R.id.tvMore)
    TextView tvMore;

    @BindView(R.id.tvSongNameTitle)
    TextView tvSongNameTitle;

    @BindView(R.id.tvSongNameFooter)
    TextView tvSongNameFooter;

    @BindView(R.id.tvArtistNameTitle)
    TextView tvArtistNameTitle;

    @BindView(R.id.tvArtistNameFooter)
    TextView tvArtistNameFooter;

    @BindView(R.id.ivChannelBanner)
    ImageView ivChannelBanner;

    /**
     * Holds the list object emitted by the recently played LiveData, not a copy. It is null until
     * the first emission, and UpdateRecentlyPlayedWithLike skips its merge while either list is
     * null.
     */
    private List<PlaylistEntry> recentlyPlayedList;

    /**
     * Holds the list object emitted by the liked-songs LiveData, reversed in place by the
     * observer.
     */
    private List<PlaylistEntry> likedSongsList;

    @BindView(R.id.progressBarPlayFooter)
    ProgressBar progressBarPlayFooter;

    @BindView(R.id.tvBufferPlayerFooter)
    TextView tvBufferPlayerFooter;

    /**
     * Boxed flag that defaults to true and is overwritten from preferences in updateViews. When it
     * is true, the stream starts playing as soon as its URL is known.
     */
    Boolean autoRestartEnabled = true;

    @BindView(R.id.sbProgressFooter)
    SeekBar sbProgressFooter;

    List<PlaylistEntry> playlistEntriesNew = new ArrayList<>();

    /**
     * Raw metadata string from the latest MetaDataEvent. The click handlers for song details,
     * image, artist and like do nothing while it is null.
     */
    private String metaData = null;

    /**
     * Whether the current song, identified by its playout id, is stored as liked.
     * CheckIsMetaDataLiked, AddLikeMetaData and the like/unlike click set it, and the song details
     * sheet receives it.
     */
    boolean isLikedMetaData = false;

    ActivityComponent activityComponent;

    /**
     * Entry loaded by requestCurrentPlayout. It serves as the fallback source of title, artist and
     * song id when the metadata has no song id.
     */
    private PlaylistEntry currentPlayingPlaylist;

    /**
     * Set by playDrop. Once it is true, every READY-and-playing state calls pauseDrop to end the
     * drop clip.
     */
    boolean dropPlayed = false;

    @BindView(R.id.ivFavourite)
    ImageView ivFavourite;

    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmer_view_container;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_channel);

        activityComponent = getActivityComponent();
        // Injection runs here so that wemfTagger is set before onStart uses it.
        activityComponent.inject(this);
        application = (EnergyApplication) getApplication();
        // Views must be bound before updateViews, setListeners and the observers touch any
        // @BindView field.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        Timber.d("SERVICE" + ExoPlayerService.getServiceObject());
        // On a fresh launch, with no channel-change extra and no service reported running by
        // isServiceRunning, the stored channel key and name are reset to the defaults. A launch
        // from a channel change, or one while playback is alive, keeps the stored channel.
        if(!getIntent().hasExtra("PARAM_CHANNEL_CHANGED") && !isServiceRunning()) {
            SharedPrefs.setChannel(SingleChannelActivity.this, "delmar");
            SharedPrefs.setChannelName(SingleChannelActivity.this, getString(R.string.app_name));
        }
        updateViews();
        showRateApp();
    }

    private void showRateApp() {
        // Builds the rating prompt with a session threshold of 5 for the rating library. The form
        // callback is empty, so typed feedback is not used here.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .session(5)
                .negativeButtonTextColor(R.color.black_1)
                .positiveButtonTextColor(R.color.black_1)
                .negativeButtonText(getString(R.string.negative_button_txt))
                .title(getString(R.string.rating_text))
                .icon(ContextCompat.getDrawable(this,R.drawable.splash_icon))
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build();

        ratingDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tags a "home" page view on every start, including each return to this screen from
        // another activity.
        wemfTagger.tag(getString(R.string.app_name_wemf), "home");
    }

    private void updateViews() {
        // The shimmer placeholder keeps running until the first non-null recently played list
        // arrives.
        shimmer_view_container.startShimmer();
        likedSongViewAdaptor = new LikedSongViewAdapter(this,Glide.with(getApplicationContext()));
        rvLikedSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLikedSong.setAdapter(likedSongViewAdaptor);

        mAdapter = new SingleChanelViewAdapter(this, Glide.with(getApplicationContext()));
        // The recently played adapter gets a layout manager here but is only attached once its
        // first list arrives in the observer.
        rvRecentlyPlayed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        singleChanelViewModel = ViewModelProviders.of(this).get(SingleChanelViewModel.class);
        try {
            // Boolean.parseBoolean returns true only for "true", ignoring case, and returns false
            // for anything else, including a null string. A missing preference therefore turns
            // auto restart off, and the catch block only runs if reading the preference itself
            // throws.
            autoRestartEnabled = Boolean.parseBoolean(SharedPrefs.getAutoRestartTogglestate(getApplicationContext()));
            Timber.i("switchstate::", String.valueOf(autoRestartEnabled));
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (autoRestartEnabled == null) {
                autoRestartEnabled = true;
                Timber.i("switchstatefirsttime::", String.valueOf(autoRestartEnabled));
            }
        }

        // Each recently played emission stops the shimmer, puts the list in the adapter and runs
        // the like merge against whatever liked list is already known.
        singleChanelViewModel.getRecentlyPlayedList().observe(this, new Observer<List<PlaylistEntry>>() {
            @Override
            public void onChanged(List<PlaylistEntry> arrayList) {
                Timber.d("RECENTLY VIEW MODEL::"+arrayList);
                if(arrayList != null) {
                    shimmer_view_container.stopShimmer();
                    shimmer_view_container.setVisibility(View.GONE);
                    recentlyPlayedList = new ArrayList<>();
                    recentlyPlayedList = arrayList;

                    mAdapter.setArrayList(recentlyPlayedList);
                    rvRecentlyPlayed.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // If likedSongsList is still null, the merge is skipped, but onPostExecute
                    // still refreshes the adapter with the unmerged list.
                    new UpdateRecentlyPlayedWithLike(SingleChannelActivity.this,
                            recentlyPlayedList,likedSongsList).execute();
                }

            }
        });
        singleChanelViewModel.getLikedSongs().observe(this, new Observer<List<PlaylistEntry>>() {
            @Override
            public void onChanged(List<PlaylistEntry> playlistEntryList) {
                Timber.d("LIKED VIEW MODEL::");
                // The "your liked songs" label is hidden while the liked list is empty and shown
                // otherwise.
                if (playlistEntryList.size() == 0) {
                    tvLabelYourLikedSong.setVisibility(View.GONE);
                } else {
                    tvLabelYourLikedSong.setVisibility(View.VISIBLE);
                }
                likedSongsList = new ArrayList<>();
                likedSongsList = playlistEntryList;
                // Reverses the emitted list in place, so for example [A, B, C] is shown as C, B,
                // A. The LiveData's own list object is changed as well.
                Collections.reverse(likedSongsList);
                likedSongViewAdaptor.addAll(likedSongsList);
                likedSongViewAdaptor.notifyDataSetChanged();
                // Re-runs the merge because the liked list has changed, so the like flags on
                // recently played entries stay in step with it.
                new UpdateRecentlyPlayedWithLike(SingleChannelActivity.this,
                        recentlyPlayedList,likedSongsList).execute();

                // A like or unlike changes the liked list, so the current song's liked icon is
                // checked again by playout id.
                if(metaData != null) {
                    new CheckIsMetaDataLiked(SingleChannelActivity.this,
                            String.valueOf(Utils.getPlayoutId(metaData))).execute();
                }
            }
        });

        // Starts the stream URL resolution chain. Its last step calls observeStreamUrl on the main
        // thread.
        new CheckIfStreamUrlExistInDB(SingleChannelActivity.this).execute();

        // One-shot observer: it labels the other-channel link with the main channel's name and
        // then removes itself, so later emissions are ignored.
        singleChanelViewModel.getGlobalHomeObservable().observe(this, new Observer<GlobalHomeDto>() {
            @Override
            public void onChanged(GlobalHomeDto globalHomeDto) {
                Timber.d("GLOBAL VIEW MODEL::");
                tvLabelOtherChannel.setText(globalHomeDto.getMain_channel().getName());
                singleChanelViewModel.getGlobalHomeObservable().removeObserver(this);
            }
        });

        setListeners();
        Timber.d("Update Player 1");
        // Sets the play/pause icon from the current service state. With the channel-change extra,
        // the same refresh runs a second time.
        updatePlayer();
        if(getIntent().hasExtra("PARAM_CHANNEL_CHANGED")) {
            updatePlayer();
        }
    }

    /**
     * Shows the pause icon and starts the one-second seek bar loop when isPlaying reports
     * playback. Otherwise it only shows the play icon and leaves the loop as it is.
     */
    private void updatePlayer() {
        Timber.d("Is Service Playing 4");
        if (isPlaying()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.pause));
            updateSeekBar();
        } else {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.play));
        }
    }

    private void observeStreamUrl() {
        // Reached only from GetStreamUrlDB or GetStreamUrlApi after the view model has been asked
        // for the URL. The observer stores the URL and acts on the first value it receives.
        singleChanelViewModel.getStreamUrl().observe(SingleChannelActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String streamUrl) {
                Timber.d("STREAM URL CHANGED::"+streamUrl);
                SingleChannelActivity.this.streamUrl = streamUrl;
                // Plays at once when auto restart is on or the screen was opened by a channel
                // change. Otherwise the URL is only handed to startService without starting
                // playback here.
                if (autoRestartEnabled || getIntent().hasExtra("PARAM_CHANNEL_CHANGED")) {
                    playAudio(streamUrl);
                    // Play the drop only when the stream is not already playing
                    if(ExoPlayerService.getServiceObject() != null && !ExoPlayerService.getServiceObject().isPlaying()) {
                        playDrop();
                    } else if(ExoPlayerService.getServiceObject() == null) {
                        // Taken together, the drop is played unless a service object exists and is
                        // already playing, for example when the activity is recreated while the
                        // stream keeps running.
                        playDrop();
                    }

                } else{
                    startService(streamUrl);
                }
                // Removing the observer makes this a one-shot, so later URL updates do not restart
                // playback.
                singleChanelViewModel.getStreamUrl().removeObserver(this);
            }
        });
    }

    private void setListeners() {
        // Several views share handlers: the footer and the "more" label open the player, the title
        // and the option button open song details, and both heart icons toggle the like.
        ivPlay.setOnClickListener(new OnPlayListener());
        llMoreChannel.setOnClickListener(new showGlobalChannel());
        rlFooter.setOnClickListener(new showPlayerScreen());
        tvLabelOtherChannel.setOnClickListener(new showChannelDetails());
        navigationView.setNavigationItemSelectedListener(this);
        ivMenu.setOnClickListener(new OnDrawerToggle());
        btnOption.setOnClickListener(new showSongDetailsOverlay());
        tvMore.setOnClickListener(new showPlayerScreen());
        tvSongNameTitle.setOnClickListener(new showSongDetailsOverlay());
        tvArtistNameTitle.setOnClickListener(new showArtistDetails());
        ivChannelBanner.setOnClickListener(new showImageScreen());
        ivLikeMetaData.setOnClickListener(new likeUnlikeSong());
        ivFavourite.setOnClickListener(new likeUnlikeSong());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only asks the runtime to collect garbage. The VM may ignore the request.
        System.gc();
        // Sticky events keep the last metadata and player state posted while this screen was not
        // receiving, so the UI catches up on return.
        MetaDataEvent event = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);

        if (event != null) {
            // metaData is set before the liked check and updateViewsWithMetaData, because both
            // read the field as well as the event.
            metaData = event.getMetaData();
            new CheckIsMetaDataLiked(SingleChannelActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            if (ivPlay != null) {
                Timber.d("Update Player 3");
                updatePlayer();
                updateViewsWithMetaData(event);
            }
        }
        PlayerStateEvent playerStateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        if (playerStateEvent != null) {
            // Replaying the sticky player state also restarts the seek bar loop that onPause
            // stopped, when the state is READY and playing.
            updatePlayerWithState(playerStateEvent);
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer_screen, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // nav_alarm has no action of its own. Every item closes the drawer and is reported as
        // handled.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_alarm:
                break;

            case R.id.nav_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return super.getActivityComponent();
    }

    @Subscribe
    public void onEvent(LowVolumePauseEvent event) {
        // A pause state of true shows the play icon and false shows the pause icon. Only the icon
        // changes, and the seek bar loop is not touched.
        if (!event.getPauseState()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.pause));
        } else {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.play));
        }
    }

    @Subscribe
    public void onEvent(MetaDataEvent event) {
        // Each new metadata string replaces the stored one, triggers a liked check by playout id
        // and refreshes the views.
        metaData = event.getMetaData();
        if(metaData != null) {
            new CheckIsMetaDataLiked(SingleChannelActivity.this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
        }
        updateViewsWithMetaData(event);

    }

    @Subscribe
    public void onEvent(PlayerStateEvent event) {
        updatePlayerWithState(event);
    }

    /**
     * Called from both the live PlayerStateEvent subscriber and the sticky replay in onResume, so
     * the footer follows the player's buffering and ready states.
     */
    public void updatePlayerWithState(PlayerStateEvent event) {
        int state = event.getPlayerState();
        // Only buffering and ready are handled. Any other state leaves the footer as it
        // is.
        switch (state) {
            case Player.STATE_BUFFERING:
                // While buffering, the play button is hidden and the spinner is shown in its
                // place.
                ivPlay.setVisibility(View.INVISIBLE);
                progressBarPlayFooter.setVisibility(View.VISIBLE);
                // The buffer text is shown only when the stored buffer time progress is non-zero
                // and the network is connected. The preference must hold a decimal long, because
                // Long.parseLong throws NumberFormatException otherwise.
                if (Long.parseLong(SharedPrefs.getBuffertimeprogress(getApplicationContext())) != 0) {
                    if (NetworkUtils.isNetworkConnected(SingleChannelActivity.this)) {
                        tvBufferPlayerFooter.setVisibility(View.VISIBLE);
                    } else {
                        tvBufferPlayerFooter.setVisibility(View.GONE);
                    }
                } else {
                    tvBufferPlayerFooter.setVisibility(View.GONE);
                }
                break;
            case Player.STATE_READY:
                ivPlay.setVisibility(View.VISIBLE);
                tvBufferPlayerFooter.setVisibility(View.GONE);
                progressBarPlayFooter.setVisibility(View.GONE);
                Timber.d("Is Service Playing 6");
                // The READY state alone does not mean playing. A stream that is ready but paused,
                // or paused for low volume, gets the play icon and a stopped seek bar.
                if (!isPlaying() || isPauseLowVolumeState()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.play));
                    stopSeekBar();
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.pause));
                    updateSeekBar();
                    // The drop clip is cut off as soon as the real stream is ready and playing.
                    if (dropPlayed) {
                        pauseDrop();
                    }

                }
                break;
        }
    }

    private void updateViewsWithMetaData(MetaDataEvent event) {
        // A non-empty song name in the metadata fills the footer and title views directly. An
        // empty one falls back to asking the view model for the current song and filling the views
        // when it arrives.
        if(!Utils.getSongNameFromMetaData(event.getMetaData()).equalsIgnoreCase("")) {
            tvSongNameFooter.setText(Utils.getSongNameFromMetaData(event.getMetaData()));
            tvSongNameTitle.setText(Utils.getSongNameFromMetaData(event.getMetaData()));
            // Selecting the TextView lets marquee ellipsizing scroll, if the layout uses it.
            tvSongNameFooter.setSelected(true);
            tvArtistNameFooter.setText(Utils.getArtistNameFromMetaData(event.getMetaData()));
            tvArtistNameFooter.setSelected(true);
            tvArtistNameTitle.setText(Utils.getArtistNameFromMetaData(event.getMetaData()));
        } else {
            singleChanelViewModel.requestCurrentPlayingSong(application);
            requestCurrentPlayout();
        }

        // Covers metadata that has a name but no song id. The current song entry is still needed,
        // because song details, artist details and liking fall back to its song id. When both are
        // empty, the request is made twice.
        if(Utils.getSongIdFromMetaData(metaData).equalsIgnoreCase("")) {
            singleChanelViewModel.requestCurrentPlayingSong(application);
            requestCurrentPlayout();
        }

        Utils.loadImage(Glide.with(getApplicationContext()),
                Utils.getSongImage500x500lFromMetaData(event.getMetaData()), ivChannelBanner, R.drawable.placeholder_music_450);

        // Progress is a percentage truncated to int, for example 42.9 is shown as 42 of 100.
        sbProgressFooter.setMax(100);
        double percent = Utils.getProgress(event.getMetaData());
        sbProgressFooter.setProgress((int) percent);
        playlistEntriesNew = new ArrayList<>();
        // Every metadata change asks the view model to refresh the playouts.
        singleChanelViewModel.updatePlayouts(application);
    }

    private void requestCurrentPlayout() {
        // One-shot observer that removes itself after the first entry. The entry is also kept in
        // currentPlayingPlaylist as the fallback for the click handlers.
        singleChanelViewModel.getCurrentPlayingSong().observe(SingleChannelActivity.this, new Observer<PlaylistEntry>() {
            @Override
            public void onChanged(PlaylistEntry playlistEntry) {
                currentPlayingPlaylist = playlistEntry;
                tvSongNameFooter.setText(playlistEntry.getSongInfo().getTitle());
                tvSongNameTitle.setText(playlistEntry.getSongInfo().getTitle());
                tvSongNameFooter.setSelected(true);
                tvArtistNameFooter.setText(playlistEntry.getSongInfo().getArtist());
                tvArtistNameFooter.setSelected(true);
                tvArtistNameTitle.setText(playlistEntry.getSongInfo().getArtist());
                singleChanelViewModel.getCurrentPlayingSong().removeObserver(this);
            }
        });
    }

    private class OnPlayListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Timber.d("Is Service Playing 5");
            // The pause icon is set before playAudio so the tap shows at once. The pause path
            // leaves the icon to the player state and low-volume events.
            if (!isPlaying()) {
                ivPlay.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.pause));
                playAudio(streamUrl);
            } else {
                pauseMedia();

            }
        }
    }

    private class showGlobalChannel implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(SingleChannelActivity.this, GlobalHomeActivity.class));
        }
    }

    private class showPlayerScreen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent(SingleChannelActivity.this, PlayerActivity.class);
            startActivity(mIntent);
        }
    }

    private class OnDrawerToggle implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the navigation drawer on the left edge, the side that onBackPressed closes.
            drawer.openDrawer(Gravity.LEFT);
        }
    }

    private class showSongDetailsOverlay implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Timber.d("SONG DETAILS"+metaData);
            // With a song id in the metadata, the sheet is built from the metadata. Without one,
            // it is built from currentPlayingPlaylist, and if that has not loaded yet, no sheet is
            // shown.
            if (metaData != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                SongDetailsBottomSheet songDetailsBottomSheet = null;

                String songId = Utils.getSongIdFromMetaData(metaData);
                Timber.d("SONG DETAILS 24"+songId);
                if(songId.equalsIgnoreCase("")) {
                    if(currentPlayingPlaylist != null) {
                        songDetailsBottomSheet =
                                SongDetailsBottomSheet.newInstance(application, currentPlayingPlaylist, null, isLikedMetaData);
                    }
                } else {
                    Timber.d("SONG DETAILS 56"+songId);
                    songDetailsBottomSheet =
                            SongDetailsBottomSheet.newInstance(application, null, metaData, isLikedMetaData);
                }
                if(songDetailsBottomSheet != null) {
                    songDetailsBottomSheet.show(ft, null);
                }
            }
        }
    }

    private class showImageScreen implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws when the
            // tap comes after the activity's state has been saved.
            if (metaData != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ImageBottomSheet imageBottomSheet =
                        ImageBottomSheet.newInstance(Utils.getSongImage500x500lFromMetaData(metaData));
                ft.add(imageBottomSheet, null);
                ft.commitAllowingStateLoss();
            }
        }
    }

    private class showArtistDetails implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(metaData != null) {
                // Falls back to the current entry's song id when the metadata has none. If neither
                // is available, an empty id is passed to the artist screen.
                String songId = Utils.getSongIdFromMetaData(metaData);
                Timber.d("ARTIST DETAILS::"+songId);
                if(songId.equalsIgnoreCase("")) {
                    if(currentPlayingPlaylist != null) {
                        songId = String.valueOf(currentPlayingPlaylist.getSongId());
                    }
                }
                Intent mIntent = new Intent(SingleChannelActivity.this, ArtistDetailActivity.class);
                mIntent.putExtra("PARAM_SONG_ID", songId);
                // With NO_HISTORY, the artist screen is not kept in the back stack once the user
                // leaves it.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The builder's return value is unused, so its drag-dismiss settings are relied on
                // being written into mIntent itself before mIntent is started.
                new DragDismissIntentBuilder(SingleChannelActivity.this)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setShowToolbar(false)
                        .setShouldScrollToolbar(true)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.LARGE)
                        .setDrawUnderStatusBar(false)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .build(mIntent);
                startActivity(mIntent);
            }
        }
    }

    private class showChannelDetails implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ChannelDetailsBottomSheet channelDetailsBottomSheet =
                    ChannelDetailsBottomSheet.newInstance();
            channelDetailsBottomSheet.show(ft, null);
        }
    }

    public void updateSeekBar() {
        // Posts the update with no delay. The runnable then reposts itself every second until
        // stopSeekBar removes it.
        if (mSeekbarUpdateHandler != null) {
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        }
    }

    public void stopSeekBar() {
        if (mSeekbarUpdateHandler != null) {
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        }
    }

    /**
     * Created at field initialisation, so it runs its callbacks on the looper of the thread that
     * builds the activity.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself even while metaData is null, so the loop keeps going
            // until stopSeekBar removes it.
            if (metaData != null) {
                double percent = Utils.getProgress(metaData);
                sbProgressFooter.setProgress((int) percent);
            }
            mSeekbarUpdateHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        // The toolbar's home/up button finishes the activity with its shared-element transition,
        // if one is set.
        if (itemId == android.R.id.home) {
            // ActionBar back/up button pressed, close Activity.
            supportFinishAfterTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    public void playDrop() {
        // The flag is set before the player is created, so the next READY-and-playing state knows
        // to end the drop.
        dropPlayed = true;
        dropPlayer = DropPlayer.newInstance(SingleChannelActivity.this);
    }

    public void pauseDrop() {
        // pauseDrop both pauses and releases the player. The dropPlayer reference itself is kept.
        if (dropPlayer != null) {
            dropPlayer.pauseMedia();
            releaseDrop();
        }
    }

    public void releaseDrop() {
        if (dropPlayer != null)
            dropPlayer.releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the one-second progress loop while the screen is not in the foreground.
        stopSeekBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("Service Is Playing 5");
        // A service that exists but is not playing is stopped with the activity. A playing service
        // keeps running after this screen is destroyed.
        if (ExoPlayerService.getServiceObject() != null && !ExoPlayerService.getServiceObject().isPlaying()) {
            ExoPlayerService.getServiceObject().stopSelf();
        }
    }

    /**
     * Second step of the chain when stored app details exist. It passes the first stored entry to
     * the view model on a background thread, then starts observing the URL on the main thread.
     */
    public static class GetStreamUrlDB extends AsyncTask<Void, Void, List<AppsDetails>> {

        Context context;
        private WeakReference<SingleChannelActivity> activityReference;
        List<AppsDetails> result;

        GetStreamUrlDB(SingleChannelActivity context, List<AppsDetails> result) {
            this.context = context;
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.result = result;
        }


        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            // Only the first AppsDetails entry is used. The list is non-empty because
            // CheckIfStreamUrlExistInDB only creates this task for a non-empty list.
            activityReference.get().singleChanelViewModel.getStreamUrlFromDb(activityReference.get().application, result.get(0));
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> appsDetailsList) {
            // Observing only happens while the activity is alive and not finishing. Otherwise the
            // resolved URL is never acted on.
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                activityReference.get().observeStreamUrl();
            }
        }
    }

    private class likeUnlikeSong implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (metaData != null) {
                // Unliking updates the icons, the flag and the sticky CurrentSongLiked(false) at
                // once, without waiting for the removal. Liking waits for AddLikeMetaData to
                // confirm the store.
                if (isLikedMetaData) {
                    // Removes by playout id with refresh false, so no playout refresh follows the
                    // removal.
                    new RemoveLike(SingleChannelActivity.this,
                            Utils.getPlayoutId(metaData), false).execute();
                    ivLikeMetaData.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.favourite));
                    ivFavourite.setImageDrawable(ContextCompat.getDrawable(SingleChannelActivity.this, R.drawable.favourite));
                    isLikedMetaData = false;
                    EventBus.getDefault().postSticky(new CurrentSongLiked(false));
                } else {
                    new AddLikeMetaData(SingleChannelActivity.this, metaData).execute();
                }
            }
        }
    }

    /**
     * Stores the current song as a favourite in the background. The Boolean result only signals by
     * being null or not: null means failure, and any non-null value means success.
     */
    public static class AddLikeMetaData extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<SingleChannelActivity> activityReference;
        private String metaData;
        private boolean refresh;

        AddLikeMetaData(SingleChannelActivity context, String metaData) {
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.metaData = metaData;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                String songId = Utils.getSongIdFromMetaData(metaData);

                // Metadata without a song id uses the current entry's id when it has loaded.
                // Otherwise the empty id is passed on.
                if(songId.equalsIgnoreCase("") && activityReference.get().currentPlayingPlaylist != null) {
                    songId = String.valueOf(activityReference.get().currentPlayingPlaylist.getSongId());
                }
                // A false answer from the view model, or an NPE such as one from a collected
                // activity reference, returns null and leaves the UI unchanged.
                if (!activityReference.get().singleChanelViewModel.addCurrentSongToFavourite(activityReference.get().application,
                        songId, Utils.getPlayoutId(metaData), metaData)) {
                    return null;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            // The value false is returned for a successful store. onPostExecute checks only that
            // the result is not null.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Update the ui with result
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                // Only a non-null result, given when the like was stored, marks the song as liked
                // and posts the sticky CurrentSongLiked(true).
                if (result != null) {
                    activityReference.get().ivLikeMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                    activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                    activityReference.get().isLikedMetaData = true;
                    EventBus.getDefault().postSticky(new CurrentSongLiked(true));
                }
            }
        }
    }

    /**
     * Inserts the given entry through the view model off the main thread and does not update the
     * UI afterwards.
     */
    public static class AddLike extends AsyncTask<Void, Void, Void> {
        private WeakReference<SingleChannelActivity> activityReference;
        private PlaylistEntry playlistEntry;

        public AddLike(SingleChannelActivity context, PlaylistEntry playlistEntry) {
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.playlistEntry = playlistEntry;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The activity is checked here because the background insert needs its view model. If
            // the activity is gone or finishing, nothing is stored.
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                activityReference.get().singleChanelViewModel.insertSingleChanelData(playlistEntry);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
        }
    }

    /**
     * Deletes a like by playout id in the background. The refresh flag controls whether the view
     * model then refreshes the playouts.
     */
    public static class RemoveLike extends AsyncTask<Void, Void, Void> {
        private WeakReference<SingleChannelActivity> activityReference;
        private int pId;
        private boolean refresh;

        public RemoveLike(SingleChannelActivity context, int pId, boolean refresh) {
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.pId = pId;
            this.refresh = refresh;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The removal dereferences the activity without a null check, so it relies on the
            // activity still being reachable when the task runs.
            activityReference.get().singleChanelViewModel.removeSingleChannelData(pId);
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                // The playout refresh only happens when refresh is true and the activity is still
                // alive.
                if (refresh) {
                    activityReference.get().singleChanelViewModel.updatePlayouts(activityReference.get().application);
                }
            }
        }
    }

    /**
     * Second step of the chain when no app details are stored. It asks the view model to fetch the
     * stream URL from the API, then starts observing it.
     */
    public static class GetStreamUrlApi extends AsyncTask<Void, Void, List<AppsDetails>> {

        Context context;
        private WeakReference<SingleChannelActivity> activityReference;

        GetStreamUrlApi(SingleChannelActivity context) {
            this.context = context;
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
        }


        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().singleChanelViewModel.getStreamUrlFromApi(activityReference.get().application);
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> appsDetailsList) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                activityReference.get().observeStreamUrl();
            }
        }
    }

    public static class CheckIsMetaDataLiked extends AsyncTask<Void, Void, List<PlaylistEntry>> {
        private WeakReference<SingleChannelActivity> activityReference;
        private String pId;

        /**
         * pId is the metadata's playout id converted to a string with String.valueOf.
         */
        CheckIsMetaDataLiked(SingleChannelActivity context, String pId) {
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.pId = pId;

        }

        @Override
        protected List<PlaylistEntry> doInBackground(Void... args) {
            try {
                // An NPE here, for example from a collected activity, is turned into a null
                // result, which onPostExecute treats as not liked.
                return activityReference.get().singleChanelViewModel.getIsSongLiked(pId);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PlaylistEntry> result) {
            // Update the ui with result
            if (activityReference != null && activityReference.get() != null
                    && !activityReference.get().isFinishing()) {
                // A null or empty result means not liked. For example, one matching entry sets
                // isLikedMetaData to true and shows the liked icons.
                if (result == null || result.size() == 0) {
                    activityReference.get().isLikedMetaData = false;
                    activityReference.get().ivLikeMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.favourite));
                    activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.favourite));
                } else {
                    activityReference.get().isLikedMetaData = true;
                    activityReference.get().ivLikeMetaData.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                    activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                }
            }

        }
    }

    /**
     * Copies like state from the liked list into the recently played entries, changing those entry
     * objects in place on a background thread, then refreshes the adapter.
     */
    public static class UpdateRecentlyPlayedWithLike extends AsyncTask<Void, Void, Void> {
        private WeakReference<SingleChannelActivity> activityReference;
        List<PlaylistEntry> recentlyPlayedList;
        List<PlaylistEntry> likedList;

        public UpdateRecentlyPlayedWithLike(SingleChannelActivity context,
                                            List<PlaylistEntry> recentlyPlayedList, List<PlaylistEntry> likedList) {
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
            this.recentlyPlayedList = recentlyPlayedList;
            this.likedList = likedList;

        }

        @Override
        protected Void doInBackground(Void... args) {
            if (recentlyPlayedList != null && likedList != null) {
                try {
                    // Each recent entry is matched to a liked entry by a linear search on getId(),
                    // which costs recent count times liked count comparisons.
                    for (PlaylistEntry recentPlaylistEntry : recentlyPlayedList) {
                        int index = -1;
                        int position = 0;
                        for (PlaylistEntry likedPlaylist : likedList) {
                            if (likedPlaylist.getId() == recentPlaylistEntry.getId()) {
                                index = position;
                                break;
                            }
                            position++;
                        }
                        // For example, with recent ids [7, 9] and liked ids [9], entry 7 gets
                        // islike false, and entry 9 gets islike true plus the liked entry's
                        // likedId.
                        if (index != -1) {
                            recentPlaylistEntry.setLikedId(likedList.get(index).getLikedId());
                            recentPlaylistEntry.setIslike(true);
                        } else {
                            recentPlaylistEntry.setIslike(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            // Update the ui with result
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                // The adapter is refreshed even when the merge was skipped because likedList was
                // null, so the list still appears.
                if (recentlyPlayedList != null) {

                    activityReference.get().mAdapter.setArrayList(recentlyPlayedList);
                    activityReference.get().mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Entry point of the stream URL chain, started from updateViews. It chooses the database path
     * when app details are stored and the API path otherwise.
     */
    public static class CheckIfStreamUrlExistInDB extends AsyncTask<Void, Void, List<AppsDetails>> {

        Context context;
        private WeakReference<SingleChannelActivity> activityReference;

        public CheckIfStreamUrlExistInDB(SingleChannelActivity context) {
            this.context = context;
            this.activityReference = new WeakReference<SingleChannelActivity>(context);
        }


        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            // The activity is dereferenced without a null check, so this relies on the activity
            // still being alive when the task runs.
            return activityReference.get().singleChanelViewModel.getIsDBDataAvailable();
        }

        @Override
        protected void onPostExecute(List<AppsDetails> appsDetailsList) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                // A null or empty list sends the chain to the API. Any stored entry sends it to
                // GetStreamUrlDB with that list.
                if (appsDetailsList == null || appsDetailsList.size() == 0) {
                    new GetStreamUrlApi(activityReference.get()).execute();
                } else {
                    new GetStreamUrlDB(activityReference.get(), appsDetailsList).execute();
                }
            }
        }
    }
}
