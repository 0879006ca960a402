/*
 * Writes a SingleChanelRepositry obtained from a Provider into an existing GlobalHomeViewModel,
 * overwriting the repository its constructor built. injectMembers serves the MembersInjector
 * interface. The static injectSingleChanelRepositry does the identical assignment with a Provider
 * the caller supplies.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GlobalHomeViewModel_MembersInjector implements MembersInjector<GlobalHomeViewModel> {
  /**
   * get() is called per injection, so sharing across ViewModels follows this Provider's scope.
   */
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public GlobalHomeViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<GlobalHomeViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new GlobalHomeViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(GlobalHomeViewModel instance) {
    // Throws with an explicit message so a null target is reported before the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes effect only after the constructor has run, replacing the instance created there.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  public static void injectSingleChanelRepositry(GlobalHomeViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
