/*
 * Sets the wemfTagger field of a SingleChannelActivity from a Provider passed in at construction.
 * create wraps that provider in a new injector. injectMembers rejects a null activity with a
 * NullPointerException, while the static injectWemfTagger assigns without that check. Each call
 * asks the provider again, so whether activities share one tagger depends on the provider's scope.
 */
package com.solvotra.energysingleapp.view.activity;

import com.solvotra.energysingleapp.util.analytics.WemfTagger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleChannelActivity_MembersInjector
        implements MembersInjector<SingleChannelActivity> {

    private final Provider<WemfTagger> wemfTaggerProvider;
    public SingleChannelActivity_MembersInjector(Provider<WemfTagger> wemfTaggerProvider) {
        this.wemfTaggerProvider = wemfTaggerProvider;
    }

    public static MembersInjector<SingleChannelActivity> create(
            Provider<WemfTagger> wemfTaggerProvider) {
        return new SingleChannelActivity_MembersInjector(wemfTaggerProvider);
    }

    @Override
    public void injectMembers(SingleChannelActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.wemfTagger = wemfTaggerProvider.get();

    }

    public static void injectWemfTagger(SingleChannelActivity instance,
                                        Provider<WemfTagger> wemfTaggerProvider) {
        instance.wemfTagger = wemfTaggerProvider.get();
    }
}
