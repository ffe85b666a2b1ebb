/*
 * Supplies the DownloadManager from AppModule.providesDownloadManager. The instance get and the
 * static provideInstance share one path, the proxy, which asks the module every time.
 */
package polaris.downloader.twitter.di;

import android.app.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesDownloadManagerFactory implements Factory<DownloadManager> {
	private final AppModule module;

	public AppModule_ProvidesDownloadManagerFactory(AppModule module) {
		this.module = module;
	}

	public DownloadManager get() {
		return provideInstance(this.module);
	}

	public static DownloadManager provideInstance(AppModule module) {
		return proxyProvidesDownloadManager(module);
	}

	public static AppModule_ProvidesDownloadManagerFactory create(AppModule module) {
		return new AppModule_ProvidesDownloadManagerFactory(module);
	}

	public static DownloadManager proxyProvidesDownloadManager(AppModule instance) {
		// checkNotNull passes a non-null manager through unchanged and throws with this message
		// when the module returns null.
		return Preconditions.checkNotNull(instance.providesDownloadManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
