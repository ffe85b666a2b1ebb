/*
 * Fills four fields of SubsListActivity from three Dagger providers. One UserPreferences provider
 * serves both userPrefs and userPreferences, and two Scheduler providers serve databaseScheduler
 * and mainScheduler. injectMembers calls each static helper in a fixed order and reads a value
 * from the matching provider for each field.
 */
package polaris.downloader.twitter.ui.activity;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

public final class SubsListActivity_MembersInjector implements MembersInjector<SubsListActivity> {
  /**
   * This provider is shared by two fields. Because get is called once per field, both fields hold
   * the same object only if the binding returns a single instance.
   */
  private final Provider<UserPreferences> userPreferencesAndUserPrefsProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * Both scheduler parameters have the same type, so swapping them still compiles but crosses the
   * database and main schedulers. The database scheduler must come before the main one.
   */
  public SubsListActivity_MembersInjector(
      Provider<UserPreferences> userPreferencesAndUserPrefsProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider) {
    this.userPreferencesAndUserPrefsProvider = userPreferencesAndUserPrefsProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  public static MembersInjector<SubsListActivity> create(
      Provider<UserPreferences> userPreferencesAndUserPrefsProvider,
      Provider<Scheduler> databaseSchedulerProvider, Provider<Scheduler> mainSchedulerProvider) {
    return new SubsListActivity_MembersInjector(userPreferencesAndUserPrefsProvider, databaseSchedulerProvider, mainSchedulerProvider);
  }

  @Override
  public void injectMembers(SubsListActivity instance) {
    injectUserPrefs(instance, userPreferencesAndUserPrefsProvider.get());
    injectUserPreferences(instance, userPreferencesAndUserPrefsProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
  }

  public static void injectUserPrefs(SubsListActivity instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectUserPreferences(SubsListActivity instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectDatabaseScheduler(SubsListActivity instance,
      Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }

  /**
   * Assigns the field directly, the same way as the other helpers.
   */
  public static void injectMainScheduler(SubsListActivity instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
