/*
 * Subclasses return their XML resource and, after onCreate, call the three helpers with keys from
 * that XML. Each helper finds the item by key and replaces its summary only when one is passed;
 * otherwise the XML's summary stays.
 */
package polaris.downloader.twitter.settings.fragment

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment

/**
 * Loads the screen's preference XML and wires its items by key to the subclass's actions.
 */
abstract class AbstractSettingsFragment : PreferenceFragment() {

    /**
     * The XML resource of the preference screen, loaded in onCreate.
     */
    protected abstract fun providePreferencesXmlResource(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any helper, because findPreference finds nothing until the screen is
        // loaded, and helpers given a missing key throw on the null item.
        addPreferencesFromResource(providePreferencesXmlResource())
    }

    /**
     * Adapts a plain action by ignoring the SummaryUpdater, and shares all wiring with
     * clickableDynamicPreference.
     */
    protected fun clickablePreference(preference: String, summary: String? = null, onClick: () -> Unit) =
        clickableDynamicPreference(preference, summary) { onClick() }

    /**
     * Like clickablePreference, but the click gets the SummaryUpdater of the preference.
     */
    protected fun clickableDynamicPreference(preference: String, summary: String? = null, onClick: (SummaryUpdater) -> Unit) {
        val item = findPreference(preference)
        summary?.let { item.summary = it }
        // One SummaryUpdater per item is reused by every click, so each click updates the same
        // summary.
        val summaryUpdater = SummaryUpdater(item)
        // Returning true marks the click as handled, so the preference's own click action, such as
        // an intent from the XML, does not also run.
        item.setOnPreferenceClickListener { onClick(summaryUpdater); true }
    }

    /**
     * Shows isChecked and hands each change the user makes to onCheckChange.
     */
    protected fun checkBoxPreference(preference: String, isChecked: Boolean, summary: String? = null, onCheckChange: (Boolean) -> Unit) {
        val item = findPreference(preference) as CheckBoxPreference
        // Set before the listener is attached, so this initial value never reaches onCheckChange.
        item.isChecked = isChecked
        summary?.let { item.summary = it }
        // The change listener runs before the new state is stored; returning true lets the
        // checkbox keep newValue.
        item.setOnPreferenceChangeListener { _, newValue -> onCheckChange(newValue as Boolean); true }
    }
}
