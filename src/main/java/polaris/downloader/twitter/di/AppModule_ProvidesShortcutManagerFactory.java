/*
 * Supplies the ShortcutManager returned by AppModule.providesShortcutManager. get reaches the
 * module through provideInstance and the static proxy, asking it again on each call.
 */
package polaris.downloader.twitter.di;

import android.content.pm.ShortcutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesShortcutManagerFactory implements Factory<ShortcutManager> {
	private final AppModule module;

	public AppModule_ProvidesShortcutManagerFactory(AppModule module) {
		this.module = module;
	}

	public ShortcutManager get() {
		return provideInstance(this.module);
	}

	public static ShortcutManager provideInstance(AppModule module) {
		return proxyProvidesShortcutManager(module);
	}

	public static AppModule_ProvidesShortcutManagerFactory create(AppModule module) {
		return new AppModule_ProvidesShortcutManagerFactory(module);
	}

	public static ShortcutManager proxyProvidesShortcutManager(AppModule instance) {
		// A null result from the module, for instance an unavailable service, fails here with this
		// message instead of being injected.
		return Preconditions.checkNotNull(instance.providesShortcutManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
