/*
 * Assigns a SingleChanelRepositry from a Provider into the package-visible field of an existing
 * FeedBackViewModel. This replaces the instance the ViewModel's constructor created. injectMembers
 * is the interface route, and the static injectSingleChanelRepositry makes the same write with a
 * caller-supplied Provider.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackViewModel_MembersInjector implements MembersInjector<FeedBackViewModel> {
  /**
   * Asked for a value on each injection, so whether ViewModels share one repository depends on
   * this Provider's scope.
   */
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public FeedBackViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<FeedBackViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new FeedBackViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(FeedBackViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs after the constructor, so the injected repository replaces the one built there.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  public static void injectSingleChanelRepositry(FeedBackViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
