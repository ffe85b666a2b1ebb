/*
 * Supplies ShowGifActivity with a PostRepository and a database Scheduler from Dagger providers.
 * Each injectMembers call asks both providers for a value, in that order. It assigns the results
 * through static helpers that set the activity's fields directly, so those fields must stay
 * non-private.
 */
package polaris.downloader.twitter.ui.activity;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.ui.model.PostRepository;

public final class ShowGifActivity_MembersInjector implements MembersInjector<ShowGifActivity> {
  private final Provider<PostRepository> postRepositoryProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  public ShowGifActivity_MembersInjector(Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  public static MembersInjector<ShowGifActivity> create(
      Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    return new ShowGifActivity_MembersInjector(postRepositoryProvider, databaseSchedulerProvider);
  }

  @Override
  public void injectMembers(ShowGifActivity instance) {
    // Provider.get runs on every injection, so whether the activity shares its repository with
    // other classes depends on how the provider's binding is scoped.
    injectPostRepository(instance, postRepositoryProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
  }

  public static void injectPostRepository(ShowGifActivity instance,
      PostRepository postRepository) {
    instance.postRepository = postRepository;
  }

  public static void injectDatabaseScheduler(ShowGifActivity instance,
      Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }
}
