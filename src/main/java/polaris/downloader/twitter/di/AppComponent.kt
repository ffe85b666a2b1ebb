/*
 * Root Dagger component of the app, built from AppModule and AppBindsModule, which supplies
 * dependencies to the listed activities, fragments, dialogs, services and helper classes. Callers
 * get it through the injector extension properties, which read applicationComponent from App, and
 * must call inject before touching any @Inject member. Because the component is @Singleton-scoped,
 * every binding with that scope is created once per component instance and shared by all injected
 * classes.
 */
package polaris.downloader.twitter.di

import dagger.Component

import javax.inject.Singleton

import polaris.downloader.twitter.App
import polaris.downloader.twitter.billing.BillingManager
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.service.ClipboardService
import polaris.downloader.twitter.settings.activity.LocationSelectionActivity
import polaris.downloader.twitter.settings.activity.NewSettingsActivity
import polaris.downloader.twitter.settings.activity.StorageSettingActivity
import polaris.downloader.twitter.settings.fragment.NewSettingsFragment
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.PostActivity
import polaris.downloader.twitter.ui.activity.ShowGifActivity
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity
import polaris.downloader.twitter.ui.dialog.SingleSniffDownloadDialog
import polaris.downloader.twitter.ui.dialog.SniffDownloadDialog
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.fragment.HomeFragment
import polaris.downloader.twitter.ui.presenter.HomePresenter
import polaris.downloader.twitter.videoplayer.MediaVideoPlayer

@Singleton @Component(modules = [AppModule::class, AppBindsModule::class])
interface AppComponent {
  fun inject(app: App)

  fun inject(billingManager: BillingManager)

  fun inject(dataReportUtils: DataReportUtils)

  fun inject(clipboardService: ClipboardService)

  fun inject(locationSelectionActivity: LocationSelectionActivity)

  fun inject(newSettingsActivity: NewSettingsActivity)

  fun inject(storageSettingActivity: StorageSettingActivity)

  fun inject(newSettingsFragment: NewSettingsFragment)

  fun inject(mainActivity: MainActivity)

  fun inject(postActivity: PostActivity)

  fun inject(showGifActivity: ShowGifActivity)

  fun inject(videoPlayerActivity: VideoPlayerActivity)

  fun inject(dialog: SingleSniffDownloadDialog)

  fun inject(dialog: SniffDownloadDialog)

  fun inject(fragment: DownloadFragment)

  fun inject(fragment: HomeFragment)

  fun inject(presenter: HomePresenter)

  fun inject(mediaVideoPlayer: MediaVideoPlayer)
}
