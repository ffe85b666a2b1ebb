/*
 * Supplies the RxJava Scheduler from AppModule.providesIoThread. get goes through provideInstance
 * to the proxy, which asks the module for a scheduler on each call.
 */
package polaris.downloader.twitter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class AppModule_ProvidesIoThreadFactory implements Factory<Scheduler> {
	private final AppModule module;

	public AppModule_ProvidesIoThreadFactory(AppModule module) {
		this.module = module;
	}

	public Scheduler get() {
		return provideInstance(this.module);
	}

	public static Scheduler provideInstance(AppModule module) {
		return proxyProvidesIoThread(module);
	}

	public static AppModule_ProvidesIoThreadFactory create(AppModule module) {
		return new AppModule_ProvidesIoThreadFactory(module);
	}

	public static Scheduler proxyProvidesIoThread(AppModule instance) {
		// Enforces a non-null result: a null from the module throws here with the given message.
		return Preconditions.checkNotNull(instance.providesIoThread(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
