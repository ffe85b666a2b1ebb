/*
 * An activity with one injected field and no behaviour beyond what BaseActivity supplies.
 */
package polaris.downloader.twitter.settings.activity

import javax.inject.Inject
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.ui.activity.BaseActivity

/**
 * Only the injection target that AppComponent names; nothing starts this screen.
 */
class LocationSelectionActivity : BaseActivity() {
    /**
     * lateinit, so reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var userPreferences: UserPreferences
}
