/*
 * Shows an artist page that starts from a song id: the song's details are loaded first, and its
 * first listed artist then drives the loads for that artist's profile and song list through
 * ArtistDetailViewModel. The results fill the name, cover image, a collapsible biography, up to
 * three link rows and the song list. onCreateContent injects dependencies, binds the views and
 * only then calls updateViews, because updateViews and setListeners use the bound fields. The hook
 * methods play a short clip in a separate SongPlayer and pause the main playback to do so. They
 * share the service's pausedWhenPlaying flag with onDestroy, so the main playback is resumed once
 * when the clip stops or the screen closes.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.service.SongPlayer;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.adapter.ArtistsDetailSongListAdapter;
import com.solvotra.energysingleapp.view.base.BaseDragDismissActivity;
import com.solvotra.energysingleapp.viewModel.ArtistDetailViewModel;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class ArtistDetailActivity extends BaseDragDismissActivity {

    @BindView(R.id.rvArtistSongList)
    RecyclerView rvArtistSongList;
    @BindView(R.id.ivArtistImage)
    ImageView ivArtistImage;
    @BindView(R.id.linFacebook)
    LinearLayout linFacebook;
    @BindView(R.id.linInstagram)
    LinearLayout linInstagram;
    @BindView(R.id.linWeblink)
    LinearLayout linWeblink;
    @BindView(R.id.tvArtistName)
    TextView tvArtistName;
    @BindView(R.id.ivMoreToolbar)
    ImageView ivMoreToolbar;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvBiography)
    TextView tvBiography;
    @BindView(R.id.tvTitleBiography)
    TextView tvTitleBiography;
    @BindView(R.id.tvTitleSocial)
    TextView tvTitleSocial;

    /**
     * Replaced by a new adapter each time the artist's song list is delivered.
     */
    ArtistsDetailSongListAdapter mAdapter;
    EnergyApplication application;
    String songId;
    /**
     * Player for hook clips; it stays null until the first playHookUrl call, which the null checks
     * below rely on.
     */
    SongPlayer songPlayer;
    ArtistDetailViewModel artistDetailViewModel;
    String metaData=null;
    Artist artistInfo;
    ActivityComponent activityComponent;
    /**
     * Full line count of the biography, measured after layout; a tap on the biography expands it
     * to this many lines.
     */
    int bioLineCount = 0;
    boolean isExpanded = false;


    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_artist_screen_new, container, false);
        // The portrait request is made only below API 26 (Android O); on newer versions
        // orientation is not set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityComponent = getActivityComponent();
        // Injection and ButterKnife binding run before updateViews, which reads the bound fields.
        activityComponent.inject(ArtistDetailActivity.this);
        application = (EnergyApplication) getApplication();
        // Binding searches the freshly inflated view, because this method returns that view to the
        // base class instead of it already being the window content.
        ButterKnife.bind(this, view);
        if (getIntent() != null) {
            // A missing extra leaves songId null, and that null is still passed to the view model.
            songId = getIntent().getStringExtra("PARAM_SONG_ID");
            updateViews();
        } else {
            finish();
        }
        return view;
    }

    private void updateViews() {
        ivMoreToolbar.setVisibility(View.INVISIBLE);
        rvArtistSongList.setLayoutManager(new LinearLayoutManager(this));
        // ViewModelProviders.of(this) returns the same view model for this activity across
        // configuration changes.
        artistDetailViewModel = ViewModelProviders.of(this).get(ArtistDetailViewModel.class);
        artistDetailViewModel.loadSingleSongDetails(application, songId);
        artistDetailViewModel.getSingleSongDetailsFromApi().observe(this, new Observer<SongInfo>() {
            @Override
            public void onChanged(SongInfo songInfoResp) {
                // All three loads use the id of the first artist on the song, so the song must
                // list at least one artist. The observers are registered in getArtistDetails after
                // the loads start, and they still receive the value that LiveData holds.
                artistDetailViewModel.loadArtistDetails(application, String.valueOf(songInfoResp.getArtists().get(0).getId()));
                artistDetailViewModel.loadArtistSongsList(application, String.valueOf(songInfoResp.getArtists().get(0).getId()));
                getArtistDetails(String.valueOf(songInfoResp.getArtists().get(0).getId()));
            }
        });
        setListeners();
    }


    private void getArtistDetails(String artistId) {
        Timber.d("ARTIST DETAILS 12::"+artistId);
        artistDetailViewModel.getArtistDetailsFromApi().observe(this, new Observer<Artist>() {
            @Override
            public void onChanged(Artist artistInfoResp) {
                artistInfo = artistInfoResp;
                tvArtistName.setText(artistInfo.getName());
                if (artistInfo.getCoverUrl() != null) {
                    Utils.loadImage(Glide.with(getApplicationContext()),
                            artistInfo.getCoverUrl(),
                            ivArtistImage, R.drawable.placeholder_music_450);
                }
                if (artistInfo.getBiography() != null) {
                    tvBiography.setVisibility(View.VISIBLE);
                    // Lines are unlimited here so that the posted runnable measures the whole
                    // text. For example, a biography that wraps to 8 lines stores 8 and is then
                    // cut to 3.
                    tvBiography.setMaxLines(Integer.MAX_VALUE);
                    tvTitleBiography.setVisibility(View.VISIBLE);
                    tvBiography.setText(artistInfo.getBiography());
                    // The count is read once the text is laid out; before that it is zero.
                    tvBiography.post(new Runnable() {
                        @Override
                        public void run() {
                            bioLineCount = tvBiography.getLineCount();
                            tvBiography.setMaxLines(3);
                        }
                    });
                } else {
                    tvBiography.setVisibility(View.GONE);
                    tvTitleBiography.setVisibility(View.GONE);
                }

                // Each link row is shown only when its URL is non-null.
                if (artistInfo.getFacebookUrl() == null) {
                    linFacebook.setVisibility(View.GONE);
                } else {
                    linFacebook.setVisibility(View.VISIBLE);
                }

                if (artistInfo.getInstagramUrl() == null) {
                    linInstagram.setVisibility(View.GONE);
                } else {
                    linInstagram.setVisibility(View.VISIBLE);
                }

                if (artistInfo.getWebLink() == null) {
                    linWeblink.setVisibility(View.GONE);
                } else {
                    linWeblink.setVisibility(View.VISIBLE);
                }
                // The social title is hidden only when all three links are null. With only a web
                // link, the title and that one row stay visible.
                if (artistInfo.getFacebookUrl() == null && artistInfo.getWebLink() == null && artistInfo.getInstagramUrl() == null) {
                    tvTitleSocial.setVisibility(View.GONE);
                } else {
                    tvTitleSocial.setVisibility(View.VISIBLE);
                }
            }
        });
        artistDetailViewModel.getArtistSongsListFromApi().observe(this, new Observer<List<SongInfo>>() {
            @Override
            public void onChanged(List<SongInfo> songInfoList) {
                // A null list leaves the current adapter in place.
                if (songInfoList != null) {
                    updateSongList(songInfoList);
                }
            }
        });

    }

    /**
     * Songs with a small cover move to the front, each inserted at index 0, so they appear in the
     * reverse of their received order. Songs without one keep their order at the end. For example,
     * A (cover), B (none) and C (cover) become C, A, B.
     */
    private void updateSongList(List<SongInfo> artistSongsListFromApi) {
        List<SongInfo> songInfoList = new ArrayList<>();
        for (SongInfo songInfo : artistSongsListFromApi) {
            if (songInfo.getCoverSmallUrl() == null) {
                songInfoList.add(songInfo);
            } else {
                songInfoList.add(0, songInfo);
            }
        }
        mAdapter = new ArtistsDetailSongListAdapter(this, songInfoList, Glide.with(getApplicationContext()));
        rvArtistSongList.setAdapter(mAdapter);
    }

    private void setListeners() {
        linFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(artistInfo!=null && artistInfo.getFacebookUrl()!=null) {
                    // Any exception while opening the artist's link falls back to a fixed address,
                    // and that second start has no guard of its own.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(artistInfo.getFacebookUrl()));
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/appetizerandroid")));
                    }
                }
            }
        });

        linInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(artistInfo!=null && artistInfo.getInstagramUrl()!=null) {
                    Uri uri = Uri.parse(artistInfo.getInstagramUrl());
                    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent is limited to one named app package. If that app is not
                    // installed, ActivityNotFoundException sends the user to a fixed web address
                    // in any app that can open it.
                    instagramIntent.setPackage("com.instagram.android");
                    try {
                        startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/xxx")));
                    }
                }
            }
        });

        linWeblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(artistInfo!=null && artistInfo.getWebLink()!=null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(artistInfo.getWebLink()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app opens the link, for example one without a scheme: the tap does nothing.
                    }
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvBiography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap switches between the measured line count and three lines. setLines
                // fixes the height as well as the maximum.
                if (!isExpanded) {
                    tvBiography.setMaxLines(bioLineCount);
                    tvBiography.setLines(bioLineCount);
                    isExpanded = true;
                } else {
                    tvBiography.setMaxLines(3);
                    tvBiography.setLines(3);
                    isExpanded = false;
                }
            }
        });
    }

    /**
     * Keeps the latest metadata text delivered by the event bus.
     */
    @Subscribe
    public void onEvent(MetaDataEvent metaDataEvent) {
        metaData = metaDataEvent.getMetaData();
    }

    /**
     * Main playback is paused only if it is playing or buffering. The service flag records this so
     * that pauseHookUrl or onDestroy resumes it later.
     */
    public void playHookUrl(String mediaUrl, Player.EventListener listener) {
        if (isPlaying() || isBuffering()) {
            ExoPlayerService.getServiceObject().pausedWhenPlaying = true;
            pauseMedia();
        }
        // The new player replaces the reference held in songPlayer.
        songPlayer = SongPlayer.newInstance(mediaUrl, ArtistDetailActivity.this, listener);
    }

    public void pauseHookUrl() {
        if (songPlayer != null) {
            songPlayer.pauseMedia();
            // The resume happens only if the hook paused the main playback. Clearing the flag
            // afterward means a second pause does not resume the main playback again.
            if (ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                resumeMedia();
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
            }
        }
    }

    /**
     * Returns false while no hook player has been created.
     */
    public boolean isHookUrlPlaying() {
        if (songPlayer != null) {
            return songPlayer.isPlaying();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hook player is released on destroy. If this screen paused the main playback, that
        // playback is resumed and the flag cleared. The null check covers a service object that
        // does not exist.
        if (songPlayer != null) {
            songPlayer.releasePlayer();
        }
        if (ExoPlayerService.getServiceObject() != null && ExoPlayerService.getServiceObject().pausedWhenPlaying) {
            resumeMedia();
            ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
        }
        finish();
    }

    public void showSongDetailsOverlay(SongInfo songInfo) {
    }
}
