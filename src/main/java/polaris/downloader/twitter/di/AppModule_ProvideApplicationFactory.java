/*
 * Wraps AppModule's application provider as a Factory. Both get() and the static provideInstance
 * end in proxyProvideApplication, which is the only place that calls the module.
 */
package polaris.downloader.twitter.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the Application from AppModule.provideApplication. get() calls the module
 * every time and keeps nothing.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
	private final AppModule module;

	public AppModule_ProvideApplicationFactory(AppModule module) {
		this.module = module;
	}

	public Application get() {
		return provideInstance(this.module);
	}

	public static Application provideInstance(AppModule module) {
		return proxyProvideApplication(module);
	}

	/**
	 * Same as the constructor; the static methods also let code that holds only the module get the
	 * value without a factory.
	 */
	public static AppModule_ProvideApplicationFactory create(AppModule module) {
		return new AppModule_ProvideApplicationFactory(module);
	}

	public static Application proxyProvideApplication(AppModule instance) {
		// Throws a NullPointerException with this message if the module returns null, because the
		// binding is not @Nullable.
		return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
