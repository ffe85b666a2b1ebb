/*
 * Supplies the RxJava Scheduler that AppModule.providesMainThread returns. Every get call runs
 * provideInstance and then the static proxy, which calls the module method.
 */
package polaris.downloader.twitter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class AppModule_ProvidesMainThreadFactory implements Factory<Scheduler> {
	private final AppModule module;

	public AppModule_ProvidesMainThreadFactory(AppModule module) {
		this.module = module;
	}

	public Scheduler get() {
		return provideInstance(this.module);
	}

	public static Scheduler provideInstance(AppModule module) {
		return proxyProvidesMainThread(module);
	}

	public static AppModule_ProvidesMainThreadFactory create(AppModule module) {
		return new AppModule_ProvidesMainThreadFactory(module);
	}

	public static Scheduler proxyProvidesMainThread(AppModule instance) {
		// If the module returns null, this throws a NullPointerException with the message rather
		// than handing out null.
		return Preconditions.checkNotNull(instance.providesMainThread(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
