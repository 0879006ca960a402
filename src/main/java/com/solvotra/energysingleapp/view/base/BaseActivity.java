/*
 * Base activity that lazily builds an activity-scoped Dagger component from the application
 * component, wraps the base context with Calligraphy, and keeps itself registered on the default
 * EventBus from onStart to onStop. It also fronts ExoPlayerService. Each media method first asks
 * ActivityManager whether that service class is running, then calls it through the static
 * ExoPlayerService.getServiceObject().
 */
package com.solvotra.energysingleapp.view.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.di.Component.DaggerActivityComponent;
import com.solvotra.energysingleapp.service.ExoPlayerService;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    private ActivityComponent activityComponent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The component is built on the first call and cached, so later calls return the same instance
     * for the life of the activity.
     */
    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .applicationComponent(EnergyApplication.get(this).getComponent())
                    .build();
        }
        return activityComponent;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping is done in attachBaseContext so every view inflated later uses the wrapped
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The url is passed only when the service is stopped; a running service keeps what it has.
     * Unlike playAudio, this call sets no play-ready extra.
     */
    public void startService(String url) {
        if (!isServiceRunning()) {
            Timber.d("SERVICE START");
            Intent startIntent = new Intent(this, ExoPlayerService.class);
            startIntent.putExtra("PARAM_MEDIA_FILE", url);
            // The Intent argument selects the platform's startService(Intent), not this String
            // overload, so the call does not recurse.
            this.startService(startIntent);
        }
    }

    /**
     * If the service is stopped, it starts with the url and the play-ready flag. Otherwise it
     * resumes what is loaded, and songUrl is not used.
     */
    public void playAudio(String songUrl) {
        if (!isServiceRunning()) {
            Timber.d("PLAY SERVICE START");
            Intent serviceIntent = new Intent(BaseActivity.this, ExoPlayerService.class);
            serviceIntent.putExtra("PARAM_MEDIA_FILE", songUrl);
            serviceIntent.putExtra("PARAM_PLAY_READY", true);
            startService(serviceIntent);
        } else {
            Timber.d("SERVICE RUNNING RESUME");
            resumeMedia();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This call pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isServiceRunning();
    }

    public void pauseMedia() {
        if (isServiceRunning()) {
            ExoPlayerService.getServiceObject().pauseMedia();
        }
    }

    /**
     * The result is false on every path, whether or not a resume was sent.
     */
    public boolean resumeMedia() {
        if (isServiceRunning()) {
            Timber.d("SERVICE RUNNING RESUME 2");
            if (ExoPlayerService.getServiceObject() != null)
                ExoPlayerService.getServiceObject().resumeMedia();
        } else {
            Timber.d("SERVICE NOT RUNNING");
        }
        return false;
    }

    public boolean isPlaying() {
        Timber.d("Service Is Playing 1");
        // Returns false when the service is not listed as running or its object is not set.
        if (isServiceRunning() && ExoPlayerService.getServiceObject() != null) {
            return ExoPlayerService.getServiceObject().isPlaying();
        }
        return false;
    }

    public boolean isBuffering() {
        if (isServiceRunning()) {
            return ExoPlayerService.getServiceObject().isBuffering();
        }
        return false;
    }

    /**
     * Scans every running service entry (Integer.MAX_VALUE sets no limit) and compares class
     * names. Every media method repeats this scan.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ExoPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isPauseLowVolumeState() {
        return ExoPlayerService.getServiceObject().isPauseLowVolumeState();
    }
}
