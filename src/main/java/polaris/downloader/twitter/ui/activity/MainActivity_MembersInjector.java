/*
 * Injects a UserPreferences into MainActivity's userPrefs field through Dagger's MembersInjector
 * contract. create wraps the provider, and each injectMembers call fetches a value from it and
 * assigns that value through the static helper.
 */
package polaris.downloader.twitter.ui.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UserPreferences> userPrefsProvider;

  public MainActivity_MembersInjector(Provider<UserPreferences> userPrefsProvider) {
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<UserPreferences> userPrefsProvider) {
    return new MainActivity_MembersInjector(userPrefsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  public static void injectUserPrefs(MainActivity instance, UserPreferences userPrefs) {
    // This writes the field directly, so userPrefs must stay non-private and visible to this
    // package.
    instance.userPrefs = userPrefs;
  }
}
