/*
 * Dagger passes a constructed DownloadFragment to injectMembers, which takes one value from each
 * of the four providers and writes it into the fragment through the static setters. The repository
 * and both schedulers must be set before the fragment uses them, since the fields are assigned
 * here and nowhere else in this class.
 */
package polaris.downloader.twitter.ui.fragment;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;
import polaris.downloader.twitter.ui.model.PostRepository;

/**
 * Fills DownloadFragment's repository, schedulers and preferences from their providers each time
 * injectMembers runs.
 */
public final class DownloadFragment_MembersInjector implements MembersInjector<DownloadFragment> {
  /**
   * Providers are called only inside injectMembers, so nothing is fetched when the injector is
   * built.
   */
  private final Provider<PostRepository> postRepositoryProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * mainSchedulerProvider and databaseSchedulerProvider have the same type, and only their
   * constructor position tells them apart; swapped arguments compile and give each field the
   * other's scheduler.
   */
  private final Provider<Scheduler> databaseSchedulerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public DownloadFragment_MembersInjector(Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> databaseSchedulerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<DownloadFragment> create(Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> databaseSchedulerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new DownloadFragment_MembersInjector(postRepositoryProvider, mainSchedulerProvider, databaseSchedulerProvider, userPreferencesProvider);
  }

  @Override
  public void injectMembers(DownloadFragment instance) {
    // Fields are filled in a fixed order: repository, main scheduler, database scheduler,
    // preferences. Each provider's get() runs once per injection.
    injectPostRepository(instance, postRepositoryProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  /**
   * These static setters let a component fill one field without an injector instance; each
   * overwrites whatever the field held and needs package-level access to it.
   */
  public static void injectPostRepository(DownloadFragment instance, PostRepository postRepository) {
    instance.postRepository = postRepository;
  }

  public static void injectMainScheduler(DownloadFragment instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }

  public static void injectDatabaseScheduler(DownloadFragment instance, Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }

  public static void injectUserPreferences(DownloadFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
