/*
 * Supplies the RxJava Scheduler returned by AppModule.providesDiskThread. get delegates through
 * provideInstance to the static proxy, which calls the module on each request.
 */
package polaris.downloader.twitter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class AppModule_ProvidesDiskThreadFactory implements Factory<Scheduler> {
	private final AppModule module;

	public AppModule_ProvidesDiskThreadFactory(AppModule module) {
		this.module = module;
	}

	public Scheduler get() {
		return provideInstance(this.module);
	}

	public static Scheduler provideInstance(AppModule module) {
		return proxyProvidesDiskThread(module);
	}

	public static AppModule_ProvidesDiskThreadFactory create(AppModule module) {
		return new AppModule_ProvidesDiskThreadFactory(module);
	}

	public static Scheduler proxyProvidesDiskThread(AppModule instance) {
		// A null scheduler from the module fails at once with a NullPointerException and this
		// message.
		return Preconditions.checkNotNull(instance.providesDiskThread(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
