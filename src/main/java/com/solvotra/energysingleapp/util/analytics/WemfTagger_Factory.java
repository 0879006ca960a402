package com.solvotra.energysingleapp.util.analytics;

import dagger.internal.Factory;

/**
 * Dagger factory. WemfTagger is @Singleton, so the component wraps this in DoubleCheck.
 */
public final class WemfTagger_Factory implements Factory<WemfTagger> {
    private static final WemfTagger_Factory INSTANCE = new WemfTagger_Factory();

    @Override
    public WemfTagger get() {
        return new WemfTagger();
    }

    public static WemfTagger_Factory create() {
        return INSTANCE;
    }
}
