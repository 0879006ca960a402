/*
 * Adapts ApplicationModule.provideBroadcastManagerService to Dagger's Factory interface. get()
 * pulls an interceptor from its provider and hands it to the static helper. The helper calls the
 * module method and rejects a null result. Every get() repeats the whole call and builds a new
 * service.
 */
package com.solvotra.energysingleapp.di.Module;

import com.solvotra.energysingleapp.data.remote.BroadcastManagerService;
import com.solvotra.energysingleapp.data.remote.BroadcastManagerSigningInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for ApplicationModule.provideBroadcastManagerService; unscoped itself, the
 * component wraps it in DoubleCheck.
 */
public final class ApplicationModule_ProvideBroadcastManagerServiceFactory implements Factory<BroadcastManagerService> {
    private final ApplicationModule module;

    private final Provider<BroadcastManagerSigningInterceptor> interceptorProvider;

    public ApplicationModule_ProvideBroadcastManagerServiceFactory(ApplicationModule module,
            Provider<BroadcastManagerSigningInterceptor> interceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public BroadcastManagerService get() {
        // The interceptor is fetched per call, so each service gets its own interceptor from the
        // unscoped provider.
        return provideBroadcastManagerService(module, interceptorProvider.get());
    }

    public static ApplicationModule_ProvideBroadcastManagerServiceFactory create(ApplicationModule module,
            Provider<BroadcastManagerSigningInterceptor> interceptorProvider) {
        return new ApplicationModule_ProvideBroadcastManagerServiceFactory(module, interceptorProvider);
    }

    /**
     * Static, so the module method can be invoked without a factory instance.
     */
    public static BroadcastManagerService provideBroadcastManagerService(ApplicationModule instance,
            BroadcastManagerSigningInterceptor interceptor) {
        // A null service becomes a NullPointerException with this message, enforcing the non-null
        // contract of @Provides.
        return Preconditions.checkNotNull(instance.provideBroadcastManagerService(interceptor),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
