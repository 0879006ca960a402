/*
 * Exercises the player screen, the song details, artist, channel details and cover sheets, their
 * likes, list paging, and preview playback. Each test starts from fresh(). Most pick a playout
 * with playout(0, n) and send its metadata through play before home() opens the home screen.
 * Asynchronous results are awaited with until, which runs the main looper up to a timeout given
 * per check. Tests that need the real stream start ExoPlayerService through startPlayerService and
 * destroy it in finally, so a failed wait still stops it.
 */
package com.solvotra.energysingleapp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.activity.ArtistDetailActivity;
import com.solvotra.energysingleapp.view.activity.PlayerActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.solvotra.energysingleapp.view.fragments.ImageBottomSheet;
import com.solvotra.energysingleapp.viewModel.ChannelDetailsOverlayViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import static com.solvotra.energysingleapp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen and the song, artist, channel and cover details. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndDetailsTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** The player screen (on a phone tall enough for whole rows): the song playing, its times, like, list with hearts and preview. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void playerScreen() throws Exception {
        JsonObject playing = playout(0, 0);
        // duration is in whole seconds, as the m:ss formatting below shows.
        int duration = playing.getAsJsonObject("song_info").get("duration").getAsInt();
        SingleChannelActivity home = home();
        home.findViewById(R.id.rlFooter).performClick();
        // posted marks when the metadata is sent. It bounds how many seconds may have passed
        // before the remaining time is read.
        long posted = System.currentTimeMillis();
        // An ISO instant one minute back, cut to its first 19 characters (date, T, hours, minutes,
        // seconds). The regex replaces startedAt up to the next '+', so the song seems to have
        // started a minute ago.
        String minuteAgo = Instant.ofEpochMilli(posted - 60000).toString().substring(0, 19);
        play(metadata(playing, null).replaceAll("startedAt=[^+]*", "startedAt=" + minuteAgo));
        PlayerActivity player = open(home, PlayerActivity.class);
        List<String> remaining = new ArrayList<>();
        // Collects every remaining time the screen could show. The list runs from duration - 60
        // down by one extra second for each whole second elapsed since posted, plus one for
        // rounding. For duration 200 read within a second, the accepted values are -2:20 and
        // -2:19.
        for (long left = duration - 60; left >= duration - 61 - (System.currentTimeMillis() - posted) / 1000; left--) {
            remaining.add(String.format("-%d:%02d", left / 60, left % 60));
        }
        assertTrue(remaining.contains(text(player, R.id.tvTimeRemaining)));
        // Total time has no minus sign: 200 s shows as 3:20.
        assertEquals(String.format("%d:%02d", duration / 60, duration % 60), text(player, R.id.tvTotalTIme));
        assertEquals(title(playing), text(player, R.id.tvSongName));

        player.findViewById(R.id.ivFavouriteMetaData).performClick();
        until(() -> liked(home).contains(title(playing))
                && drawable(player, R.id.ivFavouriteMetaData) == R.drawable.liked, 5000);
        RecyclerView list = player.findViewById(R.id.rvRecentlyPlayedList);
        // 19 rows is the first page without the playout on air, as in playerListPagesByOffset.
        until(() -> list.getAdapter().getItemCount() == 19, 5000);
        String first = rows(list, R.id.tvSongName, 0).get(0);
        tapRow(list, 0, R.id.ivFavourite);
        // Rows read with the heart id end in " +" when liked. The check after the unlike below
        // expects the bare title again.
        until(() -> rows(list, R.id.tvSongName, R.id.ivFavourite).get(0).equals(first + " +")
                && liked(home).contains(first), 5000);
        // A heart tapped while the list is refreshed (no adapter position) does nothing.
        list.getAdapter().notifyDataSetChanged();
        list.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.ivFavourite).performClick();
        // The unlike goes through the row's options sheet, whose llLike turns off the like made
        // above.
        tapRow(list, 0, R.id.ivMore);
        Launcher.run(200);
        sheet(player).findViewById(R.id.llLike).performClick();
        until(() -> rows(list, R.id.tvSongName, R.id.ivFavourite).get(0).equals(first)
                && !liked(home).contains(first), 5000);
        ((DialogFragment) player.getSupportFragmentManager().getFragments().get(0)).dismiss();
        // A row's play starts a preview. The icon turns to pause at once and back to play when the
        // preview ends, within 8 s here.
        tapRow(list, 0, R.id.ivPlay);
        assertEquals(R.drawable.pause, drawable(row(list, 0), R.id.ivPlay));
        until(() -> drawable(row(list, 0), R.id.ivPlay) == R.drawable.play, 8000);
        player.findViewById(R.id.tvArtistName).performClick();
        // The artist name opens the artist screen with the playing song's id as PARAM_SONG_ID.
        assertEquals(playing.get("song_id").getAsString(), started(player, "PARAM_SONG_ID"));

        // Pause mutes the stream, play unmutes it, and the remaining time counts on.
        ServiceController<ExoPlayerService> service = startPlayerService(home);
        // try/finally, so the service is destroyed even if a wait times out.
        try {
            until(() -> service.get().isPlaying(), 15000);
            player.findViewById(R.id.ivPlayPlayerScreen).performClick();
            until(() -> drawable(player, R.id.ivPlayPlayerScreen) == R.drawable.ic_play_player, 2000);
            assertTrue(service.get().isPauseLowVolumeState());
            player.findViewById(R.id.ivPlayPlayerScreen).performClick();
            until(() -> drawable(player, R.id.ivPlayPlayerScreen) == R.drawable.ic_pause_player_screen, 2000);
            String shown = text(player, R.id.tvTimeRemaining);
            until(() -> !shown.equals(text(player, R.id.tvTimeRemaining)), 2500);
        } finally {
            service.destroy();
        }
    }

    /** At the end of the player's list the next page is asked for with _offset = rows held + 1, and appended. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void playerListPagesByOffset() throws Exception {
        SingleChannelActivity home = home();
        // tvMore opens the player screen with its list, without metadata being sent first.
        home.findViewById(R.id.tvMore).performClick();
        PlayerActivity player = open(home, PlayerActivity.class);
        RecyclerView list = player.findViewById(R.id.rvRecentlyPlayedList);
        until(() -> list.getAdapter().getItemCount() == 19, 5000);
        // The playout on air is left out of the first page, so its 19 rows go on at offset 20.
        List<String> page = page20();
        // Scrolling to index 18, the last held row, reaches the end of the list. The next page
        // must add 20 rows, giving 39, and is asked for with offset 19 + 1 = 20.
        list.scrollToPosition(18);
        until(() -> list.getAdapter().getItemCount() == 39, 5000);
        List<String> appended = rows(list, R.id.tvSongName, 0).subList(19, 39);
        // Unless the song on air changed meanwhile: then it is the page seen now.
        assertTrue(appended.equals(page) || appended.equals(page20()));
        // The paging progress bar is hidden again once the page is in.
        assertEquals(View.GONE, player.findViewById(R.id.progressBar).getVisibility());
    }

    /** Details of the song playing; the preview pauses the stream and resumes it; like, share, artist. */
    @Test
    public void songDetailsSheet() throws Exception {
        SingleChannelActivity home = home();
        ServiceController<ExoPlayerService> service = startPlayerService(home);
        try {
            // Waits for the service to play and for a title to show on home, so the sheet opens
            // for the song on air.
            until(() -> service.get().isPlaying() && !text(home, R.id.tvSongNameTitle).isEmpty(), 15000);
            String title = text(home, R.id.tvSongNameTitle);
            home.findViewById(R.id.tvSongNameTitle).performClick();
            until(() -> title.equals(text(sheet(home), R.id.tvSongName)), 5000);
            View sheet = sheet(home);
            assertEquals(text(home, R.id.tvArtistNameTitle), text(sheet, R.id.tvArtistName));
            // Listen starts a preview. The label becomes Stop and the stream goes into its paused
            // low-volume state at once. When the preview ends, both return within 10 s and the
            // stream is still playing.
            sheet.findViewById(R.id.llListen).performClick();
            assertEquals("Stop", text(sheet, R.id.tvPlay));
            assertTrue(service.get().isPauseLowVolumeState());
            until(() -> text(sheet, R.id.tvPlay).equals("Listen") && !service.get().isPauseLowVolumeState(), 10000);
            assertTrue(service.get().isPlaying());

            sheet.findViewById(R.id.llLike).performClick();
            until(() -> text(sheet, R.id.tvUnlike).equals("Unlike") && liked(home).contains(title), 5000);
            sheet.findViewById(R.id.llLike).performClick();
            until(() -> text(sheet, R.id.tvUnlike).equals("Like") && liked(home).isEmpty(), 5000);
            sheet.findViewById(R.id.llShare).performClick();
            // The share intent's text contains the song title.
            assertTrue(started(home, null).contains(title));
            sheet.findViewById(R.id.llAboutArtist).performClick();
            // The about-artist intent's PARAM_SONG_ID must match the id in the sticky
            // MetaDataEvent's metadata, written there as songs/<id>_.
            String metaData = EventBus.getDefault().getStickyEvent(MetaDataEvent.class).getMetaData();
            assertTrue(metaData.contains("songs/" + started(home, "PARAM_SONG_ID") + "_"));
        } finally {
            service.destroy();
        }
    }

    /** The artist of the song playing: biography, social links, songs with preview; dragged away it closes. */
    @Test
    public void artistScreen() throws Exception {
        JsonObject playing = playout(0, 0);
        JsonObject artist = playing.getAsJsonObject("song_info").getAsJsonArray("artists").get(0).getAsJsonObject();
        play(metadata(playing, null));
        SingleChannelActivity home = home();
        home.findViewById(R.id.tvArtistNameTitle).performClick();
        ArtistDetailActivity screen = open(home, ArtistDetailActivity.class);
        // The expected song count is read from broadcast/artists/<id>/songs for the first artist
        // of the playout.
        int songs = get("broadcast/artists/" + artist.get("id").getAsInt() + "/songs").getAsJsonArray().size();
        RecyclerView list = screen.findViewById(R.id.rvArtistSongList);
        until(() -> artist.get("name").getAsString().equals(text(screen, R.id.tvArtistName))
                && list.getAdapter().getItemCount() == songs, 5000);
        String[] links = {"facebook_url", "instagram_url", "web_link"};
        int[] rows = {R.id.linFacebook, R.id.linInstagram, R.id.linWeblink};
        for (int i = 0; i < 3; i++) {
            // A social link row shows only when the artist JSON has that key. The assertion
            // message names the key that failed.
            int shown = artist.has(links[i]) ? View.VISIBLE : View.GONE;
            assertEquals(links[i], shown, screen.findViewById(rows[i]).getVisibility());
        }
        TextView biography = screen.findViewById(R.id.tvBiography);
        assertEquals(artist.get("biography").getAsString(), biography.getText().toString());
        // The first tap expands the biography to all its lines; the second folds it back to 3
        // lines.
        biography.performClick();
        assertTrue(biography.getMaxLines() > 0 && biography.getMaxLines() == biography.getLineCount());
        biography.performClick();
        assertEquals(3, biography.getMaxLines());
        tapRow(list, 0, R.id.ivPlay);
        assertEquals(R.drawable.pause, drawable(row(list, 0), R.id.ivPlay));
        until(() -> drawable(row(list, 0), R.id.ivPlay) == R.drawable.play, 8000);

        View content = screen.findViewById(android.R.id.content);
        // A drag from y 100 to y 500 in 40 px steps: DOWN at 100, MOVE events up to 460, UP at
        // 500, 11 events in all. A drag this long must finish the screen.
        for (int y = 100; y <= 500; y += 40) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y < 500 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            content.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, y, 0));
        }
        assertTrue(screen.isFinishing());
    }

    /** The artist's biography arriving before the screen is laid out still expands to its full length. */
    @Test
    public void biographyArrivingBeforeLayoutExpands() throws Exception {
        play(metadata(playout(0, 0), null));
        SingleChannelActivity home = home();
        home.findViewById(R.id.tvArtistNameTitle).performClick();
        // Only create and start run here, so the biography loads before the views are laid out.
        // postCreate, resume and visible follow once the text is in.
        ActivityController<ArtistDetailActivity> screen =
                Robolectric.buildActivity(ArtistDetailActivity.class, shadowOf(home).getNextStartedActivity()).create().start();
        TextView biography = screen.get().findViewById(R.id.tvBiography);
        until(() -> biography.getText().length() > 0, 5000);
        screen.postCreate(null).resume().visible();
        Launcher.run(200);
        biography.performClick();
        // The expanded max lines must equal the laid-out line count, so the count must be taken
        // after layout.
        assertTrue(biography.getMaxLines() > 0 && biography.getMaxLines() == biography.getLineCount());
    }

    /** A song details sheet recreated by the system (rotation) without its song closes instead of showing empty. */
    @Test
    public void songSheetRecreatedWithoutItsSongCloses() throws Exception {
        play(metadata(playout(0, 0), null));
        ActivityController<SingleChannelActivity> home = Robolectric.buildActivity(SingleChannelActivity.class).setup();
        home.get().findViewById(R.id.tvSongNameTitle).performClick();
        Launcher.run(200);
        // The single fragment is the song details sheet opened by the tap.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
        // recreate rebuilds the activity and restores its fragments. The restored sheet has no
        // song and must remove itself.
        home.recreate();
        Launcher.run(200);
        assertTrue(home.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    /** The channel's details in the saved language; like the channel (kept in Room), share, website. */
    @Test
    public void channelDetailsSheet() throws Exception {
        SharedPrefs.setLanguageName(RuntimeEnvironment.getApplication(), "English");
        JsonObject channel = get("channel-data/app/DAB/new/dab_apps.json").getAsJsonObject()
                .getAsJsonObject("apps").getAsJsonObject("delmar").getAsJsonObject("main_channel");
        String name = channel.get("name").getAsString();
        SingleChannelActivity home = home();
        home.findViewById(R.id.tvLabelOtherChannel).performClick();
        // The sheet fills after an asynchronous load, so this waits until it shows the channel
        // name from the server data.
        until(() -> name.equals(text(sheet(home), R.id.tvChannelName)), 5000);
        View sheet = sheet(home);
        assertEquals(channel.getAsJsonObject("description").get("en").getAsString(), text(sheet, R.id.tvChannelDesc));
        assertEquals(channel.getAsJsonObject("genre").get("en").getAsString(), text(sheet, R.id.tvGenre));
        sheet.findViewById(R.id.llLike).performClick();
        until(() -> text(sheet, R.id.tvLike).equals("Unlike"), 3000);
        sheet.findViewById(R.id.rlToolbar).performClick();
        Launcher.run(200);
        // Sending the current value again makes the view model's observers run again. The reopened
        // sheet must still show Unlike after that.
        LiveData<GlobalHomeDto> data = ViewModelProviders.of(home).get(ChannelDetailsOverlayViewModel.class).getGlobalHomeObservable();
        ((MutableLiveData<GlobalHomeDto>) data).setValue(data.getValue());
        home.findViewById(R.id.tvLabelOtherChannel).performClick();
        // sheet(home) != sheet makes sure a new sheet view is checked and not the one closed
        // before.
        until(() -> sheet(home) != sheet && text(sheet(home), R.id.tvLike).equals("Unlike"), 3000);
        sheet(home).findViewById(R.id.llLike).performClick();
        until(() -> text(sheet(home), R.id.tvLike).equals("Like"), 3000);
        sheet(home).findViewById(R.id.llWebsite).performClick();
        // The website button starts an intent whose value is exactly the channel's website.
        assertEquals(channel.get("website").getAsString(), started(home, null));
        sheet(home).findViewById(R.id.llShare).performClick();
        assertTrue(started(home, null).contains(name));
    }

    /** The cover of the song playing opens in a sheet that a tap closes. */
    @Test
    public void coverSheet() throws Exception {
        play(metadata(playout(0, 0), null));
        ActivityController<SingleChannelActivity> screen = Robolectric.buildActivity(SingleChannelActivity.class).setup();
        screen.get().findViewById(R.id.ivChannelBanner).performClick();
        Launcher.run(200);
        assertTrue(screen.get().getSupportFragmentManager().getFragments().get(0) instanceof ImageBottomSheet);
        // The placeholder shows until the cover loads, so any other drawable means the image
        // arrived.
        until(() -> drawable(sheet(screen.get()), R.id.ivSongImage) != R.drawable.placeholder_music_450, 5000);
        // Turning the phone rebuilds the screen and the sheet, which shows the cover again.
        SingleChannelActivity home = screen.recreate().get();
        until(() -> drawable(sheet(home), R.id.ivSongImage) != R.drawable.placeholder_music_450, 5000);
        // A tap on the sheet's root closes it, leaving no fragments.
        sheet(home).findViewById(R.id.llRoot).performClick();
        Launcher.run(200);
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** A failed broadcast API call (an unknown song) leaves the details sheet and the artist screen as they were. */
    @Test
    public void failedCallsLeaveTheScreensAsTheyWere() throws Exception {
        JsonObject playing = playout(0, 0);
        play(metadata(playing, null));
        SingleChannelActivity home = home();
        home.findViewById(R.id.tvSongNameTitle).performClick();
        // A first open with a known song shows the sheet working before the failing case.
        until(() -> title(playing).equals(text(sheet(home), R.id.tvSongName)), 5000);
        ((DialogFragment) home.getSupportFragmentManager().getFragments().get(0)).dismiss();

        // songs/999999_1 points the metadata at a song the API does not know, so the details and
        // artist lookups fail.
        play(metadata(playing, "songs/999999_1"));
        Launcher.run(500);
        home.findViewById(R.id.tvSongNameTitle).performClick();
        Launcher.run(1500);
        View sheet = sheet(home);
        // The sheet stays blank, the like click stores nothing, and the label stays Like.
        assertEquals("", text(sheet, R.id.tvSongName));
        sheet.findViewById(R.id.llLike).performClick();
        Launcher.run(1500);
        assertEquals("Like", text(sheet, R.id.tvUnlike));
        assertTrue(liked(home).isEmpty());
        home.findViewById(R.id.tvArtistNameTitle).performClick();
        ArtistDetailActivity artist = open(home, ArtistDetailActivity.class);
        Launcher.run(1500);
        assertEquals("", text(artist, R.id.tvArtistName));
    }

    private static List<String> page20() throws Exception {
        // Titles of the server's playouts at _offset=20, the page the list is expected to append.
        List<String> titles = new ArrayList<>();
        for (JsonElement playout : get("broadcast/channels/delmar/playouts?_offset=20").getAsJsonArray()) {
            titles.add(title(playout));
        }
        return titles;
    }
}
