package com.solvotra.energysingleapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotra.energysingleapp.data.local.EnergyDataBase;
import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the screen tests share: the stub server's data, stream metadata in its form, taps to other screens, waits. */
public class Screens {

    /**
     * The stub server up, no stored likes or channels, and nothing of an earlier test: its screens are never stopped,
     * so a new event bus (no subscribers, no sticky events) keeps them from this test's metadata, and the shared
     * LiveData of the repositories and the view model factory (which keeps the first Application) start anew.
     */
    public static void fresh() throws Exception {
        StubEnvironment.server();
        reset(EventBus.class, "defaultInstance");
        reset(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        ChannelRepository.channelRepository = null;
        PlayoutsRepository.playoutsRepository = null;
        SongDetailsRepository.songDetailsRepository = null;
        Context app = RuntimeEnvironment.getApplication();
        Thread clear = new Thread(() -> EnergyDataBase.getInstance(app).clearAllTables());
        clear.start();
        clear.join();
    }

    private static void reset(Class<?> type, String staticField) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    static JsonElement get(String path) throws Exception {
        URL url = new URL(StubEnvironment.server().url() + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new JsonParser().parse(in);
        }
    }

    /** Playout {@code index} of the delmar page at {@code offset}; (0, 0) is on air. */
    static JsonObject playout(int offset, int index) throws Exception {
        return get("broadcast/channels/delmar/playouts?_offset=" + offset).getAsJsonArray().get(index)
                .getAsJsonObject();
    }

    static String title(JsonElement playout) {
        return playout.getAsJsonObject().get("title").getAsString();
    }

    /** The stream's ICY metadata for the playout; {@code cover} replaces "songs/<id>_1" when given. */
    static String metadata(JsonObject playout, String cover) {
        JsonObject song = playout.getAsJsonObject("song_info");
        return "StreamTitle='" + song.get("artist").getAsString() + "\u02D7 " + song.get("title").getAsString()
                + "';StreamUrl='" + StubEnvironment.server().url() + "covers/"
                + (cover != null ? cover : "songs/" + song.get("id").getAsInt() + "_1") + ".jpg?duration="
                + song.get("duration").getAsInt() + "&plId=" + playout.get("id").getAsInt() + "&startedAt="
                + playout.get("timestamp_str").getAsString().substring(0, 19) + "+0000&';";
    }

    /** Posts the metadata as the player service does. */
    static void play(String metaData) {
        EventBus.getDefault().postSticky(new MetaDataEvent(metaData));
    }

    /** Starts the player service with the intent the screen sent, as Android would; the screen sees it running. */
    static ServiceController<ExoPlayerService> startPlayerService(Activity screen) throws InterruptedException {
        until(() -> shadowOf(screen.getApplication()).peekNextStartedService() != null, 5000);
        Intent start = shadowOf(screen.getApplication()).getNextStartedService();
        ServiceController<ExoPlayerService> service =
                Robolectric.buildService(ExoPlayerService.class, start).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(screen, ExoPlayerService.class);
        ActivityManager manager = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        return service;
    }

    /** The app started from the launcher. */
    static SingleChannelActivity home() {
        return Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
    }

    /** Starts the activity the last tap asked for, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** An extra of the intent the last tap started: a chooser's text, or the data for null. */
    static String started(Activity from, String extra) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next.hasExtra(Intent.EXTRA_INTENT)) {
            return next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        }
        return extra == null ? next.getDataString() : next.getStringExtra(extra);
    }

    /** The view of the sheet shown last. */
    static View sheet(FragmentActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    /** Runs the main looper in real time until the condition holds (throwing: not yet), at most millis. */
    static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !holds(condition); t += 50) {
            Launcher.run(50);
        }
        assertTrue("condition not met within " + millis + " ms", condition.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int drawable(Activity activity, int id) {
        return drawable(activity.getWindow().getDecorView(), id);
    }

    static int drawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Row {@code position} of the list as its adapter binds it. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Each row's text in view {@code id}, with " +" when its heart (if not 0) shows liked. */
    static List<String> rows(RecyclerView list, int id, int heart) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, id) + (heart != 0 && drawable(row, heart) == R.drawable.liked ? " +" : ""));
        }
        return rows;
    }

    /** The titles of the home screen's liked songs. */
    static List<String> liked(Activity home) {
        return rows(home.findViewById(R.id.rvYourLikedSong), R.id.songTitle, 0);
    }

    /** Taps a view of the row at the position, scrolled to first. */
    static void tapRow(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        Launcher.run(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }
}
