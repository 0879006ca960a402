/*
 * Checks the feedback screen end to end against the stub mail endpoint: the way in from the home
 * drawer, the mail fields sent, the toast and cleared fields after a sent answer, the field errors
 * that stop sending, and the text kept when the endpoint rejects or fails. open binds a screen and
 * its two fields, send fills them and presses the button, and awaitAnswer waits for the sending
 * dialog to close. A last test checks that a stopped screen's footer progress bar is not updated
 * while the stream plays.
 */
package com.solvotra.energysingleapp;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.material.navigation.NavigationView;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.view.activity.FeedBackActivity;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback screen, reached from the home screen's drawer, sends through the mail API. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * One stub server for all tests; each test reads its recorded mails or sets how it answers.
     */
    private final StubServer server = StubEnvironment.server();
    private FeedBackActivity screen;
    private EditText email, message;

    @Before
    public void clear() throws Exception {
        Screens.fresh();
        // Clears recorded mails so each test counts only its own.
        server.clearRecordings();
    }

    private void open(FeedBackActivity activity) {
        // Each call rebinds the fields, so send and the checks act on the screen opened last.
        screen = activity;
        email = screen.findViewById(R.id.etEmailId);
        message = screen.findViewById(R.id.etMessage);
    }

    private void send(String address, String text) {
        email.setText(address);
        message.setText(text);
        screen.findViewById(R.id.feedback_btn_id).performClick();
    }

    /** Runs until the sending dialog is dismissed (at most about 20 s), then returns it. */
    private Dialog awaitAnswer() throws InterruptedException {
        // Taken right after the click, so the latest dialog is the one the send showed.
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        for (int i = 0; i < 400 && sending.isShowing(); i++) Launcher.run(50);
        assertFalse(sending.isShowing());
        return sending;
    }

    @Test
    public void feedbackFromTheDrawerReachesTheMailApiAndShowsTheSuccessToast() throws Exception {
        SingleChannelActivity home = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        // Opens the drawer, then fires the feedback menu item as a tap would; the started intent
        // is read back and the screen built from it.
        home.findViewById(R.id.ivMenu).performClick();
        ((NavigationView) home.findViewById(R.id.nvContainer)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        open(Robolectric.buildActivity(FeedBackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());

        // The newline in the message becomes a br tag in the html body, followed by the app
        // details.
        send("listener@mail.example", "Great music\nthanks");
        awaitAnswer();

        List<Map<String, Object>> mails = server.mails();
        assertEquals(1, mails.size());
        Map<String, Object> mail = mails.get(0);
        assertEquals("sent", mail.get("status"));
        // The key sent must equal the energy.mail.key system property.
        assertEquals(System.getProperty("energy.mail.key"), mail.get("key"));
        assertEquals("Feedback Radio Android App", mail.get("subject"));
        assertEquals("listener@mail.example", mail.get("from_email"));
        assertTrue((String) mail.get("html"), ((String) mail.get("html")).startsWith("Great music<br>thanks<br>App Name : "));
        // The plain-text body carries the app version 2.1.2.
        assertTrue((String) mail.get("text"), ((String) mail.get("text")).contains("App Version : 2.1.2"));
        assertEquals(screen.getString(R.string.msg_feedback_success), ShadowToast.getTextOfLatestToast());
        // A sent answer empties both fields.
        assertEquals("", email.getText().toString());
        assertEquals("", message.getText().toString());
    }

    @Test
    public void eachValidationErrorShowsAndNothingIsSent() throws Exception {
        open(Robolectric.buildActivity(FeedBackActivity.class).setup().get());
        send("", "");
        assertEquals(screen.getString(R.string.error_no_email), String.valueOf(email.getError()));
        // An empty address and an empty message each get their own error from one press.
        assertEquals(screen.getString(R.string.error_message), String.valueOf(message.getError()));

        // A fresh screen, so the errors of the first attempt cannot carry over.
        open(Robolectric.buildActivity(FeedBackActivity.class).setup().get());
        // An address without a domain ending is refused, while a message of one space raises no
        // error.
        send("listener@mail", " ");
        assertEquals(screen.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        assertNull(message.getError());

        // No sending dialog appears, and half a second later the server still holds no mail.
        assertNull(ShadowDialog.getLatestDialog());
        Launcher.run(500);
        assertTrue(server.mails().isEmpty());
    }

    @Test
    public void aMailAnswerOtherThanSentKeepsTheText() throws Exception {
        // The endpoint answers 200 but with a status other than sent.
        server.mailAnswer(200, "rejected");
        open(Robolectric.buildActivity(FeedBackActivity.class).setup().get());
        send("listener@mail.example", "Hello");
        awaitAnswer();
        assertEquals("rejected", server.mails().get(0).get("status"));
        assertKept();
    }

    @Test
    public void aFailingMailEndpointKeepsTheText() throws Exception {
        // The endpoint fails with 503 and no body.
        server.mailAnswer(503, null);
        open(Robolectric.buildActivity(FeedBackActivity.class).setup().get());
        send("listener@mail.example", "Hello");
        awaitAnswer();
        assertKept();
    }

    private void assertKept() {
        // Without a sent answer there is no toast, and both fields keep their text for another
        // try.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("listener@mail.example", email.getText().toString());
        assertEquals("Hello", message.getText().toString());
    }

    /** While the stream plays, the footer's progress follows it only while the screen is shown. */
    @Test
    public void theFooterProgressRestsWhileTheScreenIsStopped() throws Exception {
        SingleChannelActivity home = Screens.home();
        // destroy in finally stops the player service even when a check fails.
        ServiceController<ExoPlayerService> service = Screens.startPlayerService(home);
        try {
            // Waits up to 15 s until the service plays and the home screen shows a song title.
            Screens.until(() -> service.get().isPlaying() && !Screens.text(home, R.id.tvSongNameTitle).isEmpty(), 15000);
            ActivityController<FeedBackActivity> feedback = Robolectric.buildActivity(FeedBackActivity.class).setup();
            SeekBar progress = feedback.get().findViewById(R.id.sbProgressFooter);
            // The feedback screen is stopped before the bar is set, so any change seen afterwards
            // could only come while it is stopped.
            feedback.pause().stop();
            progress.setMax(1000);
            progress.setProgress(500);
            Launcher.run(1500);
            // After 1.5 s of looper time the bar must still read the 500 set by hand.
            assertEquals(500, progress.getProgress());
        } finally {
            service.destroy();
        }
    }
}
