/*
 * Wraps AppModule's preferences provider as a Factory. get(), provideInstance and
 * proxyProvidePreferences form one chain that ends in a single call to the module.
 */
package polaris.downloader.twitter.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the SharedPreferences from AppModule.providePreferences. get() calls the
 * module every time and keeps nothing.
 */
public final class AppModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
	private final AppModule module;

	public AppModule_ProvidePreferencesFactory(AppModule module) {
		this.module = module;
	}

	public SharedPreferences get() {
		return provideInstance(this.module);
	}

	public static SharedPreferences provideInstance(AppModule module) {
		return proxyProvidePreferences(module);
	}

	/**
	 * Equivalent to the constructor, offered as a static entry for code that builds factories from
	 * a module.
	 */
	public static AppModule_ProvidePreferencesFactory create(AppModule module) {
		return new AppModule_ProvidePreferencesFactory(module);
	}

	public static SharedPreferences proxyProvidePreferences(AppModule instance) {
		// A null from the module throws a NullPointerException with this message rather than
		// reaching the injected field.
		return Preconditions.checkNotNull(instance.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
