/*
 * Checks the other-channels screen and ChannelRepository against three sources of channel data:
 * the test server's channel-data file, the bundled global_home_list.json asset, and the Room
 * cache. The tests also check which source wins for the stored channel. Each test starts from
 * Screens.fresh(), builds activities with Robolectric and waits on the main looper through until.
 * Room reads and writes go through db on a worker thread. Player service starts are read back by
 * streamRequested, which drains every queued started-service intent and keeps the last media-file
 * extra in the stream field. Callers therefore drain once and null stream before acting, so only
 * the new start counts.
 */
package com.solvotra.energysingleapp;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotra.energysingleapp.data.local.EnergyDataBase;
import com.solvotra.energysingleapp.data.local.dao.AppsDetailsDao;
import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.solvotra.energysingleapp.view.fragments.SongDetailsBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other channels screen and the bundled channel data, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OtherChannelsTest {
    /**
     * One day in milliseconds. The cache test sets update dates 7 and 8 days back and checks that
     * a fresh save is less than one DAY old.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private AppsDetailsDao cache;
    /**
     * Last PARAM_MEDIA_FILE seen by streamRequested. It survives across calls, so a drain that
     * finds no new start returns the old URL.
     */
    private String stream;

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
        app = RuntimeEnvironment.getApplication();
        // The DAO is taken after fresh() and from the same application the activities run in, so
        // the test reads and writes the store the screens use.
        cache = EnergyDataBase.getInstance(app).getAppsDetails();
    }

    /**
     * Goes from home to other channels and taps the first side channel. The row texts come from
     * the server's side_channels. The tap must stop the running player service, store the channel
     * key, finish the screen and restart home with PARAM_CHANNEL_CHANGED. The restarted home must
     * then request the channel's low stream and list its playouts.
     */
    @Test
    public void otherChannelsShowTheServersSideChannelsAndATapSwitchesChannelAndStream() throws Exception {
        JsonObject delmar = serverApps().getAsJsonObject("delmar");
        JsonObject vintage = delmar.getAsJsonArray("side_channels").get(0).getAsJsonObject();
        // English makes the screen show the en entry of the description compared below.
        SharedPrefs.setLanguageName(app, "English");
        SingleChannelActivity home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        home.findViewById(R.id.llMoreChannel).performClick();
        // Built from the intent home asked to start, so the screen gets whatever extras the click
        // put in.
        GlobalHomeActivity other = Robolectric.buildActivity(GlobalHomeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The list is filled asynchronously, so this waits for the first row to name the first
        // side channel before counting rows.
        until(() -> name(vintage).equals(firstChannelName(other)));

        assertEquals(name(delmar.getAsJsonObject("main_channel")), Screens.text(other, R.id.tvChannelName));
        RecyclerView grid = other.findViewById(R.id.rvChannelList);
        assertEquals(delmar.getAsJsonArray("side_channels").size(), grid.getAdapter().getItemCount());
        View row = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(vintage.getAsJsonObject("description").get("en").getAsString(), Screens.text(row, R.id.tvChannelDesc));

        // The player service is started with the main channel's stream, so the row tap has a
        // running service to stop. startCommand(0, 1) delivers that intent with start id 1.
        ServiceController<ExoPlayerService> playing = Robolectric.buildService(ExoPlayerService.class,
                new Intent().putExtra("PARAM_MEDIA_FILE", main(delmar, "stream_url"))).create().startCommand(0, 1);
        row.findViewById(R.id.llContainer).performClick();
        assertTrue(shadowOf(playing.get()).isStoppedBySelf());
        playing.destroy();
        assertEquals("vintage", SharedPrefs.getChannel(app));
        assertTrue(other.isFinishing());
        Intent restart = shadowOf(other).getNextStartedActivity();
        assertEquals(SingleChannelActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("PARAM_CHANNEL_CHANGED", false));

        // Drains the starts queued so far and clears stream, so only a start made by the restarted
        // home can satisfy the wait below.
        streamRequested();
        stream = null;
        SingleChannelActivity switched = Robolectric.buildActivity(SingleChannelActivity.class, restart).setup().get();
        // Index 1 of the playouts is compared with row 0 because the playout on air, index 0, is
        // left out of the recently played list.
        String recent = Screens.get("broadcast/channels/vintage/playouts").getAsJsonArray().get(1).getAsJsonObject()
                .get("title").getAsString();
        RecyclerView list = switched.findViewById(R.id.rvRecentlyPlayed);
        // The stream start and the first row arrive independently, so the three conditions are
        // awaited together.
        until(() -> vintage.get("stream_url_low").getAsString().equals(streamRequested())
                && list.getLayoutManager().findViewByPosition(0) != null
                && recent.equals(Screens.text(list.getLayoutManager().findViewByPosition(0), R.id.songTitle)));
        assertEquals(vintage.get("stream_url_low").getAsString(), stream);
        assertEquals(recent, Screens.text(list.getLayoutManager().findViewByPosition(0), R.id.songTitle));
    }

    /**
     * The stored channel key is present in the asset, so name, side-channel count and stream are
     * all read from that key's entry.
     */
    @Test
    public void bundledChannelDataIsReadForTheStoredChannel() throws Exception {
        JsonObject asset = asset().getAsJsonObject("vintage");
        SharedPrefs.setChannel(app, "vintage");
        ChannelRepository repository = ChannelRepository.getInstance(app);

        assertEquals(name(asset.getAsJsonObject("main_channel")),
                repository.loadJSONFromAsset(app).getValue().getMain_channel().getName());
        assertEquals(asset.getAsJsonArray("side_channels").size(),
                repository.loadChannelDetails(app).getValue().getSide_channels().size());
        assertEquals(main(asset, "stream_url_low"), repository.getChannelStream(app).getValue());
    }

    /**
     * Covers the cache age rule. A stored copy 7 days old is shown as it is; its first side
     * channel is renamed to tell it apart. A copy 8 days old is replaced by a fetch, and an empty
     * table is filled by one. After each fetch exactly one row remains.
     */
    @Test
    public void storedChannelDataIsUsedAt7DaysReloadedAt8AndFetchedWhenThereIsNone() throws Exception {
        AppsDetails stored = new Gson().fromJson(wrap(serverApps()), AppsDetails.class);
        stored.getApps().get("delmar").getSide_channels().get(0).setName("Stored Channel");
        String serverName = name(serverApps().getAsJsonObject("delmar").getAsJsonArray("side_channels").get(0));

        stored.setUpdateDate(new Date(System.currentTimeMillis() - 7 * DAY));
        db(() -> { cache.saveAppsData(stored); return null; });
        GlobalHomeActivity sevenDays = otherChannels();
        until(() -> firstChannelName(sevenDays) != null);
        assertEquals("Stored Channel", firstChannelName(sevenDays));

        stored.setUpdateDate(new Date(System.currentTimeMillis() - 8 * DAY));
        // Deleting before saving leaves a single aged row, so a count of 1 after the reload shows
        // the old row was replaced rather than added to.
        db(() -> { cache.delete(); cache.saveAppsData(stored); return null; });
        GlobalHomeActivity eightDays = otherChannels();
        // The update date must be less than a DAY old, which shows the row was written by the
        // reload and not left from the 8-day copy.
        until(() -> serverName.equals(firstChannelName(eightDays)) && stored().size() == 1
                && System.currentTimeMillis() - stored().get(0).getUpdateDate().getTime() < DAY);
        assertEquals(serverName, firstChannelName(eightDays));
        assertEquals(1, stored().size());
        assertTrue(System.currentTimeMillis() - stored().get(0).getUpdateDate().getTime() < DAY);

        db(() -> { cache.delete(); return null; });
        GlobalHomeActivity none = otherChannels();
        until(() -> serverName.equals(firstChannelName(none)) && stored().size() == 1);
        assertEquals(serverName, firstChannelName(none));
        assertEquals(1, stored().size());
    }

    /**
     * The channel key is absent from the data. The endpoint path and the stored path both show
     * zero rows, and the three repository reads return null.
     */
    @Test
    public void aChannelMissingFromTheDataShowsNoChannelsAndReadsNoAsset() throws Exception {
        SharedPrefs.setChannel(app, "energy");
        GlobalHomeActivity fromEndpoint = otherChannels();
        // The second screen is built only after the first one's save, so it takes the stored path.
        until(() -> stored().size() == 1);
        GlobalHomeActivity fromStore = otherChannels();
        // An empty list gives nothing to wait for, so the looper runs a fixed second before
        // counting.
        Launcher.run(1000);
        assertEquals(0, ((RecyclerView) fromEndpoint.findViewById(R.id.rvChannelList)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) fromStore.findViewById(R.id.rvChannelList)).getAdapter().getItemCount());
        ChannelRepository repository = ChannelRepository.getInstance(app);
        assertNull(repository.loadJSONFromAsset(app));
        assertNull(repository.loadChannelDetails(app));
        assertNull(repository.getChannelStream(app));
    }

    /**
     * The toggle is stored as the string "true" or "false". With false, play starts the normal
     * stream; with true, the low one. This holds both when the URL comes from the endpoint and
     * when it comes from the store. The repository's stream read follows the same switch.
     */
    @Test
    public void theDataSaverPicksTheLowStreamAndOffTheNormalOne() throws Exception {
        JsonObject delmar = serverApps().getAsJsonObject("delmar");
        SharedPrefs.setTogglestate(app, "false");
        GlobalHomeActivity fromEndpoint = otherChannels();
        until(() -> stored().size() == 1);
        db(() -> { cache.delete(); return null; }); // nothing stored: the play button asks the endpoint
        assertEquals(main(delmar, "stream_url"), play(fromEndpoint, main(delmar, "stream_url")));

        SharedPrefs.setTogglestate(app, "true");
        GlobalHomeActivity fromStore = otherChannels();
        until(() -> stored().size() == 1);
        assertEquals(main(delmar, "stream_url_low"), play(fromStore, main(delmar, "stream_url_low")));

        SharedPrefs.setTogglestate(app, "false");
        assertEquals(main(asset().getAsJsonObject("delmar"), "stream_url"),
                ChannelRepository.getInstance(app).getChannelStream(app).getValue());
    }

    /**
     * The like is looked up by playout id. Any like for that id is removed first, so a count of 1
     * shows this click added it.
     */
    @Test
    public void theOtherChannelsScreenLikesTheSongPlayingAndOpensItsDetails() throws Exception {
        JsonObject playout = Screens.get("broadcast/channels/delmar/playouts").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject song = playout.getAsJsonObject("song_info");
        int playoutId = playout.get("id").getAsInt();
        SingleChanelRepositry likes = new SingleChanelRepositry(app);
        db(() -> { likes.removeSingleChannelData(playoutId); return null; });
        Screens.play(Screens.metadata(playout, null));
        GlobalHomeActivity other = otherChannels();
        assertEquals(song.get("title").getAsString(), Screens.text(other, R.id.tvSongName));

        other.findViewById(R.id.ivFavourite).performClick();
        // The like is written asynchronously, so the Room query is polled on the worker thread
        // until one row appears.
        until(() -> db(() -> likes.getSingleSongList(String.valueOf(playoutId))).size() == 1);
        assertEquals(1, db(() -> likes.getSingleSongList(String.valueOf(playoutId))).size());

        other.findViewById(R.id.llSongDetails).performClick();
        Launcher.run(200);
        // The details open as a SongDetailsBottomSheet in the fragment manager, not as a new
        // activity.
        assertTrue(other.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SongDetailsBottomSheet));
    }

    private GlobalHomeActivity otherChannels() {
        // Built with no intent, so the screen depends only on the stored channel, prefs and cache.
        return Robolectric.buildActivity(GlobalHomeActivity.class).setup().get();
    }

    /** Taps play and returns the stream URL the player service is started with. */
    private String play(GlobalHomeActivity other, String expected) throws InterruptedException {
        streamRequested();
        stream = null;
        other.findViewById(R.id.ivPlay).performClick();
        // expected only ends the wait. The returned URL is read back from stream, so a start with
        // another URL never satisfies the wait.
        until(() -> expected.equals(streamRequested()));
        return stream;
    }

    /** The stream URL of the last start of the player service so far. */
    private String streamRequested() {
        // Each call empties the queue of started services. With none queued, stream keeps its
        // previous value.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) stream = i.getStringExtra("PARAM_MEDIA_FILE");
        return stream;
    }

    private List<AppsDetails> stored() {
        return db(cache::checkIfDataAvailable);
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        Screens.until(done, 10000);
    }

    private static String firstChannelName(GlobalHomeActivity other) {
        View row = ((RecyclerView) other.findViewById(R.id.rvChannelList)).getLayoutManager().findViewByPosition(0);
        // findViewByPosition gives null until row 0 is laid out, and the waits treat that null as
        // not ready.
        return row == null ? null : Screens.text(row, R.id.tvChannelName);
    }

    private static String name(JsonElement channel) {
        return channel.getAsJsonObject().get("name").getAsString();
    }

    private static String main(JsonObject app, String key) {
        return app.getAsJsonObject("main_channel").get(key).getAsString();
    }

    /**
     * Puts the server's apps object back under an apps key, the shape Gson parses into
     * AppsDetails.
     */
    private static String wrap(JsonObject apps) {
        JsonObject o = new JsonObject();
        o.add("apps", apps);
        return o.toString();
    }

    private JsonObject asset() throws Exception {
        // Reads the same bundled asset the repository reads, so expectations and results come from
        // one file.
        return new JsonParser().parse(new InputStreamReader(app.getAssets().open("global_home_list.json")))
                .getAsJsonObject().getAsJsonObject("apps");
    }

    private static JsonObject serverApps() throws Exception {
        // The server's channel data, read through Screens.get from the channel-data path.
        return Screens.get("channel-data/app/DAB/new/dab_apps.json").getAsJsonObject().getAsJsonObject("apps");
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> work) {
        // A new single thread for each call, shut down in finally so no thread outlives the call.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            // Waits 10 s at most. A timeout or an exception thrown by work is rethrown as an
            // AssertionError, failing the test at the call site.
            return thread.submit(work).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            thread.shutdown();
        }
    }
}
