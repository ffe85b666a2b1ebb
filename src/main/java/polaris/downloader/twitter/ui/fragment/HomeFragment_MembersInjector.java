/*
 * Dagger passes a constructed HomeFragment to injectMembers, which takes the preferences and the
 * database scheduler from their providers and writes them into the fragment's fields through the
 * static setters, preferences first.
 */
package polaris.downloader.twitter.ui.fragment;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;

/**
 * Fills HomeFragment's preferences and database scheduler from their providers each time injectMembers runs.
 */
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  /**
   * Providers, not values, so the preferences and the scheduler are fetched only when
   * injectMembers runs.
   */
  private final Provider<UserPreferences> userPrefsProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  public HomeFragment_MembersInjector(Provider<UserPreferences> userPrefsProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    this.userPrefsProvider = userPrefsProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<UserPreferences> userPrefsProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    return new HomeFragment_MembersInjector(userPrefsProvider, databaseSchedulerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // get() is called anew on each injection, so a second injection overwrites both fields with
    // whatever the providers return then.
    injectUserPrefs(instance, userPrefsProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
  }

  /**
   * Assigns the field directly, so HomeFragment must keep it visible to this package; being
   * static, it can fill one field without an injector instance.
   */
  public static void injectUserPrefs(HomeFragment instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectDatabaseScheduler(HomeFragment instance, Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }
}
