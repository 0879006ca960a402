/*
 * Dagger Factory that creates a new MailManagerSigningInterceptor on each get(). Each interceptor
 * receives the MailSigningInfoManager the provider returns at that moment.
 */
package com.solvotra.energysingleapp.data.remote;

import com.solvotra.energysingleapp.util.aws.MailSigningInfoManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailManagerSigningInterceptor_Factory implements Factory<MailManagerSigningInterceptor> {
    private final Provider<MailSigningInfoManager> signingInfoManagerProvider;

    public MailManagerSigningInterceptor_Factory(Provider<MailSigningInfoManager> signingInfoManagerProvider) {
        this.signingInfoManagerProvider = signingInfoManagerProvider;
    }

    @Override
    public MailManagerSigningInterceptor get() {
        // The provider is queried on every call, so the provider's own scoping decides whether
        // managers are shared between interceptors.
        return new MailManagerSigningInterceptor(signingInfoManagerProvider.get());
    }

    /**
     * Static entry point that wraps the given provider in a new factory.
     */
    public static Factory<MailManagerSigningInterceptor> create(Provider<MailSigningInfoManager> signingInfoManagerProvider) {
        return new MailManagerSigningInterceptor_Factory(signingInfoManagerProvider);
    }
}
