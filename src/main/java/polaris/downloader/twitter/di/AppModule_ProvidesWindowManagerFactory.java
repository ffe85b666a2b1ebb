/*
 * Supplies the WindowManager from AppModule.providesWindowManager. The factory stores the module,
 * and every get passes through provideInstance to the static proxy.
 */
package polaris.downloader.twitter.di;

import android.view.WindowManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesWindowManagerFactory implements Factory<WindowManager> {
	private final AppModule module;

	public AppModule_ProvidesWindowManagerFactory(AppModule module) {
		this.module = module;
	}

	public WindowManager get() {
		return provideInstance(this.module);
	}

	public static WindowManager provideInstance(AppModule module) {
		return proxyProvidesWindowManager(module);
	}

	public static AppModule_ProvidesWindowManagerFactory create(AppModule module) {
		return new AppModule_ProvidesWindowManagerFactory(module);
	}

	public static WindowManager proxyProvidesWindowManager(AppModule instance) {
		// Throws a NullPointerException with this message when the module hands back null;
		// otherwise it returns the manager unchanged.
		return Preconditions.checkNotNull(instance.providesWindowManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
