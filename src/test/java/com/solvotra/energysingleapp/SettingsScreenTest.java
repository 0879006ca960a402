/*
 * Robolectric tests of the settings screen and the language list, driven through real activities
 * started from the intents each tap records. Each test starts from Screens.fresh and an emptied
 * APP_PREFS store. The tests check that the switches, the buffer seek bar and the chosen language
 * are stored through SharedPrefs. They also check that these are read back by a new settings
 * screen, the home screen's stream start intent, the player service's load control and the channel
 * descriptions. Private helpers at the end replay recorded intents, poll the main looper for
 * service starts and read text from views or list rows.
 */
package com.solvotra.energysingleapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;
import com.solvotra.energysingleapp.view.activity.GlobalHomeActivity;
import com.solvotra.energysingleapp.view.activity.LanguageActivity;
import com.solvotra.energysingleapp.view.activity.SettingsActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;
import com.solvotra.energysingleapp.view.fragments.ChannelDetailsBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The test's Robolectric application, used to read the preference store and the recorded
     * service starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nothingSaved() throws Exception {
        Screens.fresh();
        // commit writes synchronously, so the cleared store is in place before the first screen of
        // the test reads it.
        app.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Drawer -> settings; the choices are saved, read back and used by home screen and player. */
    @Test
    public void settingsFromTheDrawerAreSavedAndTakeEffect() throws Exception {
        SingleChannelActivity home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        // With default settings the first home start asks for the low-quality stream and to play
        // at once. The start intent is recorded only after the stream lookup, so it is polled for.
        Intent first = startedService();
        assertTrue(first.getStringExtra("PARAM_MEDIA_FILE").endsWith("/stream/delmar_low"));
        assertTrue(first.getBooleanExtra("PARAM_PLAY_READY", false));
        ((NavigationView) home.findViewById(R.id.nvContainer)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ActivityController<SettingsActivity> settings = open(home, SettingsActivity.class);
        SettingsActivity screen = settings.get();

        // Each click flips a switch from its default (data saver and auto restart on,
        // notifications off), so the three end up off, off and on.
        screen.findViewById(R.id.swDatasaver).performClick();
        screen.findViewById(R.id.swRestart_player).performClick();
        screen.findViewById(R.id.swNotification).performClick();
        assertEquals(screen.getString(R.string.text_push_desc), text(screen, R.id.tvNotificationDesc));
        ((SeekBar) screen.findViewById(R.id.seekBuffar)).setProgress(12);
        assertEquals("12sec", text(screen, R.id.tvBuffer_time));
        screen.findViewById(R.id.rlAbout).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://radio.example/#imprint", about.getDataString());
        // Pausing stores the seek bar value, as the resume test also shows. The second screen
        // built below sees only what was stored.
        settings.pause().stop().destroy();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.swDatasaver)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swRestart_player)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swNotification)).isChecked());
        assertEquals(again.getString(R.string.text_push_desc), text(again, R.id.tvNotificationDesc));
        assertEquals(12, ((SeekBar) again.findViewById(R.id.seekBuffar)).getProgress());

        // The next home start looks the stream up in full quality and does not start playing.
        Robolectric.buildActivity(SingleChannelActivity.class).setup();
        Intent start = startedService();
        // With the saved choices, the intent names the stream without the _low suffix and carries
        // no PARAM_PLAY_READY extra at all.
        assertTrue(start.getStringExtra("PARAM_MEDIA_FILE").endsWith("/stream/delmar"));
        assertFalse(start.hasExtra("PARAM_PLAY_READY"));

        // The service started from it builds its load control with the 12 seconds.
        assertEquals("12", SharedPrefs.getBuffertimeprogress(app));
        ServiceController<ExoPlayerService> service = Robolectric.buildService(ExoPlayerService.class, start).create().startCommand(0, 1);
        try {
            LoadControl loadControl = null;
            // The field is found by type, not name, so whichever field assignable to LoadControl
            // is iterated last is the one checked.
            for (Field field : ExoPlayerService.class.getDeclaredFields()) {
                if (LoadControl.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    loadControl = (LoadControl) field.get(service.get());
                }
            }
            // shouldStartPlayback takes the buffered duration in microseconds. 11.9 s (11_900_000)
            // is refused and 12 s (12_000_000) is accepted, which pins the start threshold to the
            // stored 12 seconds.
            assertFalse(loadControl.shouldStartPlayback(11_900_000L, false));
            assertTrue(loadControl.shouldStartPlayback(12_000_000L, false));
        } finally {
            // Destroying in finally releases the service even when an assertion above fails.
            service.destroy();
        }
    }

    /** Settings -> language row -> language list; another language is saved, applied and shown. */
    @Test
    public void languageRowOpensTheListAndTheChoiceIsSavedAndApplied() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlLanguage).performClick();
        // Settings finishes itself when it opens the list, and the list starts settings again
        // after a new choice.
        assertTrue(settings.isFinishing());
        LanguageActivity languages = open(settings, LanguageActivity.class).get();
        RecyclerView list = languages.findViewById(R.id.rvLanguage);
        // Exactly two rows, each showing the language's name in English and in its own language.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("English", rowText(list, 0, R.id.tvLanguageDisplayenglish));
        assertEquals("English", rowText(list, 0, R.id.tvLanguageConvert));
        assertEquals("German", rowText(list, 1, R.id.tvLanguageDisplayenglish));
        assertEquals("Deutsch", rowText(list, 1, R.id.tvLanguageConvert));

        // Clicking the German row saves it, changes both the JVM default locale and the
        // application configuration, finishes the list and starts settings anew.
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("German", SharedPrefs.getLanguageName(app));
        assertEquals(Locale.GERMAN, Locale.getDefault());
        assertEquals(Locale.GERMAN, app.getResources().getConfiguration().getLocales().get(0));
        assertTrue(languages.isFinishing());
        SettingsActivity reopened = open(languages, SettingsActivity.class).get();
        assertEquals("Deutsch", text(reopened, R.id.tvLangaugeName));

        // The saved language only closes the list.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rvLanguage);
        list2.getLayoutManager().findViewByPosition(1).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Before anything is saved: data saver and auto restart on, notifications off, buffer 0. */
    @Test
    public void togglesBeforeAnythingIsSaved() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) settings.findViewById(R.id.swDatasaver)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.swRestart_player)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.swNotification)).isChecked());
        assertEquals(settings.getString(R.string.text_push_desc_enable), text(settings, R.id.tvNotificationDesc));
        assertEquals("0sec", text(settings, R.id.tvBuffer_time));
        // With no language stored, the language row shows the German label.
        assertEquals(settings.getString(R.string.label_german), text(settings, R.id.tvLangaugeName));
    }

    /** The stored buffer seconds come back on resume; the value left on pause is stored. */
    @Test
    public void seekBarShowsTheStoredSecondsOnResume() {
        SharedPrefs.setBufferTimeprogress(app, "17");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SeekBar seekBar = settings.get().findViewById(R.id.seekBuffar);
        // The bar runs from 0 to 30 seconds, and the stored string "17" is parsed into its
        // progress.
        assertEquals(30, seekBar.getMax());
        assertEquals(17, seekBar.getProgress());
        assertEquals("17sec", text(settings.get(), R.id.tvBuffer_time));
        seekBar.setProgress(30);
        // Pausing writes the current progress back as the string "30". Resuming re-reads the
        // store, so the "4" written behind the screen replaces 30 on the bar and in the label.
        settings.pause();
        assertEquals("30", SharedPrefs.getBuffertimeprogress(app));
        SharedPrefs.setBufferTimeprogress(app, "4");
        settings.resume();
        assertEquals(4, seekBar.getProgress());
        assertEquals("4sec", text(settings.get(), R.id.tvBuffer_time));
    }

    /** The descriptions of the other channels grid and of the channel details sheet follow the language chosen. */
    @Test
    public void chosenLanguageReachesTheChannelDescriptions() throws Exception {
        // Reads the stub server's channel file directly to get the expected per-language
        // descriptions of the first side channel and of the main channel.
        JsonObject delmar = new JsonParser().parse(new InputStreamReader(new URL(StubEnvironment.server().url()
                + "channel-data/app/DAB/new/dab_apps.json").openStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("apps").getAsJsonObject("delmar");
        JsonObject side = delmar.getAsJsonArray("side_channels").get(0).getAsJsonObject().getAsJsonObject("description");
        JsonObject main = delmar.getAsJsonObject("main_channel").getAsJsonObject("description");
        // Each pair is the language name as saved and the key of the matching description in the
        // JSON.
        for (String[] language : new String[][]{{"English", "en"}, {"German", "de"}}) {
            // Choosing through the list saves and applies the language the same way the language
            // test checks.
            LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            ((RecyclerView) languages.findViewById(R.id.rvLanguage)).getLayoutManager()
                    .findViewByPosition("English".equals(language[0]) ? 0 : 1).performClick();

            RecyclerView channels = Robolectric.buildActivity(GlobalHomeActivity.class).setup().get().findViewById(R.id.rvChannelList);
            // The grid fills asynchronously from the server, so the main looper is pumped in 100
            // ms steps, about ten seconds at most, until a row is laid out.
            for (int i = 0; i < 100 && channels.getChildCount() == 0; i++) {
                Launcher.run(100);
            }
            assertEquals(side.get(language[1]).getAsString(), rowText(channels, 0, R.id.tvChannelDesc));

            SingleChannelActivity home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
            // The tap shows a ChannelDetailsBottomSheet. The loop waits until such a sheet has a
            // view with a non-empty description, taking the last matching sheet each round.
            home.findViewById(R.id.tvLabelOtherChannel).performClick();
            TextView sheetDescription = null;
            for (int i = 0; i < 100 && (sheetDescription == null || sheetDescription.length() == 0); i++) {
                Launcher.run(100);
                for (Fragment sheet : home.getSupportFragmentManager().getFragments()) {
                    if (sheet instanceof ChannelDetailsBottomSheet && sheet.getView() != null) {
                        sheetDescription = sheet.getView().findViewById(R.id.tvChannelDesc);
                    }
                }
            }
            assertEquals(main.get(language[1]).getAsString(), sheetDescription.getText().toString());
        }
    }

    /** The next service start intent, waiting up to ten seconds for the stream lookup. */
    private Intent startedService() throws InterruptedException {
        // Robolectric records started services instead of running them, and getNextStartedService
        // removes the intent it returns, so each call sees the next start. After 100 empty polls
        // the result is null.
        Intent start = shadowOf(app).getNextStartedService();
        for (int i = 0; i < 100 && start == null; i++) {
            Launcher.run(100);
            start = shadowOf(app).getNextStartedService();
        }
        return start;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Consuming the recorded intent and checking its component fails the test if the last tap
        // started another screen. Building from that intent hands its extras to the new activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewByPosition returns only rows already laid out, so a position off screen yields
        // null and this throws.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
