/*
 * Dagger member injector that sets App's userPreferences field. create wraps the provider, and
 * each injectMembers call takes one UserPreferences from it and passes it to the static setter.
 */
package polaris.downloader.twitter;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public App_MembersInjector(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<App> create(Provider<UserPreferences> userPreferencesProvider) {
    return new App_MembersInjector(userPreferencesProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static void injectUserPreferences(App instance, UserPreferences userPreferences) {
    // The setter assigns the field directly, so App.userPreferences must stay visible to this
    // package.
    instance.userPreferences = userPreferences;
  }
}
