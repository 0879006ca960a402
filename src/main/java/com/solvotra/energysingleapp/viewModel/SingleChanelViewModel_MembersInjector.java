/*
 * Assigns a SingleChanelRepositry taken from a Provider to the package-visible field of a
 * SingleChanelViewModel. There are two ways in: the instance method injectMembers and a static
 * helper that takes the target and the provider. Each assignment calls get() on the provider, so
 * whether the instance is shared or new depends on that provider.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SingleChanelViewModel_MembersInjector implements MembersInjector<SingleChanelViewModel> {
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public SingleChanelViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<SingleChanelViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new SingleChanelViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(SingleChanelViewModel instance) {
    // A null target fails at once with NullPointerException, before the provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites the repository the view model's constructor created.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  // Static variant that skips the null check, so a null instance fails on the field write instead.
  public static void injectSingleChanelRepositry(SingleChanelViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
