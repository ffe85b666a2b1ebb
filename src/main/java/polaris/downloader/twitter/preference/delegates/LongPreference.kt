/*
 * Returns a ReadWriteProperty that keeps a Long property in this SharedPreferences under name.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal fun SharedPreferences.longPreference(name: String, defaultValue: Long): ReadWriteProperty<Any, Long> =
    LongPreferenceDelegate(name, defaultValue, this)
