/*
 * Wraps one preference and sets its summary text to whatever string the caller passes.
 */
package polaris.downloader.twitter.settings.fragment

import android.preference.Preference

/**
 * Handles updating preference summaries consistently.
 */
class SummaryUpdater(
    private val preference: Preference
) {
    fun updateSummary(text: String) {
        preference.summary = text
    }
}
