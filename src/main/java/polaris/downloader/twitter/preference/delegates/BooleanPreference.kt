/*
 * Returns a ReadWriteProperty that keeps a Boolean property in this SharedPreferences under name.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal fun SharedPreferences.booleanPreference(name: String, defaultValue: Boolean): ReadWriteProperty<Any, Boolean> =
    BooleanPreferenceDelegate(name, defaultValue, this)
