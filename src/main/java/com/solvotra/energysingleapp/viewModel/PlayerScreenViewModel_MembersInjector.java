/*
 * Assigns a SingleChanelRepositry from a Provider into the package-visible field of an existing
 * PlayerScreenViewModel. This replaces the repository its constructor created. injectMembers is
 * the interface entry point, and the static injectSingleChanelRepositry performs the same
 * assignment with a Provider the caller supplies.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerScreenViewModel_MembersInjector implements MembersInjector<PlayerScreenViewModel> {
  /**
   * get() is called on each injection, so whether repositories are shared depends on the
   * Provider's scope.
   */
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public PlayerScreenViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<PlayerScreenViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new PlayerScreenViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(PlayerScreenViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs after construction, so the injected value wins over the constructor's.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  public static void injectSingleChanelRepositry(PlayerScreenViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
