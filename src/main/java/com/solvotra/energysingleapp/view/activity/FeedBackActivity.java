/*
 * Lets the user send feedback as an email address plus message, and shows a mini player footer
 * that follows the stream's metadata, playback state and liked state. onCreate binds the views and
 * wires the listeners. onResume fills the footer from the sticky MetaDataEvent, and EventBus
 * events keep it current after that. The metaData field is shared state: onResume and the
 * MetaDataEvent handler write it, while the seek bar runnable, the like button and the like tasks
 * read it. Database and network work runs in AsyncTasks that reach the activity through weak
 * references and return results through the view model's LiveData.
 */
package com.solvotra.energysingleapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.R;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.FeedBackResponse;
import com.solvotra.energysingleapp.data.remote.model.Feedback;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.metadatasource.MetaDataEvent;
import com.solvotra.energysingleapp.service.CurrentSongLiked;
import com.solvotra.energysingleapp.service.LowVolumePauseEvent;
import com.solvotra.energysingleapp.service.PlayerStateEvent;
import com.solvotra.energysingleapp.util.Utils;
import com.solvotra.energysingleapp.view.base.BaseActivity;
import com.solvotra.energysingleapp.viewModel.FeedBackViewModel;
import com.google.android.exoplayer2.Player;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class FeedBackActivity extends BaseActivity {
    /**
     * Set in onCreate after injection and passed to the view model calls that need the
     * application.
     */
    private EnergyApplication application;

    private FeedBackViewModel feedBackViewModel;

    /**
     * Last URL delivered by observeStreamUrl, which passes it straight to playAudio.
     */
    public String streamUrl;

    /**
     * Raw metadata string of the current track. It stays null until onResume finds a sticky
     * MetaDataEvent or a MetaDataEvent arrives, and while it is null the like button does nothing.
     */
    private String metaData = null;
    /**
     * Mirrors the favourite icon (true shows the liked drawable) and decides whether a tap removes
     * the like or adds it.
     */
    private boolean isLikedMetaData = false;
    /**
     * Read only as the fallback song id in AddLikeMetaData.
     */
    private PlaylistEntry currentPlayingPlaylist;

    @BindView(R.id.etEmailId)
    EditText emailAddress;

    @BindView(R.id.etMessage)
    EditText emailBody;

    @BindView(R.id.feedback_btn_id)
    Button sendFeedback;
    private ActivityComponent activityComponent;

    @BindView(R.id.rlFooter)
    RelativeLayout rlFooter;

    @BindView(R.id.ivBack)
    ImageView ivBack;

    @BindView(R.id.sbProgressFooter)
    SeekBar sbProgressFooter;

    @BindView(R.id.ivFavourite)
    ImageView ivFavourite;

    @BindView(R.id.tvSongNameFooter)
    TextView tvSongNameFooter;

    @BindView(R.id.tvArtistNameFooter)
    TextView tvArtistNameFooter;

    @BindView(R.id.ivPlayFooter)
    ImageView ivPlayFooter;

    @BindView(R.id.progressBarPlayFooter)
    ProgressBar progressBarPlayFooter;

    /**
     * Built while the activity is constructed on the main thread, so the seek bar runnable posted
     * here runs on the main looper and may touch views.
     */
    private Handler mSeekbarUpdateHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it. initializeViews runs last because it uses the bound seek bar and buttons.
        setContentView(R.layout.activity_feed_back);

        activityComponent = this.getActivityComponent();
        activityComponent.inject(this);
        application = (EnergyApplication) getApplication();
        ButterKnife.bind(this);

        initializeViews();

    }

    private void initializeViews() {
        // ViewModelProviders scopes the view model to this activity, so the instance and its
        // LiveData survive configuration changes.
        feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel.class);
        sbProgressFooter.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        setListeners();
    }

    private void setListeners() {
        ivPlayFooter.setOnClickListener(new OnPlayListener());
        ivBack.setOnClickListener(new OnBackPressed());
        sendFeedback.setOnClickListener(new sendFeedback());
        rlFooter.setOnClickListener(new showPlayer());
        ivFavourite.setOnClickListener(new likeUnlikeSong());
    }

    @Subscribe
    public void onEvent(LowVolumePauseEvent event) {
        if (!event.getPauseState()) {
            ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
        } else {
            ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
        }
    }
    /**
     * Shows a non-cancelable indeterminate dialog, appends app and device details to the message
     * and hands both to the view model. The dialog closes on the first list the response LiveData
     * delivers. If the first entry's status equals "sent", ignoring case, both fields are cleared
     * and a toast appears; any other status only closes the dialog. The button listener calls this
     * only after validate passes.
     */
    public void sendFeedback() {
        MaterialDialog initialProgress = new MaterialDialog.Builder(this)
                .content(R.string.feedback_sending)
                .progress(true, 100)
                .cancelable(false)
                .build();
        initialProgress.show();
        String emailId = emailAddress.getText().toString();
        // Example: body "Great app" becomes "Great app", a newline, then the five lines from
        // getAppInfo, each ending in a newline.
        String message = emailBody.getText().toString() + "\n" + getAppInfo();

        Feedback feedback = new Feedback(emailId, message);
        feedBackViewModel.feedbackdetails(application, feedback);

        feedBackViewModel.getFeedBackResponse().observe(this, new Observer<List<FeedBackResponse>>() {
            @Override
            public void onChanged(List<FeedBackResponse> feedBackResponses) {
                initialProgress.dismiss();
                if (feedBackResponses.get(0).getStatus().equalsIgnoreCase("sent")) {
                    emailAddress.setText("");
                    emailBody.setText("");
                    Toast.makeText(FeedBackActivity.this, getString(R.string.msg_feedback_success), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Checks both fields on every call, so both error messages can show at once, and returns false
     * if either check fails. An empty email gives error_no_email and a non-matching one gives
     * error_invalid_email. Only an empty string counts as missing, so a message made only of
     * spaces passes.
     */
    private boolean validate() {
        boolean valid = true;
        if (emailAddress.getText().toString().equalsIgnoreCase("")) {
            emailAddress.setError(getString(R.string.error_no_email));
            valid = false;
        } else if (emailValidator(emailAddress.getText().toString())) {
            valid = true;
        } else {
            valid = false;
            emailAddress.setError(getString(R.string.error_invalid_email));
        }

        if (emailBody.getText().toString().equalsIgnoreCase("")) {
            emailBody.setError(getString(R.string.error_message));
            valid = false;
        }
        return valid;
    }

    /**
     * Builds five "label : value" lines. If the package lookup fails, the version stays empty and
     * the line reads "App Version : ". Device Version holds the numeric API level, for example 33,
     * not the release name.
     */
    public String getAppInfo() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appInfo = "App Name : " + getString(R.string.app_name) + "\n";
        appInfo += "App Version : " + versionName + "\n";
        appInfo += "Platform : " + "Android" + "\n";
        appInfo += "Device : " + getDeviceName() + "\n";
        appInfo += "Device Version: " + Build.VERSION.SDK_INT + "\n";
        return appInfo;
    }

    /**
     * Example: manufacturer "acme" with model "X1" gives "Acme X1", and model "acme X1" also gives
     * "Acme X1". startsWith is case-sensitive, so model "Acme X1" with manufacturer "acme" gives
     * "Acme Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character changes, so "phone" becomes "Phone"
     * and "pHONE" becomes "PHONE".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public boolean emailValidator(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Button listener: sendFeedback runs only when validate returns true, so an invalid form never
     * shows the progress dialog.
     */
    private class sendFeedback implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (validate()) {
                sendFeedback();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sticky event keeps the last MetaDataEvent posted, so the footer shows the current
        // track even if the event was posted while this screen was not showing. Without one, the
        // footer keeps its layout defaults.
        MetaDataEvent mEvent = EventBus.getDefault().getStickyEvent(MetaDataEvent.class);
        if (mEvent != null) {
            metaData = mEvent.getMetaData();
            // The like state is looked up by the playout id parsed from the metadata, turned into
            // a string.
            checkIsMetaDataLiked(String.valueOf(Utils.getPlayoutId(metaData)));

            if (ivPlayFooter != null) {
                ivPlayFooter.setVisibility(View.VISIBLE);
                progressBarPlayFooter.setVisibility(View.GONE);
                if (isPlaying()) {
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                } else {
                    ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                }
                updateViewWithMetaData(mEvent);
                // The seek bar ticks only while playing; when paused, it keeps the value that
                // updateViewWithMetaData just set.
                if (isPlaying()) {
                    updateSeekBar();
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // No event restarts the updates once stopped; onResume starts them again when playing.
        stopSeekBar();
    }

    /**
     * Runs the like query on a background thread and sets the flag and icon in onPostExecute on
     * the main thread. A null or empty result means not liked, and any entry means liked.
     */
    public void checkIsMetaDataLiked(String pId) {
        AsyncTask<Void, Void, List<PlaylistEntry>> checkIfMetaDataExists = new AsyncTask<Void, Void, List<PlaylistEntry>>() {
            @Override
            protected List<PlaylistEntry> doInBackground(Void... voids) {
                return feedBackViewModel.getIsSongLiked(pId);
            }

            @Override
            protected void onPostExecute(List<PlaylistEntry> entry) {
                if (entry == null || entry.size() == 0) {
                    isLikedMetaData = false;
                    ivFavourite.setImageDrawable(ContextCompat.getDrawable(FeedBackActivity.this, R.drawable.favourite));
                } else {
                    isLikedMetaData = true;
                    ivFavourite.setImageDrawable(ContextCompat.getDrawable(FeedBackActivity.this, R.drawable.liked));
                }
            }
        };
        checkIfMetaDataExists.execute();
    }


    /**
     * When the song name parsed from the metadata is non-empty, the footer shows that name and the
     * parsed artist. Otherwise the view model is asked for the current song and the footer is
     * filled from its first answer. Progress goes on a 0 to 100 scale and is truncated, so 42.9
     * shows as 42.
     */
    public void updateViewWithMetaData(MetaDataEvent mEvent) {

        if (!Utils.getSongNameFromMetaData(mEvent.getMetaData()).equalsIgnoreCase("")) {
            tvSongNameFooter.setText(Utils.getSongNameFromMetaData(mEvent.getMetaData()));
            // Selecting the view lets a marquee-ellipsized TextView scroll.
            tvSongNameFooter.setSelected(true);
            tvArtistNameFooter.setText(Utils.getArtistNameFromMetaData(mEvent.getMetaData()));
        } else {
            feedBackViewModel.requestCurrentPlayingSong(application);
            requestCurrentPlayout();
        }

        sbProgressFooter.setMax(100);
        double progress = Utils.getProgress(mEvent.getMetaData());
        sbProgressFooter.setProgress((int) progress);

    }

    /**
     * The observer removes itself after the first value, so it fills the footer once. Later values
     * are ignored until the next call registers a new observer.
     */
    private void requestCurrentPlayout() {
        feedBackViewModel.getCurrentPlayingSong().observe(this, new Observer<PlaylistEntry>() {
            @Override
            public void onChanged(PlaylistEntry playlistEntry) {
                tvSongNameFooter.setText(playlistEntry.getSongInfo().getTitle());
                tvSongNameFooter.setSelected(true);
                tvArtistNameFooter.setText(playlistEntry.getSongInfo().getArtist());
                feedBackViewModel.getCurrentPlayingSong().removeObserver(this);
            }
        });
    }


    @Subscribe
    public void onEvent(PlayerStateEvent event) {
        Timber.d("PLAYER STATE IN ACTIVITY:" + event.getPlayerState());
        // Only STATE_READY changes the footer: the spinner gives way to the control, and the seek
        // bar ticks only when playing and not in the low-volume pause. Every other state leaves
        // the footer as it is.
        if (event.getPlayerState() == Player.STATE_READY) {
            ivPlayFooter.setVisibility(View.VISIBLE);
            progressBarPlayFooter.setVisibility(View.GONE);

            if (isPlaying() && !isPauseLowVolumeState()) {
                ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause));
                updateSeekBar();
            } else {
                ivPlayFooter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
                stopSeekBar();
            }
        }
    }

    @Subscribe
    public void onEvent(MetaDataEvent mEvent) {
        // The seek bar runnable reads this field on its next tick, and the like state is queried
        // again for the new playout id.
        metaData = mEvent.getMetaData();
        checkIsMetaDataLiked(String.valueOf(Utils.getPlayoutId(metaData)));
        updateViewWithMetaData(mEvent);
    }

    public void updateSeekBar() {
        if (mSeekbarUpdateHandler != null) {
            // A delay of 0 makes the first progress update run at once instead of a second later.
            // A chain already running is removed first, so only one chain runs.
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        }
    }

    public void stopSeekBar() {
        if (mSeekbarUpdateHandler != null) {
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        }
    }

    /**
     * Reschedules itself every 1000 ms until stopSeekBar removes it. Each tick reads the latest
     * metaData field, so a new MetaDataEvent shows on the next tick. Each updateSeekBar call
     * restarts the chain, and stopSeekBar (also on stop) removes all pending posts of this
     * runnable.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {

            if (metaData != null) {
                double progress = Utils.getProgress(metaData);
                sbProgressFooter.setProgress((int) progress);
            }
            mSeekbarUpdateHandler.postDelayed(this, 1000L);
        }
    };



    /**
     * Deletes the like stored under the playout id on a background thread. The caller updates the
     * icon, the flag and the sticky event at once without waiting, unlike AddLikeMetaData.
     */
    public static class RemoveLike extends AsyncTask<Void, Void, Void> {
        private WeakReference<FeedBackActivity> activityReference;
        private int pId;

        public RemoveLike(FeedBackActivity context, int pId) {
            activityReference = new WeakReference<>(context);
            this.pId = pId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityReference.get().feedBackViewModel.removeSingleChannelData(pId);
            return null;
        }

        @Override
        protected void onPostExecute(Void entry) {
        }
    }

    /**
     * The liked icon, the flag and the sticky event are set only after the insert finishes, and
     * only when it stored the song.
     */
    public static class AddLikeMetaData extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<FeedBackActivity> activityReference;
        private String metaData;
        private boolean refresh;

        public AddLikeMetaData(FeedBackActivity context, String metaData) {
            activityReference = new WeakReference<>(context);
            this.metaData = metaData;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // fetch song id from metaData
            String songId = Utils.getSongIdFromMetaData(metaData);

            // if the song id from metadata is empty, fall back to the song id of the current playing playlist
            if (songId.equalsIgnoreCase("") && activityReference.get().currentPlayingPlaylist != null) {
                songId = String.valueOf(activityReference.get().currentPlayingPlaylist.getSongId());
            }


            // add the current song to favourites
            return activityReference.get().feedBackViewModel.addCurrentSongToFavourite(activityReference.get().application, songId, Utils.getPlayoutId(metaData), metaData);
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            // A false result leaves the icon and flag unchanged, so the next tap tries to add the
            // like again.
            if (!stored) {
                return;
            }
            activityReference.get().ivFavourite.setImageDrawable(ContextCompat.getDrawable(activityReference.get(), R.drawable.liked));
            activityReference.get().isLikedMetaData = true;
            EventBus.getDefault().postSticky(new CurrentSongLiked(true));
        }
    }

    /**
     * Toggles the like for the current metadata and does nothing while metaData is null. Removal
     * updates the UI at once, while adding waits for AddLikeMetaData. The sticky CurrentSongLiked
     * lets other screens read the latest like state when they start.
     */
    private class likeUnlikeSong implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (metaData != null) {
                if (isLikedMetaData) {
                    new RemoveLike(FeedBackActivity.this, Utils.getPlayoutId(metaData)).execute();
                    ivFavourite.setImageDrawable(ContextCompat.getDrawable(FeedBackActivity.this, R.drawable.favourite));
                    isLikedMetaData = false;
                    EventBus.getDefault().postSticky(new CurrentSongLiked(false));

                } else {
                    new AddLikeMetaData(FeedBackActivity.this, metaData).execute();
                }
            }
        }
    }


    /**
     * Starts the fetch through the view model and returns null. The URL arrives through
     * getStreamUrl, which onPostExecute starts observing on the main thread.
     */
    public static class GetStreamUrlApi extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<FeedBackActivity> activityReference;

        public GetStreamUrlApi(FeedBackActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().feedBackViewModel.getStreamUrlFromApi(activityReference.get().application);
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            activityReference.get().observeStreamUrl();
        }
    }

    /**
     * Asks the view model for the stream URL using only the first stored AppsDetails entry;
     * CheckIfStreamUrlExistInDB passes a non-empty list.
     */
    public static class GetStreamUrlDB extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<FeedBackActivity> activityReference;
        List<AppsDetails> result;

        public GetStreamUrlDB(FeedBackActivity context, List<AppsDetails> result) {
            this.context = context;
            activityReference = new WeakReference<>(context);
            this.result = result;
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            activityReference.get().feedBackViewModel.getStreamUrlFromDb(activityReference.get().application, result.get(0));
            return null;
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            activityReference.get().observeStreamUrl();
        }
    }

    /**
     * First step of the stream URL chain. A null or empty database result leads to
     * GetStreamUrlApi, otherwise to GetStreamUrlDB, and both end in observeStreamUrl, which starts
     * playback.
     */
    public static class CheckIfStreamUrlExistInDB extends AsyncTask<Void, Void, List<AppsDetails>> {
        Context context;
        private WeakReference<FeedBackActivity> activityReference;

        public CheckIfStreamUrlExistInDB(FeedBackActivity context) {
            this.context = context;
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected List<AppsDetails> doInBackground(Void... voids) {
            return activityReference.get().feedBackViewModel.getIsDBDataAvailable();
        }

        @Override
        protected void onPostExecute(List<AppsDetails> result) {
            if (result == null || result.size() == 0) {
                //if db does not contain stream url api call
                new GetStreamUrlApi(activityReference.get()).execute();
            } else {
                new GetStreamUrlDB(activityReference.get(), result).execute();
            }
        }
    }

    private class OnPlayListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When not playing, the control is swapped for a spinner before resumeMedia is tried,
            // and the stream URL chain starts only when that returns false. The spinner is swapped
            // back when a PlayerStateEvent reports STATE_READY, or in onResume.
            if (isPlaying()) {
                pauseMedia();
            } else {

                ivPlayFooter.setVisibility(View.INVISIBLE);
                progressBarPlayFooter.setVisibility(View.VISIBLE);
                if (!resumeMedia()) {
                    new CheckIfStreamUrlExistInDB(FeedBackActivity.this).execute();
                }
            }
        }
    }

    /**
     * The observer removes itself after the first URL, so one run of the chain starts playback
     * once; each run adds a new one-shot observer.
     */
    private void observeStreamUrl() {
        feedBackViewModel.getStreamUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                streamUrl = url;
                playAudio(streamUrl);
                feedBackViewModel.getStreamUrl().removeObserver(this);
            }
        });

    }

    private class OnBackPressed implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The back arrow in the layout behaves like the system back action.
            onBackPressed();
        }
    }

    private class showPlayer implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Tapping the footer opens PlayerActivity with no extras.
            startActivity(new Intent(FeedBackActivity.this, PlayerActivity.class));
        }
    }

}
