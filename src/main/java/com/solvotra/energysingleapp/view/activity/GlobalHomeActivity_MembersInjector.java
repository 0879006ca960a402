/*
 * Sets GlobalHomeActivity's wemfTagger field from a provider, calling the provider's get on each
 * injection. injectMembers rejects a null instance, while the static injectWemfTagger makes the
 * same assignment without that check.
 */
package com.solvotra.energysingleapp.view.activity;

import com.solvotra.energysingleapp.util.analytics.WemfTagger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlobalHomeActivity_MembersInjector implements MembersInjector<GlobalHomeActivity> {
  private final Provider<WemfTagger> wemfTaggerProvider;

  public GlobalHomeActivity_MembersInjector(Provider<WemfTagger> wemfTaggerProvider) {
    this.wemfTaggerProvider = wemfTaggerProvider;
  }

  public static MembersInjector<GlobalHomeActivity> create(Provider<WemfTagger> wemfTaggerProvider) {
    return new GlobalHomeActivity_MembersInjector(wemfTaggerProvider);}

  @Override
  public void injectMembers(GlobalHomeActivity instance) {
    // A null instance fails here with a clear message rather than at the field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.wemfTagger = wemfTaggerProvider.get();
  }

  public static void injectWemfTagger(GlobalHomeActivity instance,
      Provider<WemfTagger> wemfTaggerProvider) {
    instance.wemfTagger = wemfTaggerProvider.get();
  }
}
