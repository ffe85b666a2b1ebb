/*
 * Sets five fields of an existing HomePresenter by direct assignment, so those fields must stay
 * visible to this package and stay unset until injectMembers runs. create stores the five
 * providers. injectMembers calls each provider once and passes the result to the matching static
 * inject method. The static methods also let a caller set a single field from a value it already
 * holds.
 */
package polaris.downloader.twitter.ui.presenter;

import android.content.ClipboardManager;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.preference.UserPreferences;
import polaris.downloader.twitter.ui.model.PostRepository;

/**
 * Fills HomePresenter's clipboard manager, repository, schedulers and preferences from their
 * providers each time injectMembers runs.
 */
public final class HomePresenter_MembersInjector implements MembersInjector<HomePresenter> {
  private final Provider<ClipboardManager> clipboardManagerProvider;

  private final Provider<PostRepository> postRepositoryProvider;

  /**
   * The network and database schedulers share the type Scheduler, so only the parameter position
   * keeps them apart. Swapping the two arguments in the constructor or in create still compiles,
   * and it gives the presenter the wrong scheduler for each job.
   */
  private final Provider<Scheduler> networkSchedulerProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public HomePresenter_MembersInjector(Provider<ClipboardManager> clipboardManagerProvider,
      Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> databaseSchedulerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.clipboardManagerProvider = clipboardManagerProvider;
    this.postRepositoryProvider = postRepositoryProvider;
    this.networkSchedulerProvider = networkSchedulerProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<HomePresenter> create(Provider<ClipboardManager> clipboardManagerProvider,
      Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> databaseSchedulerProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new HomePresenter_MembersInjector(clipboardManagerProvider, postRepositoryProvider, networkSchedulerProvider, databaseSchedulerProvider, userPreferencesProvider);
  }

  @Override
  public void injectMembers(HomePresenter instance) {
    // The fields are set in this fixed order, each from a fresh get. A provider that throws stops
    // the rest, so the fields after it keep whatever they held.
    injectClipboardManager(instance, clipboardManagerProvider.get());
    injectPostRepository(instance, postRepositoryProvider.get());
    injectNetworkScheduler(instance, networkSchedulerProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static void injectClipboardManager(HomePresenter instance, ClipboardManager clipboardManager) {
    // The value is assigned without a check, so a null from the provider is stored as it is.
    instance.clipboardManager = clipboardManager;
  }

  public static void injectPostRepository(HomePresenter instance, PostRepository postRepository) {
    instance.postRepository = postRepository;
  }

  public static void injectNetworkScheduler(HomePresenter instance, Scheduler networkScheduler) {
    instance.networkScheduler = networkScheduler;
  }

  public static void injectDatabaseScheduler(HomePresenter instance, Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }

  public static void injectUserPreferences(HomePresenter instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
