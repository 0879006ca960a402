/*
 * Dagger module that supplies the broadcast service. It holds the Application and passes it, with
 * the signing interceptor Dagger builds, to the service creator.
 */
package com.solvotra.energysingleapp.di.Module;

import android.app.Application;

import com.solvotra.energysingleapp.data.remote.BroadcastManagerService;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerSigningInterceptor;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    /**
     * Set only through the constructor, so Dagger cannot instantiate the module itself.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    /**
     * One service (and one OkHttp client) for the app's lifetime.
     */
    @Provides
    @Singleton
    BroadcastManagerService provideBroadcastManagerService(BroadcastManagerSigningInterceptor interceptor) {
        return BroadcastManagerService.Creator.newService(application, interceptor);
    }
}
