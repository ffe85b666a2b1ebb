/*
 * Supplies the InputMethodManager returned by AppModule.providesInputMethodManager. get and
 * provideInstance both end in the static proxy; create wraps a given module in a new factory.
 */
package polaris.downloader.twitter.di;

import android.view.inputmethod.InputMethodManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesInputMethodManagerFactory implements Factory<InputMethodManager> {
	private final AppModule module;

	public AppModule_ProvidesInputMethodManagerFactory(AppModule module) {
		this.module = module;
	}

	public InputMethodManager get() {
		return provideInstance(this.module);
	}

	public static InputMethodManager provideInstance(AppModule module) {
		return proxyProvidesInputMethodManager(module);
	}

	public static AppModule_ProvidesInputMethodManagerFactory create(AppModule module) {
		return new AppModule_ProvidesInputMethodManagerFactory(module);
	}

	public static InputMethodManager proxyProvidesInputMethodManager(AppModule instance) {
		// A null service from the module fails with a NullPointerException and this message,
		// instead of a null being injected into a consumer.
		return Preconditions.checkNotNull(instance.providesInputMethodManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
