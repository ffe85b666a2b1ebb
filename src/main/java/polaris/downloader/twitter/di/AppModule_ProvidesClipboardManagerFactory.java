/*
 * Supplies the ClipboardManager that AppModule.providesClipboardManager returns. get goes through
 * provideInstance to the static proxy, and this factory stores only the module, never the manager.
 */
package polaris.downloader.twitter.di;

import android.content.ClipboardManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesClipboardManagerFactory implements Factory<ClipboardManager> {
	private final AppModule module;

	public AppModule_ProvidesClipboardManagerFactory(AppModule module) {
		this.module = module;
	}

	public ClipboardManager get() {
		return provideInstance(this.module);
	}

	public static ClipboardManager provideInstance(AppModule module) {
		return proxyProvidesClipboardManager(module);
	}

	public static AppModule_ProvidesClipboardManagerFactory create(AppModule module) {
		return new AppModule_ProvidesClipboardManagerFactory(module);
	}

	public static ClipboardManager proxyProvidesClipboardManager(AppModule instance) {
		// The null check turns a missing system service into an immediate NullPointerException
		// carrying this message.
		return Preconditions.checkNotNull(instance.providesClipboardManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
