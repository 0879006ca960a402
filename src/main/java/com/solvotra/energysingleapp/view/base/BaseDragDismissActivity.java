/*
 * Activity base on top of DragDismissActivity that provides the same services as BaseActivity. It
 * lazily builds and caches a Dagger activity component, wraps the context with Calligraphy, and
 * keeps EventBus registration between onStart and onStop. Its media methods check through
 * ActivityManager whether ExoPlayerService is running before calling its static service object.
 * Subclasses provide the screen's content through onCreateContent.
 */
package com.solvotra.energysingleapp.view.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.di.Component.ActivityComponent;
import com.solvotra.energysingleapp.di.Component.DaggerActivityComponent;
import com.solvotra.energysingleapp.service.ExoPlayerService;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import xyz.klinker.android.drag_dismiss.activity.DragDismissActivity;

public class BaseDragDismissActivity extends DragDismissActivity {

    private ActivityComponent activityComponent;

    /**
     * The component is built once on first use from the application component and then reused.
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
        // Registering only when not already registered avoids the exception EventBus throws on a
        // duplicate register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping in attachBaseContext makes later inflation use the Calligraphy-wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Does nothing if the service already runs, so the url is dropped in that case; no play-ready
     * extra is sent.
     */
    public void startService(String url) {
        if (!isServiceRunning()) {
            Timber.d("SERVICE START");
            Intent startIntent = new Intent(this, ExoPlayerService.class);
            startIntent.putExtra("PARAM_MEDIA_FILE", url);
            // The Intent overload here is the platform startService, not this method.
            this.startService(startIntent);
        }
    }

    /**
     * A stopped service starts with songUrl and PARAM_PLAY_READY. A running one just resumes,
     * ignoring the url.
     */
    public void playAudio(String songUrl) {
        if (!isServiceRunning()) {
            Timber.d("PLAY SERVICE START");
            Intent serviceIntent = new Intent(BaseDragDismissActivity.this, ExoPlayerService.class);
            serviceIntent.putExtra("PARAM_MEDIA_FILE", songUrl);
            serviceIntent.putExtra("PARAM_PLAY_READY", true);
            // Resolves to the platform startService(Intent) because the argument is an Intent.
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
        // Undoes the onStart registration, so events arrive only while the activity is started.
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
     * Returns false on every path regardless of what happened.
     */
    public boolean resumeMedia() {
        if (isServiceRunning()) {
            Timber.d("SERVICE RUNNING RESUME 2");
            ExoPlayerService.getServiceObject().resumeMedia();
        } else {
            Timber.d("SERVICE NOT RUNNING");
        }
        return false;
    }

    public boolean isPlaying() {
        Timber.d("Service Is Playing 1");
        // Both conditions must hold; otherwise the answer is false.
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

    public boolean isServiceRunning() {
        // Every running service entry is scanned and compared with the ExoPlayerService class
        // name; each media method repeats this.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ExoPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The base supplies no view; subclasses override this to return their drag-dismiss content.
     */
    @Override
    public View onCreateContent(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return null;
    }
}
