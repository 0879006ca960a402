/*
 * Sets the singleChanelRepositry field of an existing LanguageViewModel from a Provider held since
 * construction. injectMembers is the path through the MembersInjector interface. The static
 * injectSingleChanelRepositry assigns the same field using a caller-supplied Provider.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LanguageViewModel_MembersInjector implements MembersInjector<LanguageViewModel> {
  /**
   * Queried on every injection, so whether injected ViewModels share one repository depends on
   * this Provider's scope.
   */
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public LanguageViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<LanguageViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new LanguageViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(LanguageViewModel instance) {
    // Fails with an explicit message instead of a bare exception from the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  public static void injectSingleChanelRepositry(LanguageViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
