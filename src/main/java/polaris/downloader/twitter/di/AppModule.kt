/*
 * Gives the Dagger graph the App it was built with, system services looked up on it, a settings
 * file and four schedulers. Bindings that share a type are told apart only by their qualifier
 * annotations, so each injection point must carry the matching one. Providers without @Singleton
 * run again on every injection, while the scoped scheduler providers run once and all injectors
 * share their threads.
 */
package polaris.downloader.twitter.di

import android.app.Application
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ShortcutManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import dagger.Module
import dagger.Provides

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executors

import javax.inject.Singleton

import polaris.downloader.twitter.App

/**
 * Supplies the application, its settings file, system services and the four schedulers. The
 * settings live in a file of their own, apart from the default file the settings screen writes.
 */
@Module
class AppModule(private val app: App) {
    @Provides fun provideApplication(): Application = app

    /**
     * Android keeps one SharedPreferences object per file name in a process, so every injection
     * gets the same object and a write through one is seen by all.
     */
    @Provides @UserPrefs fun providePreferences(): SharedPreferences = app.getSharedPreferences("settings", 0)

    /**
     * Unscoped, so each injection gets a new Handler, all posting to the main thread's queue.
     */
    @Provides @MainHandler fun provideMainHandler() = Handler(Looper.getMainLooper())

    @Provides fun providesClipboardManager() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @Provides fun providesConnectivityManager() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Provides fun providesDownloadManager() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    @Provides fun providesInputMethodManager() = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @Provides fun providesNotificationManager() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Provides fun providesShortcutManager(): ShortcutManager = app.getSystemService(ShortcutManager::class.java)

    @Provides fun providesWindowManager() = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    @Provides @Singleton @DiskScheduler fun providesDiskThread(): Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    @Provides @Singleton @DatabaseScheduler fun providesIoThread(): Scheduler = Schedulers.io()

    /**
     * At most four network tasks run at once; a fifth waits in the pool's queue until a thread is
     * free.
     */
    @Provides @Singleton @NetworkScheduler fun providesNetworkThread(): Scheduler = Schedulers.from(Executors.newFixedThreadPool(4))

    @Provides @Singleton @MainScheduler fun providesMainThread(): Scheduler = AndroidSchedulers.mainThread()
}
