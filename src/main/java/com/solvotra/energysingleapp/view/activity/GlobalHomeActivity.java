/*
 * Shows a home screen with a main channel banner, a two-column grid of side channels, and a
 * now-playing panel and footer that track playback. At creation, a chain of AsyncTasks checks the
 * local cache. Cached channel data is reused or deleted and refetched depending on its age, and
 * observeData then binds the result to the grid and banner. A play tap resumes playback, or
 * resolves a stream URL from the database or the API and hands it to playAudio. EventBus handlers
 * and the sticky events read in onResume keep the icons, song text, artwork and progress bars
 * current. The metaData, isLikedMetaData and currentPlayingPlaylist fields are shared between
 * these events, the background tasks and the click listeners.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.solvotra.energysingleapp.service.LowVolumePauseEvent;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.NetworkUtils;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.view.adapter.GlobalHomeAdapter;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.view.fragments.SongDetailsBottomSheet;
import com.solvotra.energysingleapp.viewModel.GlobalHomeViewModel;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class GlobalHomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private EnergyApplication application;

    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.tvChannelName)
    TextView tvChannelName;
    @BindView(R.id.llCurrentChannel)
    LinearLayout llCurrentChannel;
    @BindView(R.id.rvChannelList)
    RecyclerView rvChannelList;
    @BindView(R.id.tvSongName)
    AppCompatTextView tvSongName;
    @BindView(R.id.tvSongNameFooter)
    TextView tvSongNameFooter;
    @BindView(R.id.tvArtistName)
    AppCompatTextView tvArtistName;
    @BindView(R.id.tvArtistNameFooter)
    TextView tvArtistNameFooter;
    @BindView(R.id.ivChannelBanner)
    ImageView ivChannelBanner;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivPlayFooter)
    ImageView ivPlayFooter;
    @BindView(R.id.ivSongBanner)
    ImageView ivSongImage;
    @BindView(R.id.sbProgress)
    SeekBar sbProgress;
    @BindView(R.id.sbProgressFooter)
    SeekBar sbProgressFooter;
    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;
    @BindView(R.id.tvBufferPlayerFooter)
    TextView tvBufferText;
    @BindView(R.id.progressBarPlayFooter)
    ProgressBar progressBarPlayFooter;
    @BindView(R.id.progressBarPlayCenter)
    ProgressBar progressBarPlayCenter;

    @BindView(R.id.llSongDetails)
    LinearLayout llSongDetails;
    @BindView(R.id.ivFavouriteCenter)
    ImageView ivFavouriteCenter;
    @BindView(R.id.ivFavourite)
    ImageView ivFavourite;

    /**
     * Set by the one-shot stream URL observer just before it is passed to playAudio.
     */
    public String streamUrl;
    private GlobalHomeViewModel globalHomeViewModel;

    GlobalHomeAdapter globalHomeAdapter;

    @Inject
    WemfTagger wemfTagger;
    private ActivityComponent activityComponent;
    /**
     * Latest raw metadata string from a live or sticky MetaDataEvent. While it is null, the like
     * and details taps do nothing and the progress ticker skips its update.
     */
    private String metaData = null;
    /**
     * Whether the current track is stored as a favourite. CheckIsMetaDataLiked, AddLikeMetaData
     * and the unlike tap write it, and the details sheet receives it.
     */
    private boolean isLikedMetaData = false;
    private boolean switchoff = true;

    /**
     * Fallback song used when the metadata carries no song id. It takes the first recently played
     * entry and is replaced by whatever requestCurrentPlayout delivers.
     */
    private PlaylistEntry currentPlayingPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is applied before setContentView, so the layout is first inflated
        // into a window that already hides the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_global_home);

        activityComponent = getActivityComponent();
        // Injection has to happen before initializeViews, because the adapter is built with
        // wemfTagger and would otherwise receive null.
        activityComponent.inject(this);

        application = (EnergyApplication) getApplication();

        // The views are bound before initializeViews and setListeners touch them; without this
        // every bound field is still null.
        ButterKnife.bind(this);
        globalHomeViewModel = ViewModelProviders.of(this).get(GlobalHomeViewModel.class);

        initializeViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each time the screen becomes visible again it is tagged again,
        // not only on first creation.
        wemfTagger.tag(getString(R.string.app_name_wemf), "globalplayer");
    }


    private void initializeViews() {
        // Glide is taken from the application context, so these image requests follow the
        // application lifecycle rather than this activity's.
        globalHomeAdapter = new GlobalHomeAdapter(this, wemfTagger, Glide.with(getApplicationContext()));
        rvChannelList.setLayoutManager(new GridLayoutManager(this, 2));
        rvChannelList.setAdapter(globalHomeAdapter);

        // A null or empty list leaves the previous fallback song in place; otherwise the first
        // entry becomes the fallback.
        globalHomeViewModel.getRecentlyPlayedList().observe(this, new Observer<List<PlaylistEntry>>() {
            @Override
            public void onChanged(List<PlaylistEntry> playlistDetail) {
                if (playlistDetail != null && !playlistDetail.isEmpty()) {
                    currentPlayingPlaylist = playlistDetail.get(0);
                }
            }
        });
        // Multiplying the progress drawable by white tints both seek bars the same way.
        sbProgress.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgressFooter.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        // Starts the cache check for channel data. Its onPostExecute decides between the DB path,
        // delete-and-refetch, or the API, and every branch ends in observeData.
        new CheckIfAppsExistInDB(this).execute();
        setListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a request; the runtime may ignore it.
        System.gc();
        // Sticky events keep the last posted value, so state posted while this screen was in the
        // background is still restored here.
        MetaDataEvent metaDataEvent = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);
        if (metaDataEvent != null) {
            metaData = metaDataEvent.getMetaData();
            if (metaData != null) {
                // The liked lookup is keyed by the playout id parsed from the metadata, not by the
                // song id.
                new CheckIsMetaDataLiked(this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
            }
            // Buttons are shown and spinners hidden on the assumption that playback is not
            // buffering. The sticky PlayerStateEvent handled below runs afterwards and can switch
            // back to the spinners.
            if (ivPlay != null) {
                ivPlay.setVisibility(View.VISIBLE);
                ivPlayFooter.setVisibility(View.VISIBLE);
                progressBarPlayCenter.setVisibility(View.GONE);
                progressBarPlayFooter.setVisibility(View.GONE);
                Timber.d("Is Service Playing 1");

                if (isPlaying()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                    updateSeekBar();
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                }
                updateViewWithMetaData(metaDataEvent);
            }
        }
        // Handled after the metadata block, so the player state has the final say on button and
        // spinner visibility.
        PlayerStateEvent playerStateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        if (playerStateEvent != null) {
            updatePlayerWithState(playerStateEvent);
        }


    }

    private void setListeners() {
        // The centre and footer buttons behave the same; each gets its own listener instance, but
        // the listener holds no state.
        ivPlay.setOnClickListener(new OnPlayListener());

        ivPlayFooter.setOnClickListener(new OnPlayListener());

        ivBack.setOnClickListener(new OnBackPressed());


        rlFooter.setOnClickListener(new showPlayer());
        ivMore.setOnClickListener(new showSongDetailsOverlay());
        llCurrentChannel.setOnClickListener(new OnCurrentChannelListener());
        llSongDetails.setOnClickListener(new showSongDetailsOverlay());
        ivFavourite.setOnClickListener(new likeUnlikeSong());
        ivFavouriteCenter.setOnClickListener(new likeUnlikeSong());

        ivChannelBanner.setOnClickListener(new OnCurrentChannelListener());
    }

    /**
     * Fills the header from the main channel. The channel placeholder is passed to Utils.loadImage
     * for the banner.
     */
    private void updateViews(GlobalHomeDto globalHomeDto) {
        tvChannelName.setText(globalHomeDto.getMain_channel().getName());
        Utils.loadImage(Glide.with(getApplicationContext()), globalHomeDto.getMain_channel().getCover_mobile_url(), ivChannelBanner, R.drawable.channel_placeholder_450);

    }


    public void observeData() {
        // Each call registers a new observer on the same LiveData. The grid is replaced with the
        // side channels, and the header is refreshed from the same DTO; null values are ignored.
        globalHomeViewModel.getGlobalHomeObservable().observe(this, new Observer<GlobalHomeDto>() {
            @Override
            public void onChanged(GlobalHomeDto globalHomeDto) {
                if (globalHomeDto != null) {
                    globalHomeAdapter.setArrayList(globalHomeDto.getSide_channels());
                    // A full refresh is used because the whole list is swapped at once.
                    globalHomeAdapter.notifyDataSetChanged();
                    updateViews(globalHomeDto);


                }
            }

        });

    }

    public void observeStreamUrl() {
        // One-shot observer: after the first URL it removes itself, so a play tap that reaches
        // this point starts playAudio once. If the LiveData already holds a value, onChanged fires
        // immediately with it as soon as this activity is started.
        globalHomeViewModel.getStreamUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                streamUrl = url;

                playAudio(streamUrl);

                globalHomeViewModel.getStreamUrl().removeObserver(this);
            }
        });


    }


    @Subscribe
    public void onEvent(LowVolumePauseEvent lowVolumePauseEvent) {
        if (!lowVolumePauseEvent.getPauseState()) {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
            ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
            updateSeekBar();
        } else {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
            ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
            stopSeekBar();

        }
    }


    @Subscribe
    public void onEvent(MetaDataEvent metaDataEvent) {


        // The raw string is stored first, because the like toggle, the details sheet and the
        // progress ticker all read it later.
        metaData = metaDataEvent.getMetaData();
        Timber.d("Metadata received: %s", metaDataEvent);
        if (metaData != null) {
            new CheckIsMetaDataLiked(this, String.valueOf(Utils.getPlayoutId(metaData))).execute();
        }


        updateViewWithMetaData(metaDataEvent);

    }


    @Subscribe
    public void onEvent(PlayerStateEvent playerStateEvent) {
        // Both live events and the sticky event from onResume go through the same update path.
        updatePlayerWithState(playerStateEvent);
    }

    public void updatePlayerWithState(PlayerStateEvent playerStateEvent) {
        // Only buffering and ready are handled; other states leave the views untouched
        switch (playerStateEvent.getPlayerState()) {
            case Player.STATE_BUFFERING:
                ivPlay.setVisibility(View.INVISIBLE);
                ivPlayFooter.setVisibility(View.INVISIBLE);
                progressBarPlayCenter.setVisibility(View.VISIBLE);
                progressBarPlayFooter.setVisibility(View.VISIBLE);
                // Buffer text appears only when the stored buffer progress parses to a nonzero
                // number and a network is connected. The stored value must be a numeric string,
                // since Long.parseLong throws NumberFormatException otherwise.
                if (Long.parseLong(SharedPrefs.getBuffertimeprogress(getApplicationContext())) != 0 && NetworkUtils.isNetworkConnected(this)) {
                    tvBufferText.setVisibility(View.VISIBLE);
                } else {
                    tvBufferText.setVisibility(View.GONE);
                }

                break;
            case Player.STATE_READY:
                ivPlay.setVisibility(View.VISIBLE);
                ivPlayFooter.setVisibility(View.VISIBLE);
                progressBarPlayCenter.setVisibility(View.GONE);
                progressBarPlayFooter.setVisibility(View.GONE);
                tvBufferText.setVisibility(View.GONE);
                Timber.d("Is Service Playing 3");
                // When the player is ready but held by the low-volume pause, play icons are shown
                // and the ticker is stopped, as if paused.
                if (isPlaying() && !isPauseLowVolumeState()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                    updateSeekBar();
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                    stopSeekBar();
                }
                break;

        }
    }

    public void updateViewWithMetaData(MetaDataEvent metaDataEvent) {
        // An empty song name in the metadata switches to the fallback path: the view model is
        // asked for the current song, and requestCurrentPlayout fills the text once it arrives.
        if (!Utils.getSongNameFromMetaData(metaDataEvent.getMetaData()).equalsIgnoreCase("")) {
            tvSongName.setText(Utils.getSongNameFromMetaData(metaDataEvent.getMetaData()));
            tvSongNameFooter.setText(Utils.getSongNameFromMetaData(metaDataEvent.getMetaData()));
            tvSongNameFooter.setSelected(true);
            tvArtistName.setText(Utils.getArtistNameFromMetaData(metaDataEvent.getMetaData()));
            tvArtistNameFooter.setText(Utils.getArtistNameFromMetaData(metaDataEvent.getMetaData()));
        } else {
            globalHomeViewModel.requestCurrentPlayingSong(application);
            // The request is made before observing. A value already held by the LiveData is still
            // delivered, because observe replays the current value.
            requestCurrentPlayout();

        }
        // Artwork is loaded from the metadata in both branches, with the music placeholder passed
        // for the image.
        Utils.loadImage(Glide.with(getApplicationContext()), Utils.getSongImageSmallFromMetaData(metaDataEvent.getMetaData()), ivSongImage, R.drawable.placeholder_music_450);
        // The maximum of 100 means Utils.getProgress is read as a percentage. For example, 42.7 is
        // cast to 42 and the bar shows 42 of 100.
        sbProgress.setMax(100);
        sbProgressFooter.setMax(100);
        double progress = Utils.getProgress(metaDataEvent.getMetaData());
        sbProgress.setProgress((int) progress);
        sbProgressFooter.setProgress((int) progress);
    }


    private void requestCurrentPlayout() {

        // One-shot observer that also replaces the fallback song used by the like and details
        // paths. It relies on playlistEntry and its song info being non-null.
        globalHomeViewModel.getCurrentPlayingSong().observe(this, new Observer<PlaylistEntry>() {
            @Override
            public void onChanged(PlaylistEntry playlistEntry) {
                currentPlayingPlaylist = playlistEntry;
                tvSongName.setText(playlistEntry.getSongInfo().getTitle());
                tvSongNameFooter.setText(playlistEntry.getSongInfo().getTitle());
                tvSongNameFooter.setSelected(true);
                tvArtistName.setText(playlistEntry.getSongInfo().getArtist());
                tvArtistNameFooter.setText(playlistEntry.getSongInfo().getArtist());
                globalHomeViewModel.getCurrentPlayingSong().removeObserver(this);

            }

        });
    }


    /**
     * Created with no Looper argument during field initialisation on the main thread, so
     * mUpdateSeekbar runs on the UI thread and may touch views.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    /**
     * Reposts itself every 1000 ms until it is removed. While metaData is null it keeps ticking
     * but leaves the bars unchanged.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {

            if (metaData != null) {
                double progress = Utils.getProgress(metaData);
                sbProgress.setProgress((int) progress);
                sbProgressFooter.setProgress((int) progress);
            }
            mSeekbarUpdateHandler.postDelayed(this, 1000);
        }
    };


    public void updateSeekBar() {
        // A zero delay runs the first tick on the next loop pass. Each call starts its own repost
        // chain.
        if (mSeekbarUpdateHandler != null)
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
    }


    public void stopSeekBar() {
        // removeCallbacks drops every pending post of mUpdateSeekbar, so one call ends all chains
        // started by updateSeekBar.
        if (mSeekbarUpdateHandler != null)
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ticker stops while the screen is not in front; onResume restarts it only if playback
        // is running.
        stopSeekBar();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returning false leaves every navigation item selection unconsumed.
        return false;
    }


    /**
     * Stores the current track as a favourite off the main thread. The song id comes from the
     * metadata; when the metadata has none, the fallback playlist entry's id is used. On success
     * the icons switch to liked, the flag is set, and a sticky CurrentSongLiked(true) is posted.
     * On failure nothing in the UI changes.
     */
    public static class AddLikeMetaData extends AsyncTask<Void, Void, Boolean> {
        private String metaData;
        private boolean refresh;
        private WeakReference<GlobalHomeActivity> activityReference;

        public AddLikeMetaData(GlobalHomeActivity context, String metaData) {
            activityReference = new WeakReference<>(context);
            this.metaData = metaData;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            String songId = Utils.getSongIdFromMetaData(metaData);
            if (songId.equalsIgnoreCase("") && activityReference.get().currentPlayingPlaylist != null) {
                songId = String.valueOf(activityReference.get().currentPlayingPlaylist.getSongId());
            }
            // The result of the view model call is what onPostExecute checks before touching the
            // UI.
            return activityReference.get().globalHomeViewModel.addCurrentSongToFavourite(activityReference.get().application, songId, Utils.getPlayoutId(metaData), metaData);

        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The activity is checked again because the task can finish after the screen has gone.
            if (success && activityReference.get() != null && !activityReference.get().isFinishing()) {

                activityReference.get().ivFavouriteCenter.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                activityReference.get().isLikedMetaData = true;
                EventBus.getDefault().postSticky(new CurrentSongLiked(true));
            }
        }
    }


    /**
     * Deletes the stored favourite by playout id. There is nothing to do afterwards, because the
     * caller has already switched the icons and the flag before starting this task.
     */
    public static class RemoveLike extends AsyncTask<Void, Void, Void> {
        private int pId;
        private boolean refresh;
        private WeakReference<GlobalHomeActivity> activityReference;

        public RemoveLike(GlobalHomeActivity context, int pId) {
            activityReference = new WeakReference<>(context);
            this.pId = pId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityReference.get().globalHomeViewModel.removeSingleChannelData(pId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }


    /**
     * Looks up favourites by playout id. Any returned entry counts as liked; a null or empty
     * result counts as not liked.
     */
    public static class CheckIsMetaDataLiked extends AsyncTask<Void, Void, List<PlaylistEntry>> {
        private String pId;
        private WeakReference<GlobalHomeActivity> activityReference;

        CheckIsMetaDataLiked(GlobalHomeActivity context, String pId) {
            activityReference = new WeakReference<>(context);
            this.pId = pId;
        }

        @Override
        protected List<PlaylistEntry> doInBackground(Void... voids) {
            try {
                return activityReference.get().globalHomeViewModel.getIsSongLiked(pId);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PlaylistEntry> listPlaylistEntry) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {

                if (listPlaylistEntry != null && listPlaylistEntry.size() != 0) {
                    activityReference.get().isLikedMetaData = true;
                    activityReference.get().ivFavouriteCenter.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
                    activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));

                } else {
                    activityReference.get().isLikedMetaData = false;
                    activityReference.get().ivFavouriteCenter.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.favourite));
                    activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.favourite));
                }
            }

        }
    }


    /**
     * Clears the stale cached channel data. Once the delete has finished, the same data is
     * requested from the API and observeData is bound on the main thread.
     */
    public static class DeleteAppsData extends AsyncTask<Void, Void, Void> {
        private WeakReference<GlobalHomeActivity> activityReference;

        DeleteAppsData(GlobalHomeActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityReference.get().globalHomeViewModel.deleteAppsData(activityReference.get().application);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {

                activityReference.get().globalHomeViewModel.getAppsDataFromApi(activityReference.get().application);
                activityReference.get().observeData();
            }
        }
    }

    /**
     * Starts the API request for the stream URL in the background and always returns null. The URL
     * itself arrives through the view model's stream URL LiveData, which onPostExecute starts
     * observing.
     */
    public static class GetStreamUrlApi extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<GlobalHomeActivity> activityReference;

        public GetStreamUrlApi(GlobalHomeActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().globalHomeViewModel.getStreamUrlFromApi(activityReference.get().application);
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> arrLi) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {

                activityReference.get().observeStreamUrl();
            }
        }
    }

    /**
     * Resolves the stream URL from the first cached record. The caller only starts this task with
     * a non-empty list.
     */
    public static class GetStreamUrlDB extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        List<AppsDetails> result;
        private WeakReference<GlobalHomeActivity> activityReference;

        public GetStreamUrlDB(GlobalHomeActivity context, List<AppsDetails> result) {
            this.context = context;
            activityReference = new WeakReference<>(context);
            this.result = result;
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().globalHomeViewModel.getStreamUrlFromDb(activityReference.get().application, result.get(0));
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> arrLi) {

            if (activityReference.get() != null && !activityReference.get().isFinishing()) {

                activityReference.get().observeStreamUrl();
            }
        }
    }


    /**
     * Chooses between the cached and the API path for the stream URL, based on whether the
     * database returns any records.
     */
    public static class CheckIfStreamUrlExistInDB extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<GlobalHomeActivity> activityReference;

        public CheckIfStreamUrlExistInDB(GlobalHomeActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            return activityReference.get().globalHomeViewModel.getIsDBDataAvailable();
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                if (result != null && result.size() != 0) {
                    // Cached records exist, so the URL is resolved from the database without a
                    // network call.
                    new GetStreamUrlDB(activityReference.get(), result).execute();
                } else {
                    new GetStreamUrlApi(activityReference.get()).execute();
                }
            }
        }
    }


    /**
     * Chooses how channel data is loaded: fresh cache, stale cache that is deleted and refetched,
     * or no cache and straight to the API.
     */
    public static class CheckIfAppsExistInDB extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<GlobalHomeActivity> activityReference;

        public CheckIfAppsExistInDB(GlobalHomeActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            return activityReference.get().globalHomeViewModel.getIsDBDataAvailable();
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                if (result != null && result.size() != 0) {
                    // cached data is reused while younger than 8, otherwise it is deleted and reloaded
                    if (Utils.printDifference(result.get(0).getUpdateDate(), new Date(System.currentTimeMillis())) < 8) {
                        activityReference.get().globalHomeViewModel.getAppsDataFromDB(activityReference.get().application, result.get(0));
                        activityReference.get().observeData();
                    } else {
                        // For example, a difference of 3 takes the DB branch above, while a
                        // difference of exactly 8 already lands here.
                        new DeleteAppsData(activityReference.get()).execute();
                    }
                } else {
                    // With nothing cached there is nothing to delete, so the API is asked
                    // directly.
                    activityReference.get().globalHomeViewModel.getAppsDataFromApi(activityReference.get().application);
                    activityReference.get().observeData();
                }
            }
        }
    }


    /**
     * Opens the song details sheet once metadata is present. If the metadata has no song id, the
     * sheet gets the fallback playlist entry; otherwise it gets the raw metadata. Either way it
     * receives the current liked flag.
     */
    private class showSongDetailsOverlay implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (metaData != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                SongDetailsBottomSheet songDetailsBottomSheet;

                if (Utils.getSongIdFromMetaData(metaData).equalsIgnoreCase("")) {
                    songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(application, currentPlayingPlaylist, null, isLikedMetaData);
                } else
                    songDetailsBottomSheet = SongDetailsBottomSheet.newInstance(application, null, metaData, isLikedMetaData);

                // A null tag is used, so the sheet cannot later be found by tag.
                songDetailsBottomSheet.show(transaction, null);
            }
        }


    }

    /**
     * The tap toggles on isLikedMetaData. Unliking updates the icons and the flag at once and
     * deletes by playout id in the background. Liking changes the icons only once AddLikeMetaData
     * has stored the like. Taps do nothing until metadata has arrived.
     */
    private class likeUnlikeSong implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (metaData != null) {
                if (isLikedMetaData) {
                    new GlobalHomeActivity.RemoveLike(GlobalHomeActivity.this, Utils.getPlayoutId(metaData)).execute();
                    ivFavouriteCenter.setImageDrawable(ContextCompat.getDrawable(GlobalHomeActivity.this, R.drawable.favourite));
                    ivFavourite.setImageDrawable(ContextCompat.getDrawable(GlobalHomeActivity.this, R.drawable.favourite));
                    isLikedMetaData = false;
                    // Posted sticky, so any subscriber that registers later still sees that the
                    // current song is no longer liked.
                    EventBus.getDefault().postSticky(new CurrentSongLiked(false));
                } else
                    new GlobalHomeActivity.AddLikeMetaData(GlobalHomeActivity.this, metaData).execute();
            }
        }

    }

    /**
     * When nothing is playing, resumeMedia is tried first. Only if it returns false is the stream
     * URL resolved from the DB or API and played through observeStreamUrl. A tap while playing
     * pauses instead.
     */
    private class OnPlayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Timber.d("Is Service Playing 2");

            if (!isPlaying()) {
                if (!GlobalHomeActivity.this.resumeMedia()) {
                    new GlobalHomeActivity.CheckIfStreamUrlExistInDB(GlobalHomeActivity.this).execute();

                }
            } else {
                pauseMedia();
            }
        }
    }


    /**
     * Both the footer tap and this listener open the full player screen on top of this one.
     */
    private class showPlayer implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GlobalHomeActivity.this, PlayerActivity.class);
            startActivity(intent);
        }


    }

    /**
     * Tapping the current channel header or its banner behaves like the back button, returning to
     * the previous screen.
     */
    private class OnCurrentChannelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    private class OnBackPressed implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same behaviour as the system back action, bound to the back icon.
            onBackPressed();
        }
    }


}
