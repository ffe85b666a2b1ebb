/*
 * Supplies the UserPreferences dependency to a BillingManager. create wraps a provider, and
 * injectMembers fetches one instance from it and writes it into the public userPreference field.
 */
package polaris.downloader.twitter.billing;

import dagger.MembersInjector;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BillingManager_MembersInjector implements MembersInjector<BillingManager> {
  // The provider is queried on every injectMembers call, so each injection receives whatever
  // instance the provider returns at that time.
  private final Provider<UserPreferences> userPreferenceProvider;

  public BillingManager_MembersInjector(Provider<UserPreferences> userPreferenceProvider) {
    this.userPreferenceProvider = userPreferenceProvider;
  }

  public static MembersInjector<BillingManager> create(
      Provider<UserPreferences> userPreferenceProvider) {
    return new BillingManager_MembersInjector(userPreferenceProvider);
  }

  @Override
  public void injectMembers(BillingManager instance) {
    injectUserPreference(instance, userPreferenceProvider.get());
  }

  // Assigns the field directly, which is why BillingManager keeps userPreference public.
  public static void injectUserPreference(BillingManager instance, UserPreferences userPreference) {
    instance.userPreference = userPreference;
  }
}
