/*
 * Sets the artistSongListRepository field on an ArtistDetailViewModel that already exists, taking
 * the value from a Provider supplied at construction. injectMembers is the route through the
 * MembersInjector interface. The static injectArtistSongListRepository makes the same write with a
 * Provider the caller passes in.
 */
package com.solvotra.energysingleapp.viewModel;

import com.solvotra.energysingleapp.data.repository.ArtistSongListRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtistDetailViewModel_MembersInjector implements MembersInjector<ArtistDetailViewModel> {
  /**
   * Kept for the injector's lifetime; get() is called on every injection rather than once here.
   */
  private final Provider<ArtistSongListRepository> artistSongListRepositoryProvider;

  public ArtistDetailViewModel_MembersInjector(
      Provider<ArtistSongListRepository> artistSongListRepositoryProvider) {
    this.artistSongListRepositoryProvider = artistSongListRepositoryProvider;
  }

  public static MembersInjector<ArtistDetailViewModel> create(
      Provider<ArtistSongListRepository> artistSongListRepositoryProvider) {
    return new ArtistDetailViewModel_MembersInjector(artistSongListRepositoryProvider);
  }

  @Override
  public void injectMembers(ArtistDetailViewModel instance) {
    // Rejects a null target with a clear message before the field write is attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.artistSongListRepository = artistSongListRepositoryProvider.get();
  }

  public static void injectArtistSongListRepository(ArtistDetailViewModel instance,
      Provider<ArtistSongListRepository> artistSongListRepositoryProvider) {
    instance.artistSongListRepository = artistSongListRepositoryProvider.get();
  }
}
