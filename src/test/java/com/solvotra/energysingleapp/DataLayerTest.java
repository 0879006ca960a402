/*
 * Exercises the repositories the screens use, both local Room stores and remote calls, against the
 * stub server. Room's plain calls go through bg on one background thread with a 10 s limit. poll
 * repeats such a call while running the main looper, and await observes a LiveData until a value
 * passes; both fail the test on timeout instead of hanging. The tests cover liked songs and
 * channels, the cached channel data and its date, paged playouts, song and artist lookups,
 * feedback mail, and request signing, which sets credentials through system properties and clears
 * them afterwards.
 */
package com.solvotra.energysingleapp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerService;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerSigningInterceptor;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.data.remote.model.FeedBackResponse;
import com.solvotra.energysingleapp.data.remote.model.Feedback;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.data.repository.ArtistSongListRepository;
import com.solvotra.energysingleapp.data.repository.FeedbackRepository;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.util.aws.SigningInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import retrofit2.HttpException;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The stores and lookups the screens rest on, and the repositories, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * One thread for all background calls, so the Room calls of a test run in the order they are
     * submitted.
     */
    private static final ExecutorService BG = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void server() {
        // Makes sure the stub server is up before any test talks to it.
        StubEnvironment.server();
    }

    private static EnergyApplication app() {
        // The Robolectric application is the app's own EnergyApplication, which the repositories
        // take as their context.
        return (EnergyApplication) RuntimeEnvironment.getApplication();
    }

    /** Room refuses the main thread for its plain calls, so run them as the app's AsyncTasks do: in the background. */
    private static <T> T bg(Callable<T> call) throws Exception {
        // The timed get turns a hung call into a TimeoutException; an exception thrown inside the
        // call comes back wrapped in an ExecutionException.
        return BG.submit(call).get(10, TimeUnit.SECONDS);
    }

    private static void bg(Runnable call) throws Exception {
        // Wraps the Runnable as a Callable that returns null, so it gets the same thread and
        // timeout.
        bg(Executors.callable(call));
    }

    /** Calls until the answer passes, letting the main looper run between calls (at most 10 s). */
    private static <T> T poll(Callable<T> call, Predicate<T> done) throws Exception {
        T value = null;
        // Each of up to 100 rounds first runs 100 ms of looper time and then calls, so even a
        // quick answer waits 100 ms, and 100 rounds make the 10 s.
        for (int i = 0; i < 100 && (value == null || !done.test(value)); i++) {
            Launcher.run(100);
            value = bg(call);
        }
        // Checked again after the loop, because the loop can also end by running out of rounds.
        assertTrue("no answer in time: " + value, value != null && done.test(value));
        return value;
    }

    /** Observes the LiveData until a value passes (at most 10 s). */
    private static <T> T await(LiveData<T> live, Predicate<T> done) throws Exception {
        AtomicReference<T> last = new AtomicReference<>();
        // observeForever needs no lifecycle owner; the observer keeps only the newest value and is
        // removed in finally, even when the loop throws.
        Observer<T> observer = last::set;
        live.observeForever(observer);
        try {
            // 200 rounds of 50 ms; a LiveData that already holds a value hands it over as soon as
            // it is observed, so a cached value can pass without any wait.
            for (int i = 0; i < 200 && (last.get() == null || !done.test(last.get())); i++) Launcher.run(50);
        } finally {
            live.removeObserver(observer);
        }
        assertTrue("no value in time: " + last.get(), last.get() != null && done.test(last.get()));
        return last.get();
    }

    private static PlaylistEntry current() throws Exception {
        // Any value passes: the first entry the repository reports as playing now.
        return await(PlayoutsRepository.getInstance().loadCurrentPlayingSong(app()), e -> true);
    }

    private static boolean hasId(List<PlaylistEntry> list, int id) {
        return list.stream().anyMatch(e -> e.getId() == id);
    }

    @Test
    public void aLikedSongIsStoredByItsPlayoutIdListedAndRemoved() throws Exception {
        PlaylistEntry playing = current();
        SongInfo song = playing.getSongInfo();
        // The like is keyed by the playout id, not the song id, so both come from the same current
        // entry.
        int playoutId = playing.getId();
        // Builds stream metadata in the layout the Utils parsers read, with the cover URL carrying
        // the duration and the playout id as query parameters.
        String metaData = "StreamTitle='" + song.getArtist() + "\u02D7 " + song.getTitle() + "';StreamUrl='"
                + song.getCover_url() + "?duration=" + song.getDuration() + "&plId=" + playoutId + "&';";
        SingleChanelRepositry repository = new SingleChanelRepositry(app());
        // Removes any row left for this playout by an earlier run, so the size check below counts
        // only this like.
        bg(() -> repository.removeSingleChannelData(playoutId));

        // The heart on the home screen: song details by song id, stored under the playout id of the metadata.
        SongDetailsRepository.getInstance().addNotificationToFavourite(app(), Utils.getSongIdFromMetaData(metaData),
                Utils.getPlayoutId(metaData), metaData, repository);
        // The like is stored in the background, so the lookup by playout id is polled until
        // exactly one row exists.
        PlaylistEntry liked = poll(() -> repository.getSingleSongList(String.valueOf(playoutId)), l -> l.size() == 1).get(0);
        assertTrue(liked.isIslike());
        assertEquals(song.getId(), liked.getSongInfo().getId());
        assertEquals(song.getTitle(), liked.getTitle());
        assertEquals(song.getArtists().get(0).getName(), liked.getSongInfo().getArtists().get(0).getName());
        assertEquals(Utils.getSongImageFromMetaData(metaData), liked.getCoverUrl());
        // The liked-songs LiveData must list the same playout.
        await(repository.getLikedSongs(), l -> hasId(l, playoutId));

        // A playout is stored once: liking the entry fetched from the server again replaces the row.
        playing.setIslike(true);
        // Inserting the entry fetched from the server again under the same playout id must leave
        // one row, not two.
        bg(() -> repository.insertSingleChanelData(playing));
        assertEquals(1, bg(() -> repository.getSingleSongList(String.valueOf(playoutId))).size());

        bg(() -> repository.removeSingleChannelData(playoutId));
        // After removal both the direct lookup and the liked-songs list must lose the playout.
        assertTrue(bg(() -> repository.getSingleSongList(String.valueOf(playoutId))).isEmpty());
        await(repository.getLikedSongs(), l -> !hasId(l, playoutId));
    }

    @Test
    public void aChannelLikeIsStoredAndRemovedById() throws Exception {
        ChannelRepository repository = ChannelRepository.getInstance(app());
        // The main channel of the loaded details is the one liked and unliked here.
        Channel channel = repository.loadChannelDetails(app()).getValue().getMain_channel();
        // Clears any earlier like so the first await starts from an empty store.
        bg(() -> repository.removeSingleChannelData(channel.getId()));
        // One LiveData for the channel id is reused, and it reflects the stored rows each time it
        // is observed.
        LiveData<List<Channel>> stored = repository.getChannelData(channel.getId());
        await(stored, List::isEmpty);

        bg(() -> repository.insertChanelData(channel));
        Channel back = await(stored, l -> !l.isEmpty()).get(0);
        assertEquals(channel.getName(), back.getName());
        // The description and tags must survive the round trip through the store, not just the
        // name.
        assertEquals(channel.getDescription().getDescEn(), back.getDescription().getDescEn());
        assertEquals(channel.getTags(), back.getTags());

        bg(() -> repository.removeSingleChannelData(channel.getId()));
        await(stored, List::isEmpty);
    }

    @Test
    public void theChannelDataIsCachedWithItsDateAndReadBackFromTheCache() throws Exception {
        ChannelRepository repository = ChannelRepository.getInstance(app());
        // Clears the cache first, so checkDBDataAvailable can only find the row this fetch writes.
        bg(() -> repository.deleteAppsData());
        // before bounds the cache date from below; the upper bound is read after the cached row
        // comes back.
        long before = System.currentTimeMillis();
        GlobalHomeDto fetched = await(repository.getJSONFromUrl(app()), d -> true);
        // The fetch writes its cache row in the background, so the check is polled until a row
        // appears.
        AppsDetails cached = poll(repository::checkDBDataAvailable, l -> !l.isEmpty()).get(0);
        Date date = cached.getUpdateDate();
        assertTrue(date.getTime() >= before && date.getTime() <= System.currentTimeMillis());
        // printDifference must give 0 for a date taken moments earlier.
        assertEquals(0, Utils.printDifference(date, new Date()));
        // The cached row keeps all five apps of the stub data.
        assertEquals(5, cached.getApps().size());

        // Rebuilds the channel data from the cached row, which must match the fetch in main
        // channel name and side channel count.
        GlobalHomeDto fromCache = await(repository.getDataFromDB(app(), cached), d -> true);
        assertEquals(fetched.getMain_channel().getName(), fromCache.getMain_channel().getName());
        assertEquals(fetched.getSide_channels().size(), fromCache.getSide_channels().size());
        // The data saver counts as on until it is set, so the low stream is chosen.
        String low = fetched.getMain_channel().getStream_url_low();
        await(repository.getChannelStreamFromDB(app(), cached), low::equals);

        bg(() -> repository.deleteAppsData());
        // After the delete the availability check finds no row.
        assertTrue(bg(repository::checkDBDataAvailable).isEmpty());
    }

    @Test
    public void theBroadcastRepositoriesReadTheServer() throws Exception {
        PlaylistEntry playing = current();
        // Offsets 0 and 20 each give a page of 20.
        List<PlaylistEntry> first = await(PlayoutsRepository.getInstance().loadRecentlyPlayedWithOffset(app(), 0), l -> true);
        List<PlaylistEntry> next = await(PlayoutsRepository.getInstance().loadRecentlyPlayedWithOffset(app(), 20), l -> true);
        assertEquals(20, first.size());
        assertEquals(20, next.size());
        // Ids fall from the newest playout on, so the second page starts at or below the last id
        // of the first.
        assertTrue(next.get(0).getId() <= first.get(19).getId()); // equal if a new song began in between
        assertNotNull(next.get(0).getSongInfo().getTitle());

        String songId = playing.getSongId();
        // The song-details LiveData is shared, so the wait is for the value whose id matches, not
        // for any value.
        SongInfo song = await(SongDetailsRepository.getInstance().loadSingleSongDetails(app(), songId),
                s -> String.valueOf(s.getId()).equals(songId));
        assertEquals(playing.getSongInfo().getTitle(), song.getTitle());
        // The hook URL points at an mp3 file.
        assertTrue(song.getHook_url().endsWith(".mp3"));

        String artistId = song.getArtists().get(0).getId();
        ArtistSongListRepository artists = new ArtistSongListRepository();
        // The artist of the song is fetched by the id listed on the song, and its name must match.
        Artist artist = await(artists.getArtistDetails(app(), artistId), a -> true);
        assertEquals(song.getArtists().get(0).getName(), artist.getName());
        List<SongInfo> songs = await(artists.getArtistSongs(app(), artistId), l -> true);
        // The artist's song list must include the song the lookup started from.
        assertTrue(songs.stream().anyMatch(s -> s.getId() == song.getId()));
    }

    @Test
    public void feedbackIsSentThroughTheMailApi() throws Exception {
        // Cleared so that mails().get(0) is the mail sent here.
        StubEnvironment.server().clearRecordings();
        List<FeedBackResponse> sent = await(FeedbackRepository.getInstance()
                .feedbackdetails(app(), new Feedback("listener@mail.example", "More jazz, please")), l -> true);
        assertEquals("sent", sent.get(0).getStatus());
        assertEquals("More jazz, please", StubEnvironment.server().mails().get(0).get("text"));
    }

    @Test
    public void aBroadcastRequestIsSignedWithTheConfiguredCredentials() throws Exception {
        // A second stub server on a free port that accepts only requests signed with the given key
        // pair.
        StubServer signing = StubServer.start(0, null, "AKIDLISTENER", "listener-secret");
        // An absolute URL, so the service's @Url sends the request to this server instead of the
        // shared one.
        String playouts = signing.url() + "broadcast/channels/delmar/playouts";
        try {
            // With the matching pair, offset 20 still returns a full page of 20.
            assertEquals(20, service("AKIDLISTENER", "listener-secret").getPlaylistWithOffset(playouts, 20)
                    .toBlocking().first().size());
            try {
                // The same key with another secret gives a signature the server refuses with 403,
                // which Retrofit raises as an HttpException.
                service("AKIDLISTENER", "other-secret").getPlaylist(playouts).toBlocking().first();
                fail("a request signed with another secret was accepted");
            } catch (HttpException e) {
                assertEquals(403, e.code());
            }
        } finally {
            // Cleared in finally so these credentials cannot reach later tests.
            System.clearProperty("energy.broadcast.accessKey");
            System.clearProperty("energy.broadcast.secretKey");
            signing.stop();
        }
    }

    /** The app's broadcast service with a signer reading the given credentials (the @Url path is absolute here). */
    private static BroadcastManagerService service(String accessKey, String secretKey) {
        // Each call overwrites both properties, so the second service signs with the second pair.
        System.setProperty("energy.broadcast.accessKey", accessKey);
        System.setProperty("energy.broadcast.secretKey", secretKey);
        return BroadcastManagerService.Creator.newService(app(),
                new BroadcastManagerSigningInterceptor(new SigningInfoManager()));
    }
}
