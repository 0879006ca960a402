/*
 * Puts a WemfTagger into PlayerActivity.wemfTagger. The instance method rejects null targets,
 * while the static form skips that check. Both call the provider once per injection.
 */
package com.solvotra.energysingleapp.view.activity;

import com.solvotra.energysingleapp.util.analytics.WemfTagger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets PlayerActivity.wemfTagger from the provider.
 */
public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {

    /**
     * Held for the injector's lifetime; it is only asked for a value during injection.
     */
    private final Provider<WemfTagger> wemfTaggerProvider;

    public PlayerActivity_MembersInjector(Provider<WemfTagger> wemfTaggerProvider) {
        this.wemfTaggerProvider = wemfTaggerProvider;
    }

    public static MembersInjector<PlayerActivity> create(Provider<WemfTagger> wemfTaggerProvider) {
        return new PlayerActivity_MembersInjector(wemfTaggerProvider);
    }

    @Override
    public void injectMembers(PlayerActivity instance) {
        // Fails fast with a message instead of a bare NullPointerException on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Any scoping, such as a singleton, comes from the provider, not from this injector.
        instance.wemfTagger = wemfTaggerProvider.get();
    }

    /**
     * Static form used by the component. It does no null check on instance.
     */
    public static void injectWemfTagger(PlayerActivity instance, Provider<WemfTagger> wemfTaggerProvider) {
        // A null instance here throws a plain NullPointerException on the assignment.
        instance.wemfTagger = wemfTaggerProvider.get();
    }
}
