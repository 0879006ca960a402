/*
 * Sets the package-visible SingleChanelRepositry field of a SongDetailsOverlayViewModel from a
 * Provider. The instance method injectMembers and a static helper do the same field write. Each
 * write calls get() on the provider, so whether overlays share one repository depends on how the
 * provider supplies it.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SongDetailsOverlayViewModel_MembersInjector implements MembersInjector<SongDetailsOverlayViewModel> {
  private final Provider<SingleChanelRepositry> singleChanelRepositryProvider;

  public SongDetailsOverlayViewModel_MembersInjector(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    this.singleChanelRepositryProvider = singleChanelRepositryProvider;
  }

  public static MembersInjector<SongDetailsOverlayViewModel> create(
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    return new SongDetailsOverlayViewModel_MembersInjector(singleChanelRepositryProvider);
  }

  @Override
  public void injectMembers(SongDetailsOverlayViewModel instance) {
    // A null target fails with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces the repository that the overlay's constructor created.
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }

  // Static form with no null check, so a null instance fails when the field is written.
  public static void injectSingleChanelRepositry(SongDetailsOverlayViewModel instance,
      Provider<SingleChanelRepositry> singleChanelRepositryProvider) {
    instance.singleChanelRepositry = singleChanelRepositryProvider.get();
  }
}
