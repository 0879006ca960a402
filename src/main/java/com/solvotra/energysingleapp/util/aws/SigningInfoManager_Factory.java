package com.solvotra.energysingleapp.util.aws;

import dagger.internal.Factory;

/**
 * Dagger factory. Stateless, so one shared instance; each get() builds a new SigningInfoManager,
 * which reads the settings again.
 */
public final class SigningInfoManager_Factory implements Factory<SigningInfoManager> {
    private static final SigningInfoManager_Factory INSTANCE = new SigningInfoManager_Factory();

    @Override
    public SigningInfoManager get() {
        return new SigningInfoManager();
    }

    public static SigningInfoManager_Factory create() {
        return INSTANCE;
    }
}
