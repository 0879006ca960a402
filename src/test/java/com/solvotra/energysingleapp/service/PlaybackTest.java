/*
 * Drives the home screen of SingleChannelActivity, the expanded notification view, broadcasts and
 * the audio focus listener, and checks the results on ExoPlayerService and its player while the
 * stub server from StubEnvironment serves the streams and playouts. Most tests start through
 * tapPlay, which sets the shared field home that footer, released and pauseAndRestart read. Timed
 * behaviour is reached by advancing the main looper's clock with idle rather than waiting.
 * tearDown stops the services and clears sticky events, so the next test begins without a service
 * and without an old PlayerStateEvent.
 */
package com.solvotra.energysingleapp.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotra.energysingleapp.Launcher;
import com.solvotra.energysingleapp.PhoneContextImpl;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.Screens;
import com.solvotra.energysingleapp.StubEnvironment;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.util.Constants;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel stream played from the home screen's footer, its song, pause, notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContextImpl.class)
public class PlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by tapPlay or by a test building the activity itself; footer, released and
     * pauseAndRestart need it set first.
     */
    private SingleChannelActivity home;

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Launcher.stopServices();
        // Without this, state() in the next test could read this test's last PlayerStateEvent
        // instead of -1.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void tapOnPlayPlaysTheChannelStreamAndShowsItsSong() throws Exception {
        // Read before and after the start, because the song on air can change meanwhile; the
        // footer must match either one.
        Set<String> onAir = onAir();
        ExoPlayerService service = tapPlay();
        onAir.addAll(onAir());

        // The data saver is on until changed, so the low stream of the channel data plays.
        assertEquals(StubEnvironment.server().url() + "stream/delmar_low", home.streamUrl);
        // onAir builds the same "title / artist" form from the playout, so the strings are
        // comparable.
        assertTrue(onAir.contains(footer(R.id.tvSongNameFooter) + " / " + footer(R.id.tvArtistNameFooter)));
        assertEquals(R.drawable.pause, icon(home.findViewById(R.id.ivPlayFooter)));
        View notification = notification();
        assertEquals(footer(R.id.tvSongNameFooter), text(notification, R.id.tvSongName));
        assertEquals(footer(R.id.tvArtistNameFooter), text(notification, R.id.tvArtistName));
        // Present only if the service was put in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void pauseMutesThenPausesAfterTwoMinutesAndPlayResumes() throws Exception {
        ExoPlayerService service = tapPlay();

        // The first tap only mutes: still playing at volume 0, and the footer icon shows play
        // again.
        tap(home.findViewById(R.id.ivPlayFooter));
        assertTrue(service.isPlaying());
        assertEquals(0f, service.radioPlayer.getVolume(), 0f);
        assertEquals(R.drawable.play, icon(home.findViewById(R.id.ivPlayFooter)));
        // 119 s is still inside the two-minute muted pause; one more second reaches 120 s, and
        // only then does playback stop.
        idle(Duration.ofSeconds(119));
        assertTrue(service.isPlaying());
        idle(Duration.ofSeconds(1));
        assertFalse(service.isPlaying());

        tap(home.findViewById(R.id.ivPlayFooter));
        // Resuming goes through player callbacks, so the test polls instead of asserting at once.
        await(service::isPlaying);
        assertEquals(R.drawable.pause, icon(home.findViewById(R.id.ivPlayFooter)));
    }

    @Test
    public void notificationPlayPauseLikeAndOpenPlayerActions() throws Exception {
        ExoPlayerService service = tapPlay();

        // notification() inflates the current expanded view on each call, so every tap and check
        // sees the latest notification.
        tap(notification().findViewById(R.id.ivPlay));
        assertTrue(service.isPauseLowVolumeState());
        assertEquals(R.drawable.play, icon(notification().findViewById(R.id.ivPlay)));
        tap(notification().findViewById(R.id.ivPlay));
        assertFalse(service.isPauseLowVolumeState());
        assertEquals(1f, service.radioPlayer.getVolume(), 0f);

        tap(notification().findViewById(R.id.ivFavourite));
        RecyclerView liked = home.findViewById(R.id.rvYourLikedSong);
        // A like counts only when the service flag is set and the home screen's liked list holds
        // exactly one song.
        await(() -> service.isMetaDataLiked && liked.getAdapter().getItemCount() == 1);
        assertEquals(R.drawable.liked, icon(notification().findViewById(R.id.ivFavourite)));

        // Tapping the song details opens the player screen, seen as the next started activity.
        tap(notification().findViewById(R.id.llSongDetails));
        assertEquals(SingleChannelActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noisyOutputFocusLossAndMediaButtonsPauseAndResume() throws Exception {
        ExoPlayerService service = tapPlay();

        // The noisy-output broadcast pauses the same muted way as a tap.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Launcher.run(200, true);
        assertTrue(service.isPauseLowVolumeState());
        assertEquals(0f, service.radioPlayer.getVolume(), 0f);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertFalse(service.isPauseLowVolumeState());

        // A call takes the audio focus for a while: muted, then audible again and not paused later.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // The listener comes from the shadow's last focus request, which is the one the service
        // registered.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(service.isPauseLowVolumeState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPauseLowVolumeState());
        // Two minutes after focus came back, nothing paused: a focus loss leaves no pending pause.
        idle(Duration.ofMinutes(2));
        assertTrue(service.isPlaying());
        assertEquals(1f, service.radioPlayer.getVolume(), 0f);

        // The play/pause key toggles, so here it pauses.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPauseLowVolumeState());

        // Paused so, the stream stays silent through a call and through a notification sound.
        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            // Covers both a call (transient loss) and a notification sound (duck): neither loss
            // nor the gain after it may raise the volume of a user pause.
            focus.onAudioFocusChange(loss);
            assertEquals(0f, service.radioPlayer.getVolume(), 0f);
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(service.isPauseLowVolumeState());
            assertEquals(0f, service.radioPlayer.getVolume(), 0f);
        }
    }

    @Test
    public void aPauseWhileBufferingStaysSilentAndPlayAfterAFocusLossKeepsPlaying() throws Exception {
        // Changed from the default; the test needs the player still buffering right after the tap
        // so the pause key arrives mid-buffer.
        SharedPrefs.setBufferTimeprogress(app, "5");
        SharedPrefs.setAutoRestartTogglestate(app, "false");
        home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        await(() -> home.isServiceRunning());
        tap(home.findViewById(R.id.ivPlayFooter));
        ExoPlayerService service = ExoPlayerService.getServiceObject();
        assertTrue(service.isBuffering());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // The player still reaches playing once buffered, but the volume must stay 0 after a
        // further Launcher run.
        await(service::isPlaying);
        Launcher.run(1000, true);
        assertEquals(0f, service.radioPlayer.getVolume(), 0f);

        // Another app takes the audio focus; play then plays on past the two minutes of the muted pause.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // After another app's AUDIOFOCUS_LOSS, play must give full volume and the two-minute pause
        // timer must not fire.
        tap(home.findViewById(R.id.ivPlayFooter));
        await(() -> service.isPlaying() && service.radioPlayer.getVolume() == 1f);
        idle(Duration.ofMinutes(2));
        assertTrue(service.isPlaying());
    }

    @Test
    public void aChangedBufferSettingRebuildsThePlayerOnTheNextRestart() throws Exception {
        ExoPlayerService service = tapPlay();
        SimpleExoPlayer first = service.radioPlayer;

        // With the setting unchanged, a pause and restart reuse the same player object.
        pauseAndRestart(service);
        assertSame(first, service.radioPlayer);

        SharedPrefs.setBufferTimeprogress(app, "5");
        pauseAndRestart(service);
        assertNotSame(first, service.radioPlayer);
        // The old player is left IDLE once replaced.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        // A second start command builds a new player as well, and releases the one before.
        SimpleExoPlayer second = service.radioPlayer;
        // Same stream URL as the footer started, with PARAM_PLAY_READY set.
        app.startService(new Intent(app, ExoPlayerService.class).putExtra("PARAM_MEDIA_FILE", home.streamUrl)
                .putExtra("PARAM_PLAY_READY", true));
        await(() -> service.radioPlayer != second && service.isPlaying());
        assertTrue(released(second));
    }

    @Test
    public void aFailedStreamIsRescuedFiveSecondsLater() throws Exception {
        // The first stream request fails, so the player reports an error and goes IDLE.
        StubEnvironment.server().failStreams(1);
        // Auto restart is on until changed: the stream starts with the home screen.
        home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        // state() reads the sticky PlayerStateEvent, which appears once the service has posted
        // one.
        await(() -> state() == Player.STATE_IDLE);
        ExoPlayerService service = ExoPlayerService.getServiceObject();
        SimpleExoPlayer failed = service.radioPlayer;
        assertFalse(service.isPlaying());

        // Five seconds of looper time trigger the retry; the new stream then plays and shows its
        // song.
        idle(Duration.ofSeconds(5));
        await(() -> service.isPlaying() && !footer(R.id.tvSongNameFooter).isEmpty());
        assertEquals(R.drawable.pause, icon(home.findViewById(R.id.ivPlayFooter)));
        // The failed player must have been released, not just stopped.
        assertTrue(released(failed));
    }

    @Test
    public void aHookPausedWhileBufferingStaysPaused() throws Exception {
        // A song preview played through SongPlayer, paused before it is ready.
        SongPlayer hook = SongPlayer.newInstance(StubEnvironment.server().url() + "hooks/1.mp3", app, null);
        hook.pauseMedia();
        // The player still becomes READY, but pausing earlier must keep it from playing.
        await(() -> hook.recentlyPlayer.getPlaybackState() == Player.STATE_READY);
        assertFalse(hook.isPlaying());
        hook.releasePlayer();
    }

    /**
     * Starts the home screen with auto restart off, taps play and runs until the stream's song is shown and the
     * fade-in that follows READY is over.
     */
    private ExoPlayerService tapPlay() throws Exception {
        // Auto restart off keeps the stream from starting with the activity, so the footer tap is
        // what starts it.
        SharedPrefs.setAutoRestartTogglestate(app, "false");
        home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        await(() -> home.isServiceRunning());
        tap(home.findViewById(R.id.ivPlayFooter));
        ExoPlayerService service = ExoPlayerService.getServiceObject();
        // Volume 1 marks the end of the fade-in, and a non-empty song name shows the metadata
        // arrived.
        await(() -> service.isPlaying() && service.radioPlayer.getVolume() == 1f
                && !footer(R.id.tvSongNameFooter).isEmpty());
        return service;
    }

    private void pauseAndRestart(ExoPlayerService service) throws Exception {
        tap(home.findViewById(R.id.ivPlayFooter));
        // Two minutes turn the muted pause into a real pause, so the next tap restarts the player.
        idle(Duration.ofMinutes(2));
        tap(home.findViewById(R.id.ivPlayFooter));
        await(service::isPlaying);
    }

    /** A released player ignores a new source. */
    private boolean released(SimpleExoPlayer player) {
        // In the player used here prepare sets BUFFERING at once unless the player was released;
        // on a live player this also starts loading the stream, so call it only on players
        // expected to be released.
        player.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(app, null))
                .createMediaSource(Uri.parse(home.streamUrl)));
        return player.getPlaybackState() == Player.STATE_IDLE;
    }

    private void mediaButton(int key) throws Exception {
        // Only an ACTION_DOWN key event is sent.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        Launcher.run(200, true);
    }

    /** The song on air at the stub server now, as "title / artist". */
    private static Set<String> onAir() throws Exception {
        // Takes the first entry of the delmar playouts array as the current song.
        JsonObject playout = new JsonParser().parse(new InputStreamReader(new URL(StubEnvironment.server().url()
                + "broadcast/channels/delmar/playouts").openStream())).getAsJsonArray().get(0).getAsJsonObject();
        Set<String> songs = new HashSet<>();
        songs.add(playout.get("title").getAsString() + " / " + playout.get("artist").getAsString());
        return songs;
    }

    private static int state() {
        PlayerStateEvent event = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        // -1 when no event was posted yet, distinct from every Player state (1 to 4).
        return event == null ? -1 : event.getPlayerState();
    }

    /** The notification's expanded view, as the status bar shows it. */
    private View notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Applying bigContentView into a new FrameLayout yields a fresh view tree of the
        // notification as last posted.
        return shadowOf(manager).getNotification(Constants.NOTIFICATION_ID).bigContentView.apply(app, new FrameLayout(app));
    }

    private String footer(int id) {
        // Searches the whole window, so any view id of the screen can be read.
        return text(home.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // The resource id the drawable was created from, compared against R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        Launcher.run(200, true);
    }

    private static void idle(Duration duration) throws Exception {
        // Advances the main looper's clock and runs tasks that come due, so the two-minute pause
        // and five-second retry fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        Launcher.run(200, true);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // At most 150 rounds of Launcher.run(100, true); the assert after the loop fails the test
        // if the condition never held.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Launcher.run(100, true);
        }
        assertTrue(condition.getAsBoolean());
    }
}
