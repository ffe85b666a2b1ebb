/*
 * Supplies the NotificationManager from AppModule.providesNotificationManager. get, the static
 * provideInstance and the proxy form one chain, and create builds a factory around the given
 * module.
 */
package polaris.downloader.twitter.di;

import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesNotificationManagerFactory implements Factory<NotificationManager> {
	private final AppModule module;

	public AppModule_ProvidesNotificationManagerFactory(AppModule module) {
		this.module = module;
	}

	public NotificationManager get() {
		return provideInstance(this.module);
	}

	public static NotificationManager provideInstance(AppModule module) {
		return proxyProvidesNotificationManager(module);
	}

	public static AppModule_ProvidesNotificationManagerFactory create(AppModule module) {
		return new AppModule_ProvidesNotificationManagerFactory(module);
	}

	public static NotificationManager proxyProvidesNotificationManager(AppModule instance) {
		// checkNotNull returns the module's manager when it is present and throws a
		// NullPointerException with this message when it is null.
		return Preconditions.checkNotNull(instance.providesNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
