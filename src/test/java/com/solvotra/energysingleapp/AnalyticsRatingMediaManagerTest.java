/*
 * Drives real screens under Robolectric against the shared stub server to check three behaviours.
 * Each screen start must send one analytics hit naming its page. The rating dialog must stay
 * hidden for four home-screen starts and show on the fifth. MediaManager must play, pause, resume
 * and stop the path of its start intent on a shadow media player. Time advances in two ways:
 * Launcher.run sleeps in real time while idling the main looper, and idling the looper directly
 * gives exact media positions.
 */
package com.solvotra.energysingleapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.solvotra.energysingleapp.util.MediaManager;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.PlayerActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The analytics tag per screen start, the rating prompt, and MediaManager. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRatingMediaManagerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test here, so the start count of the rating test begins from the state
        // Screens.fresh sets up.
        Screens.fresh();
    }

    @Test
    public void eachScreenStartIsTaggedAtTheAnalyticsEndpoint() throws Exception {
        StubServer server = StubEnvironment.server();
        // Cleared so that hits() lists only tags sent from here on, apart from late tags of
        // earlier tests.
        server.clearRecordings();
        SingleChannelActivity home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        // Robolectric records the intent a click asks for instead of starting it, so the test
        // reads the intent back and builds the player screen itself.
        home.findViewById(R.id.rlFooter).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Built with the recorded intent so the player screen gets the extras the home screen put
        // in it.
        Robolectric.buildActivity(PlayerActivity.class, player).setup();
        home.findViewById(R.id.llMoreChannel).performClick();
        // The more-channels click leads to GlobalHomeActivity, whose tag is expected as
        // globalplayer.
        Robolectric.buildActivity(GlobalHomeActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        List<String> pages = new ArrayList<>();
        // Up to 400 rounds of 50 ms, about 20 s, until the globalplayer tag arrives; pages is
        // rebuilt from all hits on each round so it mirrors the server's whole record.
        for (int i = 0; i < 400 && !pages.contains("globalplayer"); i++) {
            Launcher.run(50);
            pages.clear();
            for (Map<String, Object> hit : server.hits()) {
                // Every recorded hit must carry the app_name_wemf string as its app field, not
                // only the last three.
                assertEquals(home.getString(R.string.app_name_wemf), hit.get("app"));
                pages.add((String) hit.get("page"));
            }
        }
        // Tags go out in order; a late tag of an earlier test could only come before these.
        assertEquals(List.of("home", "player", "globalplayer"), pages.subList(Math.max(0, pages.size() - 3), pages.size()));
    }

    @Test
    public void theRatingPromptShowsOnTheFifthStart() {
        // Each of the four starts runs the whole lifecycle to destroy; after each one a dialog may
        // exist, but it must not be a RatingDialog that is showing.
        for (int start = 1; start <= 4; start++) {
            Robolectric.buildActivity(SingleChannelActivity.class).setup().pause().stop().destroy();
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse("start " + start, latest instanceof RatingDialog && latest.isShowing());
        }
        // The fifth start is left alive so that its dialog can still be showing when checked.
        Robolectric.buildActivity(SingleChannelActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mediaManagerPlaysThePathOfItsStartIntentAndPausesResumesStops() {
        // The file need not exist, since the shadow player serves whatever media info is
        // registered for this data source.
        String path = "/sdcard/hook.mp3";
        // Registers 60000 ms of audio with a 1000 ms prepare delay, so playback begins only after
        // one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaManager.class).putExtra("path", path);
        // Creates the service and delivers the start intent as start id 1 directly, without
        // Launcher's service loop.
        ServiceController<MediaManager> controller = Robolectric.buildService(MediaManager.class, start).create().startCommand(0, 1);
        MediaManager manager = controller.get();
        // The start does not wait for the stream: it plays once prepared.
        assertFalse(manager.isplaying());
        // One second covers the 1000 ms prepare delay, after which the manager is playing at
        // position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.isplaying());
        assertEquals(60000, manager.getDuration());
        // Two more seconds of play bring the position to 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        manager.pauseMusic(path);
        assertFalse(manager.isplaying());
        // Five seconds while paused leave the position at 2000; one second after resume adds 1000,
        // which gives the 3000 checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        manager.resumeMusic();
        assertTrue(manager.isplaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3000, manager.getCurrentPosition());

        // A stop start pauses where it is; a start without a path leaves the player as it is.
        controller.withIntent(new Intent(MediaManager.ACTION_STOP)).startCommand(0, 2);
        assertFalse(manager.isplaying());
        // The stop action pauses, so the position stays at 3000 instead of going back to 0.
        assertEquals(3000, manager.getCurrentPosition());
        manager.resumeMusic();
        // An intent with neither the stop action nor a path extra keeps play going and shows no
        // toast.
        controller.withIntent(new Intent().putExtra("other", 1)).startCommand(0, 3);
        assertTrue(manager.isplaying());
        assertNull(ShadowToast.getLatestToast());
        manager.stopMusic();
        assertFalse(manager.isplaying());
        // stopMusic goes further than the stop action: play ends and the position reads 0.
        assertEquals(0, manager.getCurrentPosition());

        // Without a player, stop and resume do nothing; a start or the next song makes a new one.
        controller.withIntent(new Intent(MediaManager.ACTION_STOP)).startCommand(0, 4);
        manager.resumeMusic();
        // The first start intent, sent again with a new start id, builds a fresh player for the
        // path, which again needs the one-second prepare.
        controller.withIntent(start).startCommand(0, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.isplaying());
        manager.release();
        // After release the next song also starts not playing and plays once the prepare delay has
        // passed.
        manager.playNextSong(path);
        assertFalse(manager.isplaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.isplaying());
    }
}
