/*
 * Fills PostActivity's postRepository and databaseScheduler fields from two Dagger providers. Each
 * injectMembers call takes one value from each provider, the repository first and then the
 * scheduler. It passes them to static helpers that write the fields directly. Either helper can
 * also be called on its own to set a single field.
 */
package polaris.downloader.twitter.ui.activity;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.ui.model.PostRepository;

public final class PostActivity_MembersInjector implements MembersInjector<PostActivity> {
  private final Provider<PostRepository> postRepositoryProvider;

  private final Provider<Scheduler> databaseSchedulerProvider;

  public PostActivity_MembersInjector(Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.databaseSchedulerProvider = databaseSchedulerProvider;
  }

  public static MembersInjector<PostActivity> create(
      Provider<PostRepository> postRepositoryProvider,
      Provider<Scheduler> databaseSchedulerProvider) {
    return new PostActivity_MembersInjector(postRepositoryProvider, databaseSchedulerProvider);
  }

  @Override
  public void injectMembers(PostActivity instance) {
    injectPostRepository(instance, postRepositoryProvider.get());
    injectDatabaseScheduler(instance, databaseSchedulerProvider.get());
  }

  /**
   * This is a direct field write, so the field must stay non-private, and it is overwritten every
   * time injectMembers runs.
   */
  public static void injectPostRepository(PostActivity instance, PostRepository postRepository) {
    instance.postRepository = postRepository;
  }

  public static void injectDatabaseScheduler(PostActivity instance, Scheduler databaseScheduler) {
    instance.databaseScheduler = databaseScheduler;
  }
}
