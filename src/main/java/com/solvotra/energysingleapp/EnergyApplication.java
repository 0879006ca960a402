/*
 * Application subclass that plants a Timber debug tree at startup and builds one
 * DaggerApplicationComponent lazily, handing it this application through ApplicationModule; get
 * turns any context back into this class.
 */
package com.solvotra.energysingleapp;

import android.app.Application;
import android.content.Context;

import com.solvotra.energysingleapp.di.Component.ApplicationComponent;
import com.solvotra.energysingleapp.di.Component.DaggerApplicationComponent;
import com.solvotra.energysingleapp.di.Module.ApplicationModule;

import timber.log.Timber;

/**
 * Holds the app-level DI component, built on first request.
 */
public class EnergyApplication extends Application {

    private ApplicationComponent applicationComponent;

    /**
     * Works only while the manifest names this class as the application; otherwise the cast throws
     * ClassCastException.
     */
    public static EnergyApplication get(Context context) {
        return (EnergyApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }

    /**
     * Synchronized because repositories may ask for it from background threads.
     */
    public synchronized ApplicationComponent getComponent() {
        // The check runs under the method lock, so two first callers build a single component.
        if (applicationComponent == null) {
            applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return applicationComponent;
    }
}
