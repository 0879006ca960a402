/*
 * Dagger Factory that creates a new BroadcastManagerSigningInterceptor on each get(). Each
 * interceptor receives the SigningInfoManager that the provider returns at that moment.
 */
package com.solvotra.energysingleapp.data.remote;

import com.solvotra.energysingleapp.util.aws.SigningInfoManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BroadcastManagerSigningInterceptor_Factory implements Factory<BroadcastManagerSigningInterceptor> {
    private final Provider<SigningInfoManager> signingInfoManagerProvider;

    public BroadcastManagerSigningInterceptor_Factory(Provider<SigningInfoManager> signingInfoManagerProvider) {
        this.signingInfoManagerProvider = signingInfoManagerProvider;
    }

    @Override
    public BroadcastManagerSigningInterceptor get() {
        // The provider is queried on every call, so whether interceptors share one
        // SigningInfoManager depends on how that provider is scoped.
        return new BroadcastManagerSigningInterceptor(signingInfoManagerProvider.get());
    }

    /**
     * Static entry point that wraps the given provider in a new factory.
     */
    public static Factory<BroadcastManagerSigningInterceptor> create(Provider<SigningInfoManager> signingInfoManagerProvider) {
        return new BroadcastManagerSigningInterceptor_Factory(signingInfoManagerProvider);
    }
}
