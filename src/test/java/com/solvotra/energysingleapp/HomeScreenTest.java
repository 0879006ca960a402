/*
 * Starts the home screen against the stub server and checks its recently played list against the
 * server's own playouts, read directly over HTTP after three seconds of looper time.
 */
package com.solvotra.energysingleapp;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        Screens.fresh();
    }

    @Test
    public void launcherShowsTheRecentlyPlayedSongsOfTheServer() throws Exception {
        SingleChannelActivity activity = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        // Three seconds of real time let the background load finish and the main looper fill the
        // list.
        Launcher.run(3000);

        // The same playouts the screen loaded, read straight from the stub server.
        JsonArray playouts = Screens.get("broadcast/channels/delmar/playouts").getAsJsonArray();
        RecyclerView list = activity.findViewById(R.id.rvRecentlyPlayed);
        // The current playout (index 0) is left out of the recently played list.
        assertEquals(playouts.size() - 1, list.getAdapter().getItemCount());
        TextView firstTitle = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.songTitle);
        // The first row on screen shows the playout at index 1, the newest one after the current
        // playout.
        assertEquals(playouts.get(1).getAsJsonObject().get("title").getAsString(), firstTitle.getText().toString());
    }
}
