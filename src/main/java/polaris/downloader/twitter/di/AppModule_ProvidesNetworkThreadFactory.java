/*
 * Supplies the RxJava Scheduler returned by AppModule.providesNetworkThread. The factory keeps
 * only the module; get delegates through provideInstance to the static proxy on each request.
 */
package polaris.downloader.twitter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class AppModule_ProvidesNetworkThreadFactory implements Factory<Scheduler> {
	private final AppModule module;

	public AppModule_ProvidesNetworkThreadFactory(AppModule module) {
		this.module = module;
	}

	public Scheduler get() {
		return provideInstance(this.module);
	}

	public static Scheduler provideInstance(AppModule module) {
		return proxyProvidesNetworkThread(module);
	}

	public static AppModule_ProvidesNetworkThreadFactory create(AppModule module) {
		return new AppModule_ProvidesNetworkThreadFactory(module);
	}

	public static Scheduler proxyProvidesNetworkThread(AppModule instance) {
		// A null scheduler from the module stops here with a NullPointerException carrying this
		// message.
		return Preconditions.checkNotNull(instance.providesNetworkThread(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
