/*
 * Supplies the main-thread Handler from AppModule.provideMainHandler. get, provideInstance and
 * create all lead to the static proxy, which asks the module again on every call.
 */
package polaris.downloader.twitter.di;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMainHandlerFactory implements Factory<Handler> {
	private final AppModule module;

	public AppModule_ProvideMainHandlerFactory(AppModule module) {
		this.module = module;
	}

	public Handler get() {
		return provideInstance(this.module);
	}

	public static Handler provideInstance(AppModule module) {
		return proxyProvideMainHandler(module);
	}

	public static AppModule_ProvideMainHandlerFactory create(AppModule module) {
		return new AppModule_ProvideMainHandlerFactory(module);
	}

	public static Handler proxyProvideMainHandler(AppModule instance) {
		// A null from the module throws a NullPointerException with this message instead of
		// reaching an injection site.
		return Preconditions.checkNotNull(instance.provideMainHandler(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
