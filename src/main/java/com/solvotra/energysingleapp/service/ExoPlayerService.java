/*
 * Plays a live audio stream in a bound, started service and keeps a custom media notification in
 * step with it. A start command supplies the stream URL, releases any earlier player and calls
 * initExoPlayer, which builds an ExoPlayer whose data source reports stream metadata back through
 * onMetadataReceived. Each metadata update is stored in metaData, checked against saved likes,
 * forwarded as a sticky EventBus event, and used by createNotification for text, artwork and the
 * like icon. Pausing first mutes the stream (isLowVolumeState) and only stops playback after a
 * delay. Audio focus changes, media buttons and the becoming-noisy broadcast feed into the same
 * pause, resume and stop methods.
 */
package com.solvotra.energysingleapp.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.metadatasource.ShoutcastDataSourceFactory;
import com.solvotra.energysingleapp.metadatasource.ShoutcastMetadataListener;
import com.solvotra.energysingleapp.receiver.BecomingNoisyReceiver;
import com.solvotra.energysingleapp.receiver.HardButtonReceiver;
import com.solvotra.energysingleapp.receiver.NotificationEventReceiver;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.Constants;
import com.solvotra.energysingleapp.util.NetworkUtils;
import com.solvotra.energysingleapp.util.TrustCertificate;
import com.solvotra.energysingleapp.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * A Bound service responsible for playing Shoutcast streams and updating the UI with metadata.
 */

public class ExoPlayerService extends Service
        implements AudioManager.OnAudioFocusChangeListener, ShoutcastMetadataListener {

    /**
     * Delay in milliseconds that rescueStream waits before calling playOnError, so 5000 gives a 5
     * second wait before the player is rebuilt.
     */
    private static final int RESCUE_INTERVAL = 5000;
    /**
     * onBind returns this binder; a bound client casts it to LocalBinder and calls getService to
     * reach this instance directly.
     */
    private final IBinder iBinder = new LocalBinder();
    Context context;
    SimpleExoPlayer radioPlayer;
    /**
     * Set from the PARAM_PLAY_READY extra and overwritten in releasePlayer with the released
     * player's flag, so a start command without that extra reuses the flag of the previous player.
     */
    boolean playWhenReady = false;
    public boolean pausedWhenPlaying = false;
    int currentWindow = 0;
    long playbackPosition = 0;
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    NotificationManager notificationManager;
    /**
     * Latest raw metadata string from the stream. Utils reads the song name, artist, image URL and
     * ids from it. It stays null until the first update, and most callers refresh the notification
     * only when it is non-null.
     */
    String metaData;
    private DataSource.Factory dataSourceFactory;
    private String mediaFile;
    /**
     * Set only when a transient focus loss interrupts audible playback; the next AUDIOFOCUS_GAIN
     * reads it to decide whether to resume, then clears it.
     */
    private boolean mPlayOnAudioFocus;
    private AudioManager audioManager;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the service.
     */
    private final Handler rescueHandler = new Handler();
    /**
     * Buffer length last read from SharedPrefs; restartStreaming compares the stored value with it
     * to decide whether the player must be rebuilt.
     */
    private int bufferSeconds;
    /**
     * HTTP call factory handed to the stream data source; onCreate picks it by API level.
     */
    private Call.Factory factory;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Fallback song information for the notification when the metadata has no song name; AddLike
     * also takes its song id when the metadata has none. The CurrentSongLiked event clears it.
     */
    public PlaylistEntry currentPlaylistEntry;
    /**
     * Chooses between the liked and favourite icons. Every metadata update resets it to false
     * until CheckIsMetaDataLike reports back.
     */
    public boolean isMetaDataLiked = false;
    PlayoutsRepository playoutsRepository;
    private ValueAnimator volumeAnimator;
    /**
     * End value of the fade-in ramp in fadeAudioIn.
     */
    private float targetVolume = 1.0f;

    /**
     * Assigned in onStartCommand, not onCreate, so getServiceObject returns null until the first
     * start command has run.
     */
    private static ExoPlayerService instance;
    private LoadControl loadControl;

    /**
     * True during the muted pause: the player keeps running at volume 0 and pauseRunnable is
     * pending. Paths that make the audio audible again clear this flag and remove pauseRunnable.
     */
    private boolean isLowVolumeState = false;
    /**
     * Replaced with a new Handler each time a muted pause begins, so removeCallbacks on it reaches
     * only the runnable posted on the latest one.
     */
    Handler pauseHandler;
    /**
     * Cleared by isPlaying once playback is active; playOnError reads it to rebuild the player
     * without autoplay.
     */
    public boolean isInitFromBuffering = false;

    public static ExoPlayerService getServiceObject() {
        return instance;
    }

    /**
     * Binder that hands bound clients the running service object itself.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    /**
     * Registers for EventBus events and creates the Wi-Fi and wake locks without acquiring them;
     * initExoPlayer and restartStreaming acquire them and releasePlayer releases them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("Service on Create");
        // Needed for onEvent(CurrentSongLiked); onDestroy unregisters it.
        EventBus.getDefault().register(this);

        WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A high-performance Wi-Fi lock keeps the Wi-Fi radio active for streaming while the
        // device is idle.
        wifiLock =
                wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF, "RadioPlayerWifiLock");

        PowerManager powerManager =
                (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off so the stream keeps
        // decoding.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RadioPlayerWakeLock");


        new OkHttpClient.Builder().
                connectionSpecs(Collections.singletonList(
                        new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA)
                                .build()));

        // API levels 16 to 20 get the client from TrustCertificate; every other level gets a
        // default OkHttp client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            factory = TrustCertificate.getNewHttpClient();

        } else {
            factory = new OkHttpClient.Builder().build();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        instance = this;
        try {
            mediaFile = intent.getExtras().getString("PARAM_MEDIA_FILE");
            // Appends a ua query parameter built from the app name as returned by
            // Utils.getFirstLetterCaps; this is separate from the HTTP user agent set in
            // initExoPlayer.
            mediaFile = mediaFile + "?ua=App+" + Utils.getFirstLetterCaps(getString(R.string.app_name_wemf)) + "+Android+v2";
            // The player of an earlier start command is released before the new one is built.
            releasePlayer();

            if (intent.hasExtra("PARAM_PLAY_READY")) {
                playWhenReady = intent.getExtras().getBoolean("PARAM_PLAY_READY");
            }

        } catch (NullPointerException e) {
            stopSelf();
        }

        // A player is built only when a media URL was set, with the autoplay flag resolved above.
        if (mediaFile != null && mediaFile != "") {
            initExoPlayer(playWhenReady);
        }
        // Repositories are rebuilt on each start command; the like tasks and getCurrentSongDetails
        // read them from these fields.
        singleChanelRepositry = new SingleChanelRepositry(getApplication());
        songDetailsRepository = SongDetailsRepository.getInstance();

        playoutsRepository = PlayoutsRepository.getInstance();

        return START_NOT_STICKY;

    }


    /**
     * Builds collapsed and expanded layouts, fills the song text from metadata, then from
     * currentPlaylistEntry, and otherwise starts a background lookup and leaves the layout text
     * unset. It then sets the button states and click broadcasts, posts the notification, starts
     * the artwork download and switches foreground mode. isLoading shows a spinner in place of the
     * play button.
     */
    public void createNotification(boolean isLoading) {

        String songNameTemp = "";
        String artistNameTemp = "";
        boolean hasSongDetails = true;

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_expanded);
        RemoteViews small_remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification_collapsed);

        // An empty song name parsed from the metadata falls through to the playlist entry.
        if (!Utils.getSongNameFromMetaData(metaData).equalsIgnoreCase("")) {
            songNameTemp = Utils.getSongNameFromMetaData(metaData);
            artistNameTemp = Utils.getArtistNameFromMetaData(metaData);
        } else if (currentPlaylistEntry != null) {
            songNameTemp =
                    currentPlaylistEntry.getSongInfo().getTitle();
            artistNameTemp =
                    currentPlaylistEntry.getSongInfo().getArtist();

        } else {
            // Song details are not known yet, load them
            hasSongDetails = false;
            // Query code 0 asks for the notification-oriented lookup and passes isLoading on to
            // the repository.
            getCurrentSongDetails(isLoading, 0);
        }

        if (hasSongDetails) {
            remoteViews.setTextViewText(R.id.tvSongName, songNameTemp);
            remoteViews.setTextViewText(R.id.tvArtistName, artistNameTemp);

            small_remoteView.setTextViewText(R.id.tvSongName, songNameTemp);
            small_remoteView.setTextViewText(R.id.tvArtistName, artistNameTemp);
        }


        // During the muted pause isPlaying is true but isPauseLowVolumeState is also true, so the
        // play icon shows and a tap on the button reads as resume.
        if (isPlaying() && !isLoading && !isPauseLowVolumeState()) {
            remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.pause);
            small_remoteView.setImageViewResource(R.id.ivPlay, R.drawable.pause);
        } else {
            remoteViews.setImageViewResource(R.id.ivPlay, R.drawable.play);
            small_remoteView.setImageViewResource(R.id.ivPlay, R.drawable.play);
        }

        if (isLoading) {
            remoteViews.setViewVisibility(R.id.progressBarNotification, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ivPlay, View.INVISIBLE);
            small_remoteView.setViewVisibility(R.id.progressBarNotification, View.VISIBLE);
            small_remoteView.setViewVisibility(R.id.ivPlay, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.progressBarNotification, View.GONE);
            remoteViews.setViewVisibility(R.id.ivPlay, View.VISIBLE);
            small_remoteView.setViewVisibility(R.id.progressBarNotification, View.GONE);
            small_remoteView.setViewVisibility(R.id.ivPlay, View.VISIBLE);

        }

        if (isMetaDataLiked) {
            remoteViews.setImageViewResource(R.id.ivFavourite, R.drawable.liked);
            small_remoteView.setImageViewResource(R.id.ivFavourite, R.drawable.liked);
        } else {
            remoteViews.setImageViewResource(R.id.ivFavourite, R.drawable.favourite);
            small_remoteView.setImageViewResource(R.id.ivFavourite, R.drawable.favourite);

        }


        // Each button sends one of three custom action broadcasts. They share request code 0 but
        // have different actions, so they remain three separate PendingIntents. The receiver
        // registered at the end of this method listens for these actions.
        Intent playPauseIntent = new Intent("ACTION_PLAY_PAUSE_DELMAR");
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ivPlay, playPausePendingIntent);

        Intent openPlayerIntent = new Intent("ACTION_OPEN_PLAYER_DELMAR");
        PendingIntent openPlayerIntentPendingIntent = PendingIntent.getBroadcast(this, 0, openPlayerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.llSongDetails, openPlayerIntentPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.ivSongBanner, openPlayerIntentPendingIntent);

        Intent likeOnClick = new Intent("ACTION_FAVOURITE_DELMAR");
        PendingIntent likeOnClickPendingIntent = PendingIntent.getBroadcast(this, 0, likeOnClick, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ivFavourite, likeOnClickPendingIntent);

        small_remoteView.setOnClickPendingIntent(R.id.ivPlay, playPausePendingIntent);
        small_remoteView.setOnClickPendingIntent(R.id.llSongDetails, openPlayerIntentPendingIntent);
        small_remoteView.setOnClickPendingIntent(R.id.ivFavourite, likeOnClickPendingIntent);
        small_remoteView.setOnClickPendingIntent(R.id.ivSongBanner, openPlayerIntentPendingIntent);

        // The two flags are opposites: while playing or buffering the notification is ongoing and
        // is not cancelled on tap; otherwise it is cancelled on tap.
        boolean isCancellable = !isPlaying() && !isBuffering();
        boolean isOngoing = isPlaying() || isBuffering();


        // Channel id "Energy" must match the channel created below for API 26 and later.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "Energy").setSmallIcon(R.drawable.icon_notification_status_bar).setContentTitle("").setContentText("").setAutoCancel(isCancellable).setOngoing(isOngoing).setSound(null).setPriority(NotificationCompat.PRIORITY_MAX).setCustomContentView(small_remoteView).setCustomBigContentView(remoteViews).setStyle (new NotificationCompat.BigPictureStyle())

                ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = mBuilder.setSmallIcon(R.drawable.icon_notification_status_bar).setColor(32768);
        } else {
            mBuilder = mBuilder.setSmallIcon(R.drawable.icon_notification_status_bar);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification Channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id only updates its name, so
            // repeating this on each call is allowed.
            NotificationChannel channel = new NotificationChannel("Energy", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = mBuilder.build();
        // Artwork is fetched only while a network is connected; otherwise the banner keeps the
        // layout's default image.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            getBitmapFromUrl(notification, remoteViews, small_remoteView);

        }
        // A second notification is built from the same builder here. The artwork targets and
        // startForeground use the first one, and all of them share NOTIFICATION_ID, so each post
        // replaces the previous one.
        notificationManager.notify(Constants.NOTIFICATION_ID, mBuilder.build());
        // The service is in the foreground only while playing or buffering; stopForeground(false)
        // drops foreground status but leaves the notification showing.
        if (isPlaying() || isBuffering()) {
            startForeground(Constants.NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
        }

        intentFilterNotification.addAction("ACTION_PLAY_PAUSE_DELMAR");
        intentFilterNotification.addAction("ACTION_OPEN_PLAYER_DELMAR");
        intentFilterNotification.addAction("ACTION_FAVOURITE_DELMAR");

        // The flag keeps the receiver from being registered twice; releasePlayer unregisters it
        // and clears the flag, so the next notification registers it again.
        if (!isNotificationReceiverRegistered) {
            registerReceiver(notificationEventReceiver, intentFilterNotification);
            isNotificationReceiverRegistered = true;
        }

    }


    public void getCurrentSongDetails(final boolean isLoading, final int codeQuery) {

        // Loads the currently playing song in the background.
        // codeQuery 0: requested by the notification, 1: requested by the service.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (codeQuery == 0) {
                    playoutsRepository.loadCurrentPlayingSongNotification(getApplication(), isLoading);
                } else if (codeQuery == 1) {
                    playoutsRepository.loadCurrentPlayingSongService(getApplication());
                }
                return null;
            }

            protected void onPostExecute() {

            }
        };
        // execute queues the task on AsyncTask's shared serial executor, so it waits behind the
        // service's like tasks and artwork downloads.
        task.execute();
    }

    /**
     * One filter object is reused across createNotification calls; its three actions match the
     * notification's PendingIntents.
     */
    IntentFilter intentFilterNotification = new IntentFilter();
    private NotificationEventReceiver notificationEventReceiver = new NotificationEventReceiver();
    private boolean isNotificationReceiverRegistered = false;




    /**
     * Downloads the small song image named in the metadata on a background thread, then on the
     * main thread draws a grayscale copy into both notification layouts. Each inner step prints
     * its own exception and carries on, so a failure shows up later as a null object. Any
     * exception then reaches the outer catch and leaves the result null.
     */
    public void getBitmapFromUrl(Notification notification, RemoteViews remoteViews, RemoteViews small_remoteView) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                URL url = null;
                HttpURLConnection connection = null;
                InputStream is = null;

                try {
                    try {
                        url = new URL(Utils.getSongImageSmallFromMetaData(metaData));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    try {
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    connection.setDoInput(true);
                    try {
                        connection.connect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        is = connection.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // decodeStream returns null for data it cannot decode, and onPostExecute then
                    // skips the update.
                    return BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnecting in finally happens after decodeStream has read the stream, so
                    // the bitmap is complete by then.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread. It draws the image through a saturation-0 color matrix
                // into a new ARGB_8888 bitmap of the same size, so a 300×300 cover becomes a
                // 300×300 grayscale copy.
                if (result != null) {
                    int height = result.getHeight();
                    int width = result.getWidth();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();


                    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmpGrayscale);
                    Paint paint = new Paint();
                    ColorMatrix cm = new ColorMatrix();
                    cm.setSaturation(0);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                    paint.setColorFilter(f);
                    c.drawBitmap(result, 0, 0, paint);

                    // NOTIFICATION_ID matches notify and startForeground, so Glide updates the same
                    // notification. Both the collapsed and the expanded layout get the image.
                    NotificationTarget notificationTarget = new NotificationTarget(getApplicationContext(), R.id.ivSongBanner, small_remoteView, notification, Constants.NOTIFICATION_ID);
                    NotificationTarget notificationTarget_large = new NotificationTarget(getApplicationContext(), R.id.ivSongBanner, remoteViews, notification, Constants.NOTIFICATION_ID);

                    // Each target sets the bitmap on its own RemoteViews and re-notifies
                    // NOTIFICATION_ID, so the banner appears only after Glide delivers it.
                    Glide.with(getApplicationContext()).asBitmap().load(bmpGrayscale).into(notificationTarget);
                    Glide.with(getApplicationContext()).asBitmap().load(bmpGrayscale).into(notificationTarget_large);
                }

            }
        };
        task.execute();
    }


    /**
     * The becoming-noisy receiver and both locks are taken only when the player will autoplay.
     * Audio focus is always requested; when it is denied, stopSelf is requested but the rest of
     * the method still builds and prepares the player.
     */
    public void initExoPlayer(boolean playWhenReady) {
        isLowVolumeState = false;
        Timber.d("Service Init Player");

        if (playWhenReady) {
            registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
            isNoisyReceiverRegistered = true;

            if (wifiLock != null && !wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }

        }

        if (!requestAudioFocus()) {
            stopSelf();
        }


        try {
            // The buffer setting is stored as a string; a parse failure keeps the previous
            // bufferSeconds.
            bufferSeconds = Integer.parseInt(SharedPrefs.getBuffertimeprogress(getApplicationContext()));
            Timber.d("Buffer Time" + bufferSeconds);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The allocator's segment size is in bytes, not the buffer seconds
        int allocatorSize = C.DEFAULT_BUFFER_SEGMENT_SIZE;

        // The stored buffer value is multiplied by 1000 for the three load-control durations. A
        // stored 5 gives 5000 in each. If parsing failed above, the field keeps its previous
        // value, which is 0 on the first run.
        loadControl = new CustomLoadControl(new DefaultAllocator(true, allocatorSize),
                bufferSeconds * 1000, CustomLoadControl.DEFAULT_MAX_BUFFER_MS,
                bufferSeconds * 1000, bufferSeconds * 1000, null);

        radioPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(),
                loadControl);
        radioPlayer.addListener(new ExoPlayerListener());


        // This service is passed as the metadata listener, which is how onMetadataReceived gets
        // called for the stream. The user agent is built from the app_name resource.
        dataSourceFactory = new ShoutcastDataSourceFactory(
                factory,
                Util.getUserAgent(getApplicationContext(), getApplicationContext().getString(R.string.app_name)),
                null,
                this);

        MediaSource mediaSource = buildMediaSource(Uri.parse(mediaFile), dataSourceFactory);
        // Prepare starts loading at once; with playWhenReady false the player buffers but stays
        // paused.
        radioPlayer.prepare(mediaSource);

        radioPlayer.setVolume(1.0f);
        radioPlayer.setPlayWhenReady(playWhenReady);
        // Register the Media Button receiver
        registerMediaButton();


    }

    /**
     * Registers at most once per player, guarded by mReceiverComponent, which releasePlayer
     * clears. It needs audioManager, which requestAudioFocus sets.
     */
    public void registerMediaButton() {
        // Register the Media Button receiver
        if (audioManager != null && mReceiverComponent == null) {
            mReceiverComponent = new ComponentName(this, HardButtonReceiver.class);
            audioManager.registerMediaButtonEventReceiver(mReceiverComponent);
        }
    }


    /**
     * Restarts the stream, re-creating the player if the buffer setting has changed.
     */
    public void restartStreaming() {

        // The buffer setting is parsed without a try block here, so a non-numeric stored value
        // throws NumberFormatException to the caller.
        int bufferUpdateTime = Integer.parseInt(SharedPrefs.getBuffertimeprogress(getApplicationContext()));


        // Example: with a stored "10" and bufferSeconds 5, the player is released and rebuilt with
        // 10000 ms load-control durations and autoplay. initExoPlayer then takes the locks,
        // receiver and focus again.
        if (bufferSeconds != bufferUpdateTime) {
            bufferSeconds = bufferUpdateTime;

            releasePlayer();
            initExoPlayer(true);

        } else {
            Timber.d("Service Restart Stream");

            if (wifiLock != null && !wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            // With an unchanged buffer setting, the same player and data source factory are reused
            // and a fresh source is prepared, which reconnects to the live stream.
            MediaSource mediaSource = buildMediaSource(Uri.parse(mediaFile), dataSourceFactory);
            if (radioPlayer != null) {
                radioPlayer.prepare(mediaSource);
                radioPlayer.setPlayWhenReady(true);
                radioPlayer.setVolume(1);
                // The stream plays audibly again, so a muted pause still pending ends here.
                isLowVolumeState = false;
                if (pauseHandler != null) {
                    pauseHandler.removeCallbacks(pauseRunnable);
                }


            }
            // The player was not released on this path, so the noisy receiver may still be
            // registered; the flag prevents a second registration.
            if (!isNoisyReceiverRegistered) {
                registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
                isNoisyReceiverRegistered = true;
            }

            if (!requestAudioFocus()) {
                stopSelf();
            }

// Register the Media Button receiver
            registerMediaButton();
        }
    }

    /**
     * Debounces recovery: each call cancels the pending rescue and schedules a new one, so
     * repeated errors within 5 seconds lead to a single playOnError, 5 seconds after the last
     * call.
     */
    public void rescueStream() {
        Timber.d("Service Rescue Stream");
        rescueHandler.removeCallbacksAndMessages(null);
        rescueHandler.postDelayed(
                () -> playOnError(), RESCUE_INTERVAL);
    }

    /**
     * If an error has occurred, release the player and re-initialize it.
     */
    public void playOnError() {
        Timber.d("Service Player Error");

        // The player is released first in any state, also the idle one an error leaves.
        if (radioPlayer != null) {
            releasePlayer();
        }
        // Also clears a rescue queued while this call was pending, so one rebuild is not followed
        // by another.
        rescueHandler.removeCallbacksAndMessages(null);

        // A player that failed while started from buffering is rebuilt paused; otherwise it
        // autoplays.
        if (isInitFromBuffering) {
            initExoPlayer(false);
        } else {
            initExoPlayer(true);
        }
    }

    public void fadeAudioIn() {
        Timber.d("Service Fade In Audio");

        // Ramps volume from 0 to targetVolume over 600 ms; updates arriving after release or
        // while the stream is in the muted pause are skipped.
        volumeAnimator = ValueAnimator.ofFloat(0, targetVolume);
        // The 600 ms duration with the update listener below means the volume steps from silence
        // to targetVolume across roughly that time.
        volumeAnimator.setDuration(600);
        volumeAnimator.addUpdateListener(valueAnimator -> {
            Float val = (Float) valueAnimator.getAnimatedValue();
            if (radioPlayer != null && !isLowVolumeState) {
                radioPlayer.setVolume(val);
            }
        });
        volumeAnimator.start();

    }

    /**
     * Wraps the stream URI in an extractor source from the given factory; restartStreaming builds
     * a new one for each prepare.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Timber.d("Service Focus Change" + focusChange);

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                Timber.d("Gain focus");
                // After a transient loss resumeMedia restarts a stopped stream or unmutes a muted
                // one. Otherwise a running stream just gets volume 1.0, which undoes a duck, unless
                // it is in the muted pause.
                if (mPlayOnAudioFocus) {
                    resumeMedia();
                } else if (isPlaying() && !isLowVolumeState) {
                    radioPlayer.setVolume(1.0f);
                }
                mPlayOnAudioFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Timber.d("loss focus");

                // Lost focus for an unbounded amount of time: stop playback
                audioManager.abandonAudioFocus(this);
                mPlayOnAudioFocus = false;
                stopMedia();
                break;
            // pauseMedia mutes rather than stops, and unmutes a muted stream. mPlayOnAudioFocus is
            // set only when something was audibly playing, so a later gain knows whether to resume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Timber.d("transient focus");

                if (isPlaying() && !isLowVolumeState) {
                    mPlayOnAudioFocus = true;
                    pauseMedia();
                }
                break;
            // Ducking drops volume to 0.2; the next AUDIOFOCUS_GAIN restores 1.0 if still playing.
            // A stream in the muted pause stays silent.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Timber.d("Duck focus");

                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (!isLowVolumeState) {
                    radioPlayer.setVolume(0.2f);
                }
                break;
        }
    }

    /**
     * Stops the player if it is playing.
     */
    public void stopMedia() {
        // Only an actively playing player is stopped; a buffering or paused player is left alone.
        // A stopped player is no longer playing, so resumeMedia takes the restartStreaming path
        // and prepares it again.
        Timber.d("Service Stop Media");

        if (radioPlayer == null) return;
        if (isPlaying()) {
            radioPlayer.stop();
        }


    }

    /**
     * Pause the live stream.
     */
    public void pauseMedia() {
        // Toggles the muted pause. When playing or buffering and audible, it mutes and schedules
        // pauseRunnable. When playing and muted, it unmutes. Otherwise it only resets to volume 1.
        // Each branch refreshes the notification when metadata exists and posts a sticky
        // LowVolumePauseEvent, so late subscribers still see the latest state.
        if (radioPlayer == null) return;
        Timber.d("Service Pause Media");

        if (isPlaying() || isBuffering()) {
            if (!isLowVolumeState) {
                isLowVolumeState = true;
                radioPlayer.setVolume(0);
                if (metaData != null) {
                    createNotification(false);
                }
                EventBus.getDefault().postSticky(new LowVolumePauseEvent(isLowVolumeState));

                Timber.d("PAUSED STATE LOW VOLUME");
                // The Handler binds to the calling thread's looper, so pauseMedia must be called
                // from a thread that has one, such as the main thread.
                pauseHandler = new Handler();
                // Really pause the player after two minutes of muted playback
                pauseHandler.postDelayed(pauseRunnable, 120000L);

            } else {
                isLowVolumeState = false;
                radioPlayer.setVolume(1);
                if (pauseHandler != null) {
                    pauseHandler.removeCallbacks(pauseRunnable);
                }
                if (metaData != null) {
                    createNotification(false);
                }
                EventBus.getDefault().postSticky(new LowVolumePauseEvent(isLowVolumeState));

                Timber.d("PAUSE MEDIA PLAYER" + isLowVolumeState);


            }


        } else {
            isLowVolumeState = false;

            radioPlayer.setVolume(1);
            if (pauseHandler != null) {
                pauseHandler.removeCallbacks(pauseRunnable);
            }
            if (metaData != null) {
                createNotification(false);
            }
            EventBus.getDefault().postSticky(new LowVolumePauseEvent(isLowVolumeState));
            Timber.d("PAUSE MEDIA PLAYER" + isLowVolumeState);

        }


    }


    /**
     * Stops playback at once at full volume instead of muting. It requires a non-null radioPlayer
     * and stores the current position.
     */
    public void forcePauseMedia() {
        radioPlayer.setPlayWhenReady(false);
        isLowVolumeState = false;

        radioPlayer.setVolume(1);
        playbackPosition = radioPlayer.getCurrentPosition();

        Timber.d("FORCE PAUSE PLAYER" + isLowVolumeState);



    }

    public boolean isPauseLowVolumeState() {
        Timber.d("IS PAUSED FORCE" + isLowVolumeState);

        return isLowVolumeState;
    }


    /**
     * Ends a muted pause that lasted 120000 ms. It stops playWhenReady and restores volume 1, so a
     * later resume is audible. It posts no event and does not refresh the notification.
     */
    Runnable pauseRunnable = new Runnable() {
        @Override
        public void run() {

            if (radioPlayer != null) {
                isLowVolumeState = false;
                radioPlayer.setPlayWhenReady(false);
                radioPlayer.setVolume(1);
                playbackPosition = radioPlayer.getCurrentPosition();

            }

            Timber.d("PAUSED STATE" + isLowVolumeState);

        }
    };


    /**
     * Resume the live stream.
     */
    public void resumeMedia() {
        // When not playing, a full restart goes through restartStreaming. When playing but muted,
        // the stream is unmuted, the pending real pause cancelled and the notification refreshed.
        // When playing and unmuted, nothing happens.
        Timber.d("Service Resume Media");
        if (!isPlaying()) {
            restartStreaming();
        } else if (isLowVolumeState) {
            isLowVolumeState = false;
            radioPlayer.setVolume(1);
            if (pauseHandler != null) {
                pauseHandler.removeCallbacks(pauseRunnable);
            }
            if (metaData != null) {
                createNotification(false);
            }
            EventBus.getDefault().postSticky(new LowVolumePauseEvent(isLowVolumeState));

            Timber.d("RESUME PLAYER" + isLowVolumeState);

        }
    }


    /**
     * Check if the radio is currently playing.
     *
     * @return true if the player is ready and set to play.
     */
    public boolean isPlaying() {
        // True only in STATE_READY with playWhenReady set. Idle, buffering, ended, or ready but
        // paused all give false. As a side effect, active playback clears isInitFromBuffering.
        Timber.d("Service Is Playing");
        boolean isPlay = false;

        if (radioPlayer != null) {


            int state = radioPlayer.getPlaybackState();
            if (state == Player.STATE_READY && radioPlayer.getPlayWhenReady()) {
                // Active playback
                isInitFromBuffering = false;
                isPlay = true;
            } else if (state == Player.STATE_BUFFERING) {
                // Not playing because the player is buffering
                isPlay = false;
            } else if (state == Player.STATE_ENDED && !radioPlayer.getPlayWhenReady()) {
                // Paused by app
                isPlay = false;
            }

        }

        return isPlay;

    }

    /**
     * Reports only STATE_BUFFERING; a missing player counts as not buffering.
     */
    public boolean isBuffering() {
        Timber.d("Service Is Buffering");
        if (radioPlayer != null) {
            int state = radioPlayer.getPlaybackState();
            return state == Player.STATE_BUFFERING;
        }

        return false;
    }


    /**
     * Grab the audio focus so we don't have other apps interrupting our stream.
     *
     * @return true if the focus was granted.
     */
    private boolean requestAudioFocus() {
        Timber.d("Service Request Audio Focus");

        // Also stores audioManager, which registerMediaButton, onAudioFocusChange and
        // removeAudioFocus depend on, so focus must be requested before the media button can
        // register.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    private boolean removeAudioFocus() {
        Timber.d("Service Remove Audio Focus");

        if (audioManager != null) {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.abandonAudioFocus(this);
        } else {
            // With no audio manager there is no focus to abandon, so the method reports success.
            return true;
        }

    }

    /**
     * Release the locks and the player and unregister the receivers.
     */
    public void releasePlayer() {
        // Order: locks first, then the pending rescue, then the player. Position, window and
        // playWhenReady are saved before release. Receivers are unregistered only when a player
        // existed, each one only while it is registered, and the media button registration is
        // dropped so that the next player registers it again.
        isLowVolumeState = false;
        if (pauseHandler != null) {
            pauseHandler.removeCallbacks(pauseRunnable);
        }

        Timber.d("Service Release Player");

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        rescueHandler.removeCallbacksAndMessages(null);

        if (radioPlayer != null) {
            playbackPosition = radioPlayer.getCurrentPosition();
            currentWindow = radioPlayer.getCurrentWindowIndex();
            playWhenReady = radioPlayer.getPlayWhenReady();
            radioPlayer.release();
            radioPlayer = null;

            try {
                if (isNoisyReceiverRegistered) {
                    unregisterReceiver(myNoisyAudioStreamReceiver);
                    isNoisyReceiverRegistered = false;
                }
                if (isNotificationReceiverRegistered) {
                    unregisterReceiver(notificationEventReceiver);
                    isNotificationReceiverRegistered = false;
                }

                if (mReceiverComponent != null && audioManager != null) {
                    audioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
                    mReceiverComponent = null;
                }

            } catch (Exception e) {

            }
        }


    }

    /**
     * AUDIO_BECOMING_NOISY is broadcast when audio output is about to move to the speaker, for
     * example when headphones are unplugged; BecomingNoisyReceiver handles it.
     */
    private IntentFilter intentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    private BecomingNoisyReceiver myNoisyAudioStreamReceiver =
            new BecomingNoisyReceiver();
    private boolean isNoisyReceiverRegistered = false;

    /**
     * Component registered as the media button receiver; a null value means it is not registered.
     */
    private ComponentName mReceiverComponent;

    /**
     * Removes the stored entry for the current playout id in the background, then on the main
     * thread clears the like flag and refreshes the notification. The service is held through a
     * WeakReference.
     */
    public static class RemoveLike extends AsyncTask<Void, Void, Void> {
        private WeakReference<ExoPlayerService> reference;

        public RemoveLike(ExoPlayerService context) {
            reference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            reference.get().singleChanelRepositry.removeSingleChannelData(Utils.getPlayoutId(reference.get().metaData));

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            reference.get().isMetaDataLiked = false;
            if(reference.get().metaData != null) {
                reference.get().createNotification(false);
            }

        }
    }

    /**
     * Saves the current song as a favourite. The song id comes from the metadata, and an empty id
     * falls back to currentPlaylistEntry. The repository returns whether the song was stored.
     */
    public static class AddLike extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<ExoPlayerService> reference;

        public AddLike(ExoPlayerService context) {
            reference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            String songId = Utils.getSongIdFromMetaData(reference.get().metaData);

            if (songId.equalsIgnoreCase("") && reference.get().currentPlaylistEntry != null) {
                songId = String.valueOf(reference.get().currentPlaylistEntry.getSongId());
            }

            return reference.get().songDetailsRepository.addNotificationToFavourite(reference.get().getApplication(),
                    songId,
                    Utils.getPlayoutId(reference.get().metaData),
                    reference.get().metaData,
                    reference.get().singleChanelRepositry
            );
        }

        @Override
        protected void onPostExecute(Boolean liked) {
            // Liked only when the song was stored.
            if (!liked) {
                return;
            }
            reference.get().isMetaDataLiked = true;
            if(reference.get().metaData != null) {
                reference.get().createNotification(false);
            }

        }
    }


    /**
     * Looks up stored entries for the current playout id. A non-empty list marks the song liked; a
     * null repository or an empty result marks it not liked. Either way the notification is
     * refreshed.
     */
    public static class CheckIsMetaDataLike extends AsyncTask<Void, Void, List<PlaylistEntry>> {
        private WeakReference<ExoPlayerService> reference;

        public CheckIsMetaDataLike(ExoPlayerService context) {
            reference = new WeakReference<>(context);
        }

        @Override
        protected List<PlaylistEntry> doInBackground(Void... voids) {

            List<PlaylistEntry> singleSongList = null;
            if (reference.get().singleChanelRepositry != null) {
                singleSongList =
                        reference.get().singleChanelRepositry.getSingleSongList(String.valueOf(Utils.getPlayoutId(reference.get().metaData)));

            }

            return singleSongList;
        }

        @Override
        protected void onPostExecute(List<PlaylistEntry> playlistEntryList) {
            if (playlistEntryList != null && playlistEntryList.size() != 0) {
                reference.get().isMetaDataLiked = true;
                if(reference.get().metaData != null) {
                    reference.get().createNotification(false);
                }
            } else {
                reference.get().isMetaDataLiked = false;
                if(reference.get().metaData != null) {
                    reference.get().createNotification(false);
                }

            }


        }

    }


    /**
     * Drops foreground status, cancels the notification, releases the player if one exists,
     * abandons audio focus and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("STOPPED SERVICE");

        stopForeground(false);
        if (notificationManager != null) {
            notificationManager.cancel(Constants.NOTIFICATION_ID);
        }

        if (radioPlayer != null) {
            releasePlayer();
        }
        removeAudioFocus();


        EventBus.getDefault().unregister(this);
        stopSelf();

    }

    SongDetailsRepository songDetailsRepository;

    /**
     * Runs for each metadata update from the data source. The like flag is reset before
     * CheckIsMetaDataLike finishes, so notifications built in between show the unliked icon.
     */
    @Override
    public void onMetadataReceived(String metadata) {


        Timber.d("Service METADATA RECEIVED");

        metaData = metadata;
        isMetaDataLiked = false;
        new CheckIsMetaDataLike(ExoPlayerService.getServiceObject()).execute();

        // The sticky MetaDataEvent is posted through the main looper, so subscribers get it on the
        // main thread whatever thread delivers this callback.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> EventBus.getDefault().postSticky(new MetaDataEvent(metadata));

        handler.post(runnable);

        // An empty song id in the metadata triggers the service-mode song lookup, query code 1.
        if (Utils.getSongIdFromMetaData(metaData).equalsIgnoreCase("")) {
            getCurrentSongDetails(false, 1);
        }

    }


    SingleChanelRepositry singleChanelRepositry;


    /**
     * When the app's task is swiped away, the saved channel is reset to "delmar" with the app
     * name, and onDestroy is called directly to release the player and notification.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Timber.d("On Service Removed");

        SharedPrefs.setChannel(getApplicationContext(), "delmar");
        SharedPrefs.setChannelName(getApplicationContext(), getString(R.string.app_name));
        onDestroy();

    }

    /**
     * Clearing currentPlaylistEntry makes the notification fall back to metadata text; the event's
     * liked value replaces the like flag.
     */
    @Subscribe
    public void onEvent(CurrentSongLiked currentSongLiked) {
        Timber.d("Service Current Song");

        currentPlaylistEntry = null;

        isMetaDataLiked = currentSongLiked.isLiked();
        if(metaData != null) {
            createNotification(false);
        }
    }


}
