/*
 * Creates UserPreferences objects from a SharedPreferences provider, either through a Factory
 * instance or the static helpers; nothing is cached here, so sharing one instance relies on a
 * wrapper such as DoubleCheck.
 */
package polaris.downloader.twitter.preference;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPreferences_Factory implements Factory<UserPreferences> {
    private final Provider<SharedPreferences> preferencesProvider;

    public UserPreferences_Factory(Provider<SharedPreferences> preferencesProvider) {  
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public UserPreferences get() {  
        // Builds a new UserPreferences on every call and asks the provider for SharedPreferences
        // each time.
        return provideInstance(preferencesProvider);
    }

    public static UserPreferences provideInstance(Provider<SharedPreferences> preferencesProvider) {
        return new UserPreferences(preferencesProvider.get());
    }

    public static UserPreferences_Factory create(Provider<SharedPreferences> preferencesProvider) {
        return new UserPreferences_Factory(preferencesProvider);
    }

    public static UserPreferences newUserPreferences(SharedPreferences preferences) {
        return new UserPreferences(preferences);
    }
}
