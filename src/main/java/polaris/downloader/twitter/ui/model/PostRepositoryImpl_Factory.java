/*
 * Builds the repository from an Application that the provider supplies. create wraps a provider in
 * a factory, get pulls a fresh Application and hands it to provideInstance, and
 * newPostRepositoryImpl builds one straight from an Application already in hand.
 */
package polaris.downloader.twitter.ui.model;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new PostRepositoryImpl on every get and caches nothing; the component wraps it to keep
 * one repository.
 */
public final class PostRepositoryImpl_Factory implements Factory<PostRepositoryImpl> {
    private final Provider<Application> appProvider;

    public PostRepositoryImpl_Factory(Provider<Application> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public PostRepositoryImpl get() {
        // The provider is called on every get, so whatever it returns at that moment goes into the
        // new repository.
        return provideInstance(appProvider);
    }

    public static PostRepositoryImpl provideInstance(Provider<Application> appProvider) {
        return new PostRepositoryImpl(appProvider.get());
    }

    public static PostRepositoryImpl_Factory create(Provider<Application> appProvider) {
        return new PostRepositoryImpl_Factory(appProvider);
    }

    public static PostRepositoryImpl newPostRepositoryImpl(Application app) {
        return new PostRepositoryImpl(app);
    }
}
