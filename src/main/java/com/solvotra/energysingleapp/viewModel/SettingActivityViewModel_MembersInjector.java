/*
 * Sets the singleChanelRepositry field of an existing SettingActivityViewModel from a Provider
 * held since construction, overwriting the repository the constructor built. injectMembers is the
 * route through the MembersInjector interface. The static injectSingleChanelRepositry assigns the
 * same field with a caller-supplied Provider.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivityViewModel_MembersInjector implements MembersInjector<SettingActivityViewModel> {
  /**
   * Asked for a value on each injection, so sharing across ViewModels follows this Provider's
   * scope.
   */
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public SettingActivityViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<SettingActivityViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new SettingActivityViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(SettingActivityViewModel instance) {
    // Reports a null target with an explicit message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Applied after the constructor, so the injected repository replaces the one created there.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  public static void injectSingleChanelRepositry(SettingActivityViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
