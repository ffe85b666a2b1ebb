/*
 * Sets the userPreferences field of a NewSettingsActivity, taking the value from a Provider
 * supplied when this injector is built.
 */
package polaris.downloader.twitter.settings.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class NewSettingsActivity_MembersInjector implements MembersInjector<NewSettingsActivity> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public NewSettingsActivity_MembersInjector(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<NewSettingsActivity> create(Provider<UserPreferences> userPreferencesProvider) {
    return new NewSettingsActivity_MembersInjector(userPreferencesProvider);}

  @Override
  public void injectMembers(NewSettingsActivity instance) {
    // A fresh get() per call; whether instances are shared is up to the provider's binding.
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  /**
   * Public and static so the field can be set without an injector instance.
   */
  public static void injectUserPreferences(NewSettingsActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
