/*
 * Dagger members injector that fills three fields of a NewSettingsFragment: a UserPreferences and
 * two RxJava Schedulers. The constructor, or create, stores one Provider per field. injectMembers
 * then calls get() on each provider in a fixed order (user preferences, database scheduler, main
 * scheduler) and passes each value to a static setter that writes the field directly. Each static
 * setter can also be called on its own to set a single field without going through the providers.
 */
package polaris.downloader.twitter.settings.fragment;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class NewSettingsFragment_MembersInjector implements MembersInjector<NewSettingsFragment> {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  public NewSettingsFragment_MembersInjector(Provider<UserPreferences> userPreferencesProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  public static MembersInjector<NewSettingsFragment> create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider) {
    return new NewSettingsFragment_MembersInjector(userPreferencesProvider, databaseSchedulerProvider, 
        mainSchedulerProvider);
  }

  @Override
  public void injectMembers(NewSettingsFragment instance) {
    // A fresh get() is made on every injectMembers call, so whether instances are shared depends
    // on each provider's scope.
    injectUserPreferences(instance, userPreferencesProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
  }

  public static void injectUserPreferences(NewSettingsFragment instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectDatabaseScheduler(NewSettingsFragment instance,
      Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }

  public static void injectMainScheduler(NewSettingsFragment instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
