/*
 * Supplies the ConnectivityManager from AppModule.providesConnectivityManager. Each get call
 * reaches the module through provideInstance and the static proxy; create is a static way to build
 * the factory around a module.
 */
package polaris.downloader.twitter.di;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesConnectivityManagerFactory implements Factory<ConnectivityManager> {
	private final AppModule module;

	public AppModule_ProvidesConnectivityManagerFactory(AppModule module) {
		this.module = module;
	}

	public ConnectivityManager get() {
		return provideInstance(this.module);
	}

	public static ConnectivityManager provideInstance(AppModule module) {
		return proxyProvidesConnectivityManager(module);
	}

	public static AppModule_ProvidesConnectivityManagerFactory create(AppModule module) {
		return new AppModule_ProvidesConnectivityManagerFactory(module);
	}

	public static ConnectivityManager proxyProvidesConnectivityManager(AppModule instance) {
		// If the module yields null, checkNotNull throws right here with the given message, so
		// consumers never receive a null manager.
		return Preconditions.checkNotNull(instance.providesConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
