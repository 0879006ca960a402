/*
 * Shows a full-height bottom sheet with one song's cover, title and artist, plus actions to like
 * or unlike it, play a short preview, share it as text, or open the artist screen. Song data comes
 * either from a PlaylistEntry handed to newInstance or, when only a metadata string is given, from
 * the view model's API load, whose result is wrapped into a new PlaylistEntry; both paths end in
 * updateViews. The like state lives in isLiked and flips only after a background insert or removal
 * through the view model finishes. Preview playback goes through the inherited playHookUrl,
 * isHookUrlPlaying and pauseHookUrl helpers, with this sheet as the player listener so the end of
 * a clip resets the button and resumes the service's media when its pausedWhenPlaying flag is set.
 */
package com.solvotra.energysingleapp.view.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.activity.ArtistDetailActivity;
import com.solvotra.energysingleapp.view.base.BaseBottomSheet;
import com.solvotra.energysingleapp.viewModel.SongDetailsOverlayViewModel;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import xyz.klinker.android.drag_dismiss.DragDismissIntentBuilder;

public class SongDetailsBottomSheet extends BaseBottomSheet implements Player.EventListener {
    /**
     * Values are placed in fields rather than an arguments Bundle, so they exist only on this
     * instance. Either playlistEntry or metaData must be non-null for onViewCreated to fill the
     * views, and isLike chooses the initial Like or Unlike label.
     */
    public static SongDetailsBottomSheet newInstance(EnergyApplication application, PlaylistEntry playlistEntry, String metaData, boolean isLike) {
        SongDetailsBottomSheet songDetailsBottomSheet = new SongDetailsBottomSheet();
        songDetailsBottomSheet.playlistEntry = playlistEntry;
        songDetailsBottomSheet.application = application;
        songDetailsBottomSheet.metaData = metaData;
        songDetailsBottomSheet.isLiked = isLike;
        return songDetailsBottomSheet;
    }

    @BindView(R.id.ivSongImage)
    ImageView ivSongImage;
    @BindView(R.id.tvSongName)
    TextView tvSongName;
    @BindView(R.id.tvArtistName)
    TextView tvArtistName;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.llListen)
    LinearLayout llListen;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.llAboutArtist)
    LinearLayout llAboutArtist;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.tvUnlike)
    TextView tvUnlike;
    @BindView(R.id.tvPlay)
    TextView tvPlay;
    ActivityComponent activityComponent;
    SongDetailsOverlayViewModel songDetailsOverlayViewModel;
    EnergyApplication application;
    String streamUrl = "";
    PlaylistEntry playlistEntry;
    /**
     * First artist of the shown song, set in updateViews.
     */
    Artist artistInfo;
    boolean isLiked;
    /**
     * Preview clip URL taken from the song's hook URL; while null, tapping Listen does nothing.
     */
    String audioUrl;
    /**
     * Assigned only once the dialog is shown, in the onShow listener.
     */
    BottomSheetBehavior mBottomSheetBehavior;
    List<PlaylistEntry> SingleSong = new ArrayList<>();
    /**
     * Raw metadata string that Utils parses for the song id, cover URL and playout id when no
     * PlaylistEntry was given.
     */
    String metaData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog builds the dialog, which happens after
        // onCreate, so the custom theme takes effect here.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
        // Recreated by the system (rotation, process restore), the sheet has lost what
        // newInstance gave it, so it closes instead of showing empty.
        if (application == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_details_overlay, container, false);
        // Stretch the sheet content to the full screen height
        LinearLayout llRoot = view.findViewById(R.id.llRoot);
        // The root gets CoordinatorLayout params with a fixed pixel height, replacing whatever
        // params the layout file gave it.
        llRoot.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, getScreenHeight()));
        return view;
    }

    /**
     * Only STATE_HIDDEN triggers anything; every other state falls through with no action.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING:
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    // Dragging the sheet fully down hides it but leaves the dialog in place, so
                    // the dialog is dismissed to close it.
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the base class to create a BottomSheetDialog; any other dialog type
        // would throw ClassCastException.
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The Material container with this id is looked up only once the dialog is shown,
                // when its content is laid out.
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                // With collapsing skipped, a swipe down from expanded goes straight to hidden
                // instead of stopping at the peek height.
                mBottomSheetBehavior.setSkipCollapsed(true);
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                // Opens at full height rather than at the peek height.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return bottomSheetDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before updateViews and setListeners, which both use the bound views.
        ButterKnife.bind(this, getView());
        // The view model is scoped to this fragment.
        songDetailsOverlayViewModel = ViewModelProviders.of(this).get(SongDetailsOverlayViewModel.class);
        // With neither an entry nor metadata, the views stay empty but the listeners are still
        // attached.
        if (playlistEntry != null) {
            updateViews(playlistEntry);
        } else {
            if (metaData != null) {
                // The load starts before the observer is attached; the observer then receives the
                // LiveData value whenever it is set.
                songDetailsOverlayViewModel.loadSingleSongDetails(application, Utils.getSongIdFromMetaData(metaData));
                updateViewFromApi();
            }
        }
        setListeners();
    }

    private void setListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Listen toggles the preview between playing and stopped.
        llListen.setOnClickListener(new OnPlayClickListener());
        llAboutArtist.setOnClickListener(new ShowArtistDetails());
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        rlToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Until playlistEntry is set, for example while the API load is still pending, a tap does
        // nothing.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiked) {
                    if (playlistEntry != null) {
                        removeLikedSong(playlistEntry);
                    }
                } else {
                    if (playlistEntry != null) {
                        // The entry is flagged as liked before it is inserted, so the stored copy
                        // carries the flag.
                        playlistEntry.setIslike(true);
                        addToLike(playlistEntry);
                    }
                }
            }
        });
    }

    private void updateViewFromApi() {
        // Observing with the fragment as lifecycle owner stops updates once the fragment is
        // destroyed.
        songDetailsOverlayViewModel.getSingleSongDetailsFromApi().observe(this, new Observer<SongInfo>() {
            @Override
            public void onChanged(SongInfo singleSong) {
                // The repository's LiveData is shared, so it may still hold a song an earlier
                // request loaded; only the song of this metadata is shown.
                if (!String.valueOf(singleSong.getId()).equals(Utils.getSongIdFromMetaData(metaData))) {
                    return;
                }
                // The cover and playout id come from the metadata, while title, artists and hook
                // URL come from the API result.
                PlaylistEntry playlistEntry = new PlaylistEntry();
                playlistEntry.setCoverUrl(Utils.getSongImageFromMetaData(metaData));
                playlistEntry.setId(Utils.getPlayoutId(metaData));
                playlistEntry.setSongInfo(singleSong);
                // Storing the built entry lets like, unlike and the artist screen work in this
                // path as well.
                SongDetailsBottomSheet.this.playlistEntry = playlistEntry;
                updateViews(playlistEntry);
            }
        });
    }


    private void updateViews(PlaylistEntry entry) {
        // The song must have at least one artist; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        artistInfo = entry.getSongInfo().getArtists().get(0);
        audioUrl = entry.getSongInfo().getHook_url();
        tvSongName.setText(entry.getSongInfo().getTitle());
        tvArtistName.setText(entry.getSongInfo().getArtist());
        // getActivity() must be non-null here; Glide is given the application context, so the
        // request follows the application's lifecycle.
        Utils.loadImage(Glide.with(getActivity().getApplicationContext()), entry.getCoverUrl(), ivSongImage, R.drawable.placeholder_music_450);
        // The label follows isLiked from newInstance, not the entry's own like flag.
        if (isLiked) {
            tvUnlike.setText(getString(R.string.label_unlike));
            ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liked));
        } else {
            tvUnlike.setText(getString(R.string.label_like));
            ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite));
        }
    }

    /**
     * The insert runs on a background thread, and the label, icon and isLiked change afterwards on
     * the main thread in onPostExecute.
     */
    public void addToLike(final PlaylistEntry pl) {

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                InsertSingleChanelData();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // isLiked is updated even when the fragment has already left its activity, while
                // the views are touched only if an activity is still attached.
                isLiked = true;
                if (getActivity() != null) {
                    tvUnlike.setText(getString(R.string.label_unlike));
                    ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.liked));
                }
            }

            private void InsertSingleChanelData() {
                songDetailsOverlayViewModel.insertSingleChanelData(pl);
            }
        };
        task.execute();
    }

    /**
     * Removes the stored entry by its id in the background, then switches the label and icon back
     * to Like on the main thread.
     */
    public void removeLikedSong(final PlaylistEntry playlistEntry) {

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                RemoveSingleChanelData();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                isLiked = false;
                if (getActivity() != null) {
                    tvUnlike.setText(getString(R.string.label_like));
                    ivLike.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite));
                }
            }

            private void RemoveSingleChanelData() {
                songDetailsOverlayViewModel.removeSingleChannelData(playlistEntry.getId());
            }
        };
        task.execute();
    }

    private void share() {
        // The text is built from the displayed title and artist, so it works for both data paths,
        // and it includes the channel name from SharedPrefs; the app link is appended after a
        // space.
        String shareBody = getString(R.string.share_song, tvSongName.getText().toString(), tvArtistName.getText().toString(), SharedPrefs.getChannelName(getActivity()));
        shareBody += (" " + getString(R.string.app_link));
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the app that receives the plain-text share.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.label_share)));
    }

    public int getScreenHeight() {
        // Reads the whole display's height in pixels from the system resources, not this window's
        // size.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Stops any running preview first so it does not keep playing behind the artist screen, then
     * opens that screen for the current song.
     */
    private class ShowArtistDetails implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (playlistEntry != null) {
                if (isHookUrlPlaying()) {
                    pausePlayingHookUrl();
                }
                Intent artistDetailIntent = new Intent(getActivity(), ArtistDetailActivity.class);
                // The song id is passed as a string extra under PARAM_SONG_ID.
                artistDetailIntent.putExtra("PARAM_SONG_ID", String.valueOf(playlistEntry.getSongInfo().getId()));
                // NO_HISTORY removes the artist screen from the back stack once the user leaves
                // it.
                artistDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                DragDismissIntentBuilder builder = new DragDismissIntentBuilder(getActivity())
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setShowToolbar(false)
                        .setShouldScrollToolbar(true)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.LARGE)
                        .setDrawUnderStatusBar(false)
                        .setPrimaryColorResource(R.color.colorPrimary);

                // The builder's return value is not used; the same artistDetailIntent that was
                // passed to build is started next.
                builder.build(artistDetailIntent);
                startActivity(artistDetailIntent);
            }
        }
    }


    /**
     * Resets the button to Listen, stops the preview and resumes the service's media if it was
     * flagged as paused while playing; clearing the flag means the resume happens only once.
     */
    private void pausePlayingHookUrl() {
        tvPlay.setText(getString(R.string.label_listen));
        ivPlay.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_listen));
        // Callers may already have checked this, so the check is repeated to keep pauseHookUrl
        // from running when nothing is playing.
        if (isHookUrlPlaying()) {
            pauseHookUrl();
        }
        // The service object is null when the service is not running, and then nothing needs
        // resuming.
        if (ExoPlayerService.getServiceObject() != null) {
            if (ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                ExoPlayerService.getServiceObject().resumeMedia();
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
            }
        }
    }

    /**
     * Toggles the preview: it starts playback only when nothing is playing and a URL exists, and
     * otherwise stops it.
     */
    private class OnPlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isHookUrlPlaying()) {
                if (audioUrl != null) {
                    tvPlay.setText(getString(R.string.label_stop));
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause_player_screen));
                    // This sheet is passed as the player listener so that onPlayerStateChanged
                    // learns when the clip ends.
                    playHookUrl(audioUrl, SongDetailsBottomSheet.this);
                }
            } else {
                pausePlayingHookUrl();
            }
        }
    }

    /**
     * The empty callbacks here and below satisfy Player.EventListener; only onPlayerStateChanged
     * reacts to player events.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only a clip that ends on its own is handled here; stopping by tap goes through
        // pausePlayingHookUrl.
        if (playbackState == Player.STATE_ENDED) {
            if (getActivity() != null) {
                ivPlay.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_listen));
                tvPlay.setText(getString(R.string.label_listen));
            }
            // Same resume step as in pausePlayingHookUrl, so background media continues after a
            // preview that played to its end.
            if (ExoPlayerService.getServiceObject() != null) {
                if (ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                    ExoPlayerService.getServiceObject().resumeMedia();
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
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
