/*
 * Builds the app-wide graph from ApplicationModule. initialize chains the signing-info factory
 * into the interceptor factory, and feeds that into the module's service factory. It then wraps
 * the service and tagger providers in DoubleCheck. Nothing is constructed in initialize. The first
 * call to a provision method creates the object, and later calls return the cached one.
 */
package com.solvotra.energysingleapp.di.Component;

import com.solvotra.energysingleapp.data.remote.BroadcastManagerService;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerSigningInterceptor;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerSigningInterceptor_Factory;
import com.solvotra.energysingleapp.di.Module.ApplicationModule;
import com.solvotra.energysingleapp.di.Module.ApplicationModule_ProvideBroadcastManagerServiceFactory;
import com.solvotra.energysingleapp.util.analytics.WemfTagger;
import com.solvotra.energysingleapp.util.analytics.WemfTagger_Factory;
import com.solvotra.energysingleapp.util.aws.SigningInfoManager_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component. The service and the tagger are singletons (DoubleCheck); the signing
 * interceptor is built once, when the service is.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Unscoped, so each get builds a new interceptor and signing-info manager. Only the service
     * factory asks for one, and DoubleCheck runs it once.
     */
    private Provider<BroadcastManagerSigningInterceptor> broadcastManagerSigningInterceptorProvider;

    private Provider<BroadcastManagerService> provideBroadcastManagerServiceProvider;

    private Provider<WemfTagger> wemfTaggerProvider;

    private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
        initialize(applicationModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam) {
        this.broadcastManagerSigningInterceptorProvider =
                BroadcastManagerSigningInterceptor_Factory.create(SigningInfoManager_Factory.create());
        // DoubleCheck gives a lazy singleton with locking, so concurrent first calls still produce
        // a single service.
        this.provideBroadcastManagerServiceProvider = DoubleCheck.provider(
                ApplicationModule_ProvideBroadcastManagerServiceFactory.create(
                        applicationModuleParam, broadcastManagerSigningInterceptorProvider));
        // The same instance reaches every activity through DaggerActivityComponent.
        this.wemfTaggerProvider = DoubleCheck.provider(WemfTagger_Factory.create());
    }

    @Override
    public BroadcastManagerService broadcastManagerService() {
        // The first call constructs the service on the calling thread; later calls return it
        // directly.
        return provideBroadcastManagerServiceProvider.get();
    }

    @Override
    public WemfTagger wemfTagger() {
        return wemfTaggerProvider.get();
    }

    public static final class Builder {
        private ApplicationModule applicationModule;

        private Builder() {
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
            // A null module is rejected here with NullPointerException.
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * The module holds the Application, so it has to be given.
         */
        public ApplicationComponent build() {
            // Throws IllegalStateException when applicationModule(...) was never called.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            return new DaggerApplicationComponent(applicationModule);
        }
    }
}
