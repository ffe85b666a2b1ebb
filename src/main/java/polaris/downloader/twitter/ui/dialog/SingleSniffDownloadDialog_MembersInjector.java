/*
 * Dagger calls injectMembers with a constructed SingleSniffDownloadDialog; it gets one Scheduler
 * from each provider and assigns them through the static setters, network first and then main.
 */
package polaris.downloader.twitter.ui.dialog;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Fills SingleSniffDownloadDialog's network and main schedulers from their providers each time
 * injectMembers runs.
 */
public final class SingleSniffDownloadDialog_MembersInjector implements MembersInjector<SingleSniffDownloadDialog> {
  /**
   * Kept as a Provider, so the Scheduler is fetched only when injectMembers runs.
   */
  private final Provider<Scheduler> networkSchedulerProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * Both parameters have the type Provider<Scheduler>, so only their position tells them apart;
   * swapped arguments still compile and give each field the other's scheduler.
   */
  public SingleSniffDownloadDialog_MembersInjector(Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.networkSchedulerProvider = networkSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  public static MembersInjector<SingleSniffDownloadDialog> create(Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new SingleSniffDownloadDialog_MembersInjector(networkSchedulerProvider, mainSchedulerProvider);
  }

  @Override
  public void injectMembers(SingleSniffDownloadDialog instance) {
    injectNetworkScheduler(instance, networkSchedulerProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
  }

  /**
   * Assigns the field directly, so it must be visible from this package. Being static, it lets
   * component code fill one field without an injector instance.
   */
  public static void injectNetworkScheduler(SingleSniffDownloadDialog instance, Scheduler networkScheduler) {
    instance.networkScheduler = networkScheduler;
  }

  public static void injectMainScheduler(SingleSniffDownloadDialog instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
