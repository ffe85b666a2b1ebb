/*
 * A Dagger members injector that fills MediaVideoPlayer's mUserPreferences field from a Provider.
 * The field is written directly, so it must be visible to this class in the same package.
 */
package polaris.downloader.twitter.videoplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class MediaVideoPlayer_MembersInjector
    implements MembersInjector<MediaVideoPlayer> {
  private final Provider<UserPreferences> mUserPreferencesProvider;

  public MediaVideoPlayer_MembersInjector(Provider<UserPreferences> mUserPreferencesProvider) {
    this.mUserPreferencesProvider = mUserPreferencesProvider;
  }

  public static MembersInjector<MediaVideoPlayer> create(
      Provider<UserPreferences> mUserPreferencesProvider) {
    return new MediaVideoPlayer_MembersInjector(mUserPreferencesProvider);
  }

  @Override
  public void injectMembers(MediaVideoPlayer instance) {
    // The provider is asked once per injection, so every injected player gets whatever instance it
    // returns at that moment.
    injectMUserPreferences(instance, mUserPreferencesProvider.get());
  }

  public static void injectMUserPreferences(
      MediaVideoPlayer instance, UserPreferences mUserPreferences) {
    instance.mUserPreferences = mUserPreferences;
  }
}
