/*
 * Dagger members injector for StorageSettingActivity: injectMembers pulls a UserPreferences from
 * the stored provider and writes it into the activity's userPreferences field.
 */
package polaris.downloader.twitter.settings.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class StorageSettingActivity_MembersInjector implements MembersInjector<StorageSettingActivity> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public StorageSettingActivity_MembersInjector(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<StorageSettingActivity> create(Provider<UserPreferences> userPreferencesProvider) {
    // Returns the injector as the MembersInjector interface type.
    return new StorageSettingActivity_MembersInjector(userPreferencesProvider);}

  @Override
  public void injectMembers(StorageSettingActivity instance) {
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static void injectUserPreferences(StorageSettingActivity instance, UserPreferences userPreferences) {
    // Plain field write with no null check; the field needs package or wider access.
    instance.userPreferences = userPreferences;
  }
}
