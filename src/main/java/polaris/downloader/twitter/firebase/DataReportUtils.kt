/*
 * Sends analytics events to Firebase through one lazily created shared wrapper. The companion's
 * init fetches the FirebaseAnalytics handle, and getInstance builds the wrapper on first use,
 * setting the country-code and channel user properties when it does. Every report overload funnels
 * into the two-argument report, and reportNew adds a "newuser_" prefix only while the stored
 * preference marks a new user.
 */
package polaris.downloader.twitter.firebase

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import polaris.downloader.twitter.App
import polaris.downloader.twitter.BuildConfig
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.util.DeviceUtils

class DataReportUtils private constructor() {
    var userPreferences: UserPreferences? = null

    init {
        userPreferences = App.instance.userPreferences
    }

    fun report(key: String, value: Bundle? = null) {
        // Spaces are removed, so "open page" is logged as "openpage".
        val keys = key.replace(" ","")
        // A null bundle becomes an empty one, so logEvent always receives a Bundle.
        mFirebaseAnalytics.logEvent(keys, value ?: Bundle())
    }

    fun report(key: String) {
        report(key, null)
    }

    fun report(key: String, name: String, param: String) {
        val keys = key.replace(" ","")
        val bundle = Bundle()
        bundle.putString(name, param)
        report(keys, bundle)
    }

    fun reportNew(key: String, name: String, value: String) {
        // A null userPreferences makes the !! throw a NullPointerException instead of skipping the
        // report.
        if (userPreferences?.newUser!!) {
            // For example, key "login" is logged as "newuser_login".
            report("newuser_$key", name, value)
        }
    }

    fun reportNew(key: String) {
        if (userPreferences?.newUser!!) {
            report("newuser_$key")
        }
    }

    companion object {
        @Volatile
        private var dataReportUtils: DataReportUtils? = null
        private var mFirebaseAnalytics: FirebaseAnalytics

        @JvmStatic
        fun getInstance(): DataReportUtils {
            if (dataReportUtils == null) {
                dataReportUtils = DataReportUtils()
                mFirebaseAnalytics.setUserProperty("countrymcc",DeviceUtils.getMcc(App.instance).toString())
                // Version names containing 'P' mark the Palm Store channel build
                if (BuildConfig.VERSION_NAME.contains('P', ignoreCase = true))
                {
                    mFirebaseAnalytics.setUserProperty("channel", "palmstore")
                }
            }

            return dataReportUtils!!
        }

        val instance: DataReportUtils
            /**
             * Java sees this getter as instance(), which avoids a clash with the explicit
             * getInstance method.
             */
            @JvmName("instance") get() = getInstance()

        init {
            // This runs on first use of the companion, so App.instance must already be set by
            // then.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.instance)
        }
    }
}
