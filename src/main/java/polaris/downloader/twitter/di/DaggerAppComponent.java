/*
 * Wires the app's shared objects into Android components and other classes. An AppModule supplied
 * through Builder is turned once, in initialize, into providers for user preferences, the post
 * repository and three RxJava schedulers. Each public inject overload that has anything to set
 * passes its target to a private helper, which assigns those objects through the matching
 * MembersInjector. Most providers are cached, so every injection from one component receives the
 * same instance. The clipboard manager is the exception and is asked from the module on each
 * injection. A component exists only once Builder.build has been given an AppModule.
 */
package polaris.downloader.twitter.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import polaris.downloader.twitter.App;
import polaris.downloader.twitter.App_MembersInjector;
import polaris.downloader.twitter.billing.BillingManager;
import polaris.downloader.twitter.billing.BillingManager_MembersInjector;
import polaris.downloader.twitter.firebase.DataReportUtils;
import polaris.downloader.twitter.preference.UserPreferences;
import polaris.downloader.twitter.preference.UserPreferences_Factory;
import polaris.downloader.twitter.service.ClipboardService;
import polaris.downloader.twitter.settings.activity.LocationSelectionActivity;
import polaris.downloader.twitter.settings.activity.LocationSelectionActivity_MembersInjector;
import polaris.downloader.twitter.settings.activity.NewSettingsActivity;
import polaris.downloader.twitter.settings.activity.NewSettingsActivity_MembersInjector;
import polaris.downloader.twitter.settings.activity.StorageSettingActivity;
import polaris.downloader.twitter.settings.activity.StorageSettingActivity_MembersInjector;
import polaris.downloader.twitter.settings.fragment.NewSettingsFragment;
import polaris.downloader.twitter.settings.fragment.NewSettingsFragment_MembersInjector;
import polaris.downloader.twitter.ui.activity.MainActivity;
import polaris.downloader.twitter.ui.activity.MainActivity_MembersInjector;
import polaris.downloader.twitter.ui.activity.PostActivity;
import polaris.downloader.twitter.ui.activity.PostActivity_MembersInjector;
import polaris.downloader.twitter.ui.activity.ShowGifActivity;
import polaris.downloader.twitter.ui.activity.ShowGifActivity_MembersInjector;
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity;
import polaris.downloader.twitter.ui.dialog.SingleSniffDownloadDialog;
import polaris.downloader.twitter.ui.dialog.SingleSniffDownloadDialog_MembersInjector;
import polaris.downloader.twitter.ui.dialog.SniffDownloadDialog;
import polaris.downloader.twitter.ui.dialog.SniffDownloadDialog_MembersInjector;
import polaris.downloader.twitter.ui.fragment.DownloadFragment;
import polaris.downloader.twitter.ui.fragment.DownloadFragment_MembersInjector;
import polaris.downloader.twitter.ui.fragment.HomeFragment;
import polaris.downloader.twitter.ui.fragment.HomeFragment_MembersInjector;
import polaris.downloader.twitter.ui.model.PostRepositoryImpl;
import polaris.downloader.twitter.ui.model.PostRepositoryImpl_Factory;
import polaris.downloader.twitter.ui.presenter.HomePresenter;
import polaris.downloader.twitter.ui.presenter.HomePresenter_MembersInjector;
import polaris.downloader.twitter.videoplayer.MediaVideoPlayer;
import polaris.downloader.twitter.videoplayer.MediaVideoPlayer_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Cached provider: the first get builds UserPreferences from the module's SharedPreferences,
     * and later calls return that same object, so App, activities, fragments and BillingManager
     * all share one preferences instance.
     */
    private Provider<UserPreferences> userPreferencesProvider;
    private AppModule_ProvidePreferencesFactory providePreferencesProvider;
    /**
     * Kept only for the clipboard manager, which injectHomePresenter reads straight from the
     * module rather than through a cached provider.
     */
    private AppModule appModule;
    private Provider<PostRepositoryImpl> postRepositoryImplProvider;
    private AppModule_ProvideApplicationFactory provideApplicationProvider;
    /**
     * The three scheduler providers are cached separately, so the network, IO and main-thread
     * schedulers are each created once per component; targets name them differently, e.g. a
     * "database scheduler" always receives the IO one.
     */
    private Provider<Scheduler> providesNetworkThreadProvider;
    private Provider<Scheduler> providesIoThreadProvider;
    private Provider<Scheduler> providesMainThreadProvider;

    /**
     * Private so components come only from Builder.build, which has already checked that appModule
     * is set before initialize reads it.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the provider graph without creating any object yet: each module factory is wrapped by
     * DoubleCheck.provider, which calls the inner factory on the first get and returns the stored
     * result afterwards, with locking so concurrent first calls still yield one instance.
     */
    private void initialize(final Builder builder) {
        // The module's preferences factory sits inside the UserPreferences factory, so
        // SharedPreferences is requested from the module only when UserPreferences is first built.
        userPreferencesProvider = DoubleCheck.provider(UserPreferences_Factory.create(providePreferencesProvider = AppModule_ProvidePreferencesFactory.create(builder.appModule)));
        this.appModule = builder.appModule;
        // The repository is built from the application object supplied by the module, and it too
        // is created lazily on the first get.
        postRepositoryImplProvider = DoubleCheck.provider(PostRepositoryImpl_Factory.create(provideApplicationProvider = AppModule_ProvideApplicationFactory.create(builder.appModule)));
        providesNetworkThreadProvider = DoubleCheck.provider(AppModule_ProvidesNetworkThreadFactory.create(builder.appModule));
        providesIoThreadProvider = DoubleCheck.provider(AppModule_ProvidesIoThreadFactory.create(builder.appModule));
        providesMainThreadProvider = DoubleCheck.provider(AppModule_ProvidesMainThreadFactory.create(builder.appModule));
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public void inject(HomePresenter presenter) {
        injectHomePresenter(presenter);
    }

    @Override
    public void inject(DownloadFragment fragment) {
        injectDownloadFragment(fragment);
    }

    /**
     * VideoPlayerActivity has nothing to receive; the call returns without touching the instance.
     */
    @Override
    public void inject(VideoPlayerActivity videoPlayerActivity) {
    }

    @Override
    public void inject(MediaVideoPlayer mediaVideoPlayer) {
        injectMediaVideoPlayer(mediaVideoPlayer);
    }

    @Override
    public void inject(HomeFragment fragment) {
        injectHomeFragment(fragment);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
    }

    @Override
    public void inject(SniffDownloadDialog dialog) {
        injectSniffDownloadDialog(dialog);
    }

    /**
     * As with the video player overload, DataReportUtils here and ClipboardService below get
     * nothing assigned.
     */
    @Override
    public void inject(DataReportUtils dataReportUtils) {
    }

    @Override
    public void inject(SingleSniffDownloadDialog dialog) {
        injectSingleSniffDownloadDialog(dialog);
    }

    @Override
    public void inject(ClipboardService clipboardService) {
    }

    @Override
    public void inject(BillingManager billingManager) {
        injectBillingManager(billingManager);
    }

    @Override
    public void inject(NewSettingsFragment newSettingsFragment) {
        injectNewSettingsFragment(newSettingsFragment);
    }

    @Override
    public void inject(LocationSelectionActivity locationSelectionActivity) {
        injectLocationSelectionActivity(locationSelectionActivity);
    }

    @Override
    public void inject(StorageSettingActivity storageSettingActivity) {
        injectStorageSettingActivity(storageSettingActivity);
    }

    @Override
    public void inject(PostActivity postActivity) {
        injectPostActivity(postActivity);
    }

    @Override
    public void inject(ShowGifActivity showGifActivity) {
        injectShowGifActivity(showGifActivity);
    }

    @Override
    public void inject(NewSettingsActivity newSettingsActivity) {
        injectNewSettingsActivity(newSettingsActivity);
    }

    /**
     * Each private helper follows one pattern: fetch every dependency from its provider, set it
     * through the target's MembersInjector, then return the same instance, which the public inject
     * overloads ignore.
     */
    private App injectApp(App instance) {
        App_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private HomePresenter injectHomePresenter(HomePresenter instance) {
        // The clipboard manager comes from the module on every call rather than from a cache, so
        // two presenters injected one after another may not share it; the other four values are
        // the component-wide singletons.
        HomePresenter_MembersInjector.injectClipboardManager(instance, AppModule_ProvidesClipboardManagerFactory.proxyProvidesClipboardManager(appModule));
        HomePresenter_MembersInjector.injectPostRepository(instance, postRepositoryImplProvider.get());
        // Network work and database work get different schedulers: the network provider here, the
        // IO provider on the next line.
        HomePresenter_MembersInjector.injectNetworkScheduler(instance, providesNetworkThreadProvider.get());
        HomePresenter_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        HomePresenter_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private DownloadFragment injectDownloadFragment(DownloadFragment instance) {
        DownloadFragment_MembersInjector.injectPostRepository(instance, postRepositoryImplProvider.get());
        // Unlike HomePresenter, this fragment receives the main-thread scheduler alongside the IO
        // one and gets no network scheduler.
        DownloadFragment_MembersInjector.injectMainScheduler(instance, providesMainThreadProvider.get());
        DownloadFragment_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        DownloadFragment_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private MediaVideoPlayer injectMediaVideoPlayer(MediaVideoPlayer instance) {
        MediaVideoPlayer_MembersInjector.injectMUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private HomeFragment injectHomeFragment(HomeFragment instance) {
        HomeFragment_MembersInjector.injectUserPrefs(instance, userPreferencesProvider.get());
        HomeFragment_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        return instance;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivity_MembersInjector.injectUserPrefs(instance, userPreferencesProvider.get());
        return instance;
    }

    private SniffDownloadDialog injectSniffDownloadDialog(SniffDownloadDialog instance) {
        // Both sniff dialogs receive the same pair, the shared network and main-thread schedulers,
        // and neither gets preferences or the repository.
        SniffDownloadDialog_MembersInjector.injectNetworkScheduler(instance, providesNetworkThreadProvider.get());
        SniffDownloadDialog_MembersInjector.injectMainScheduler(instance, providesMainThreadProvider.get());
        return instance;
    }

    private SingleSniffDownloadDialog injectSingleSniffDownloadDialog(SingleSniffDownloadDialog instance) {
        SingleSniffDownloadDialog_MembersInjector.injectNetworkScheduler(instance, providesNetworkThreadProvider.get());
        SingleSniffDownloadDialog_MembersInjector.injectMainScheduler(instance, providesMainThreadProvider.get());
        return instance;
    }

    private BillingManager injectBillingManager(BillingManager instance) {
        BillingManager_MembersInjector.injectUserPreference(instance, userPreferencesProvider.get());
        return instance;
    }

    private NewSettingsFragment injectNewSettingsFragment(NewSettingsFragment instance) {
        NewSettingsFragment_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        NewSettingsFragment_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        NewSettingsFragment_MembersInjector.injectMainScheduler(instance, providesMainThreadProvider.get());
        return instance;
    }

    private LocationSelectionActivity injectLocationSelectionActivity(LocationSelectionActivity instance) {
        LocationSelectionActivity_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private StorageSettingActivity injectStorageSettingActivity(StorageSettingActivity instance) {
        StorageSettingActivity_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    private PostActivity injectPostActivity(PostActivity instance) {
        // PostActivity and ShowGifActivity both receive the single repository instance and the IO
        // scheduler, so they work on the same repository that HomePresenter and DownloadFragment
        // use.
        PostActivity_MembersInjector.injectPostRepository(instance, postRepositoryImplProvider.get());
        PostActivity_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        return instance;
    }

    private ShowGifActivity injectShowGifActivity(ShowGifActivity instance) {
        ShowGifActivity_MembersInjector.injectPostRepository(instance, postRepositoryImplProvider.get());
        ShowGifActivity_MembersInjector.injectDatabaseScheduler(instance, providesIoThreadProvider.get());
        return instance;
    }

    private NewSettingsActivity injectNewSettingsActivity(NewSettingsActivity instance) {
        NewSettingsActivity_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }

    /**
     * Collects the one required module; build may be called more than once, and each call returns
     * a new component with its own cached providers, so singletons are per component, not global.
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            // Fails fast with an IllegalStateException naming AppModule when appModule was never
            // called, since every provider built in initialize depends on this module.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected here by Preconditions.checkNotNull instead of at build;
            // returning this allows chaining, e.g.
            // DaggerAppComponent.builder().appModule(m).build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
