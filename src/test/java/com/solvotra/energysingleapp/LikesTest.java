package com.solvotra.energysingleapp;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.solvotra.energysingleapp.view.activity.FeedBackActivity;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static com.solvotra.energysingleapp.Screens.*;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Liked songs and the recently played list of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** Liked at home, the song playing shows liked on other screens and after a restart; unliked on feedback. */
    @Test
    public void likeTheSongPlaying() throws Exception {
        JsonObject playing = playout(0, 2);
        List<String> title = Arrays.asList(title(playing));
        play(metadata(playing, null));
        ActivityController<SingleChannelActivity> app = Robolectric.buildActivity(SingleChannelActivity.class).setup();
        SingleChannelActivity home = app.get();
        Launcher.run(1000);
        assertEquals(R.drawable.favourite, drawable(home, R.id.btn_like));
        home.findViewById(R.id.btn_like).performClick();
        until(() -> liked(home).equals(title) && drawable(home, R.id.ivFavourite) == R.drawable.liked, 5000);
        home.findViewById(R.id.llMoreChannel).performClick();
        GlobalHomeActivity others = open(home, GlobalHomeActivity.class);
        until(() -> drawable(others, R.id.ivFavouriteCenter) == R.drawable.liked, 3000);

        app.pause().stop().destroy();
        SingleChannelActivity again = home();
        until(() -> liked(again).equals(title) && drawable(again, R.id.btn_like) == R.drawable.liked, 5000);
        ((NavigationView) again.findViewById(R.id.nvContainer)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        FeedBackActivity feedback = open(again, FeedBackActivity.class);
        until(() -> drawable(feedback, R.id.ivFavourite) == R.drawable.liked, 3000);
        feedback.findViewById(R.id.ivFavourite).performClick();
        until(() -> liked(again).isEmpty() && drawable(feedback, R.id.ivFavourite) == R.drawable.favourite, 5000);
    }

    /** A heart in the recently played list likes the song, the liked list's heart unlikes it; a row opens it. */
    @Test
    public void recentlyPlayedOnTheHomeScreen() throws Exception {
        SingleChannelActivity home = home();
        RecyclerView recent = home.findViewById(R.id.rvRecentlyPlayed);
        until(() -> recent.getAdapter().getItemCount() == 19, 5000);
        String title = rows(recent, R.id.songTitle, 0).get(1);
        tapRow(recent, 1, R.id.relLikeUnlike);
        until(() -> liked(home).contains(title) && hearts(recent, title) == 1, 5000);
        // Taps while the liked list is refreshed after a data change have no row position: dropped.
        RecyclerView likes = home.findViewById(R.id.rvYourLikedSong);
        likes.getAdapter().notifyDataSetChanged();
        likes.getChildAt(0).findViewById(R.id.ivLike).performClick();
        likes.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        tapRow(likes, 0, R.id.ivLike);
        until(() -> liked(home).isEmpty() && hearts(recent, title) == 0, 5000);
        tapRow(recent, 1, R.id.itemLayout);
        Launcher.run(200);
        assertEquals(title, text(sheet(home), R.id.tvSongName));
    }

    /** Likes belong to playouts: the list's hearts match by playout id, and an unlike removes that playout only. */
    @Test
    public void likesFollowThePlayoutNotTheSong() throws Exception {
        JsonObject first = playout(0, 1), later = playout(0, 9);
        String title = title(first);
        assertEquals("the rotation repeats after 8 songs", title, title(later));
        play(metadata(first, null));
        SingleChannelActivity home = home();
        RecyclerView recent = home.findViewById(R.id.rvRecentlyPlayed);
        until(() -> recent.getAdapter().getItemCount() > 0, 5000);
        home.findViewById(R.id.btn_like).performClick();
        until(() -> frequency(liked(home), title) == 1 && hearts(recent, title) == 1, 5000);
        play(metadata(later, null));
        until(() -> drawable(home, R.id.btn_like) == R.drawable.favourite, 3000);
        home.findViewById(R.id.btn_like).performClick();
        until(() -> frequency(liked(home), title) == 2 && hearts(recent, title) == 2, 5000);
        play(metadata(first, null));
        until(() -> drawable(home, R.id.btn_like) == R.drawable.liked, 3000);
        home.findViewById(R.id.btn_like).performClick();
        until(() -> frequency(liked(home), title) == 1 && hearts(recent, title) == 1, 5000);
    }

    /** Metadata without a song id: liking and the details sheet use the current playout of the broadcast API. */
    @Test
    public void withoutSongIdTheCurrentPlayoutStandsIn() throws Exception {
        JsonObject onAir = playout(0, 0);
        play(metadata(onAir, "channels/delmar_cover"));
        SingleChannelActivity home = home();
        Launcher.run(1500);
        home.findViewById(R.id.btn_like).performClick();
        until(() -> liked(home).size() == 1, 5000);
        // The song on air may have changed since the first look: one of the two.
        List<String> current = Arrays.asList(title(onAir), title(playout(0, 0)));
        assertTrue(current.contains(liked(home).get(0)));
        home.findViewById(R.id.btn_like).performClick();
        until(() -> liked(home).isEmpty(), 5000);
        home.findViewById(R.id.btnOption).performClick();
        Launcher.run(200);
        assertTrue(current.contains(text(sheet(home), R.id.tvSongName)));
    }

    private static int hearts(RecyclerView recent, String title) {
        return frequency(rows(recent, R.id.songTitle, R.id.ivLike), title + " +");
    }
}
