/*
 * When injectMembers is called on a constructed SniffDownloadDialog, it gets a Scheduler from each
 * provider and writes them into the dialog through the static setters, network before main.
 */
package polaris.downloader.twitter.ui.dialog;

import dagger.MembersInjector;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Fills SniffDownloadDialog's network and main schedulers from their providers each time
 * injectMembers runs.
 */
public final class SniffDownloadDialog_MembersInjector implements MembersInjector<SniffDownloadDialog> {
  /**
   * A Provider rather than a Scheduler, so its value is looked up at injection time.
   */
  private final Provider<Scheduler> networkSchedulerProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * The two providers share one type and are told apart only by argument order; swapping them
   * compiles and crosses the schedulers.
   */
  public SniffDownloadDialog_MembersInjector(Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.networkSchedulerProvider = networkSchedulerProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  public static MembersInjector<SniffDownloadDialog> create(Provider<Scheduler> networkSchedulerProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new SniffDownloadDialog_MembersInjector(networkSchedulerProvider, mainSchedulerProvider);
  }

  @Override
  public void injectMembers(SniffDownloadDialog instance) {
    injectNetworkScheduler(instance, networkSchedulerProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
  }

  /**
   * Writes the field directly, overwriting any earlier value; it needs package-level access to the
   * field.
   */
  public static void injectNetworkScheduler(SniffDownloadDialog instance, Scheduler networkScheduler) {
    instance.networkScheduler = networkScheduler;
  }

  public static void injectMainScheduler(SniffDownloadDialog instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
