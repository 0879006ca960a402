/*
 * Lists the bindings a dependent component may reach. Both objects are built from
 * ApplicationModule and scoped to this component.
 */
package com.solvotra.energysingleapp.di.Component;

import com.solvotra.energysingleapp.data.remote.BroadcastManagerService;
import com.solvotra.energysingleapp.di.Module.ApplicationModule;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;

import javax.inject.Singleton;

import dagger.Component;

/**
 * App-level component; ActivityComponent depends on it for WemfTagger.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    /**
     * Repositories call this through application.getComponent() on every request.
     */
    BroadcastManagerService broadcastManagerService();

    WemfTagger wemfTagger();
}
