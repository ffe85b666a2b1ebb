/*
 * Dagger injector that fills a LocationSelectionActivity's userPreferences field with a value
 * taken from the provider passed in at construction.
 */
package polaris.downloader.twitter.settings.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class LocationSelectionActivity_MembersInjector implements MembersInjector<LocationSelectionActivity> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public LocationSelectionActivity_MembersInjector(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<LocationSelectionActivity> create(Provider<UserPreferences> userPreferencesProvider) {
    return new LocationSelectionActivity_MembersInjector(userPreferencesProvider);}

  @Override
  public void injectMembers(LocationSelectionActivity instance) {
    // The provider is queried on every injection, so the instance given depends on its scope.
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static void injectUserPreferences(LocationSelectionActivity instance, UserPreferences userPreferences) {
    // Direct assignment, so the field must not be private.
    instance.userPreferences = userPreferences;
  }
}
