/*
 * Returns a ReadWriteProperty that keeps a String property in this SharedPreferences under name.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal fun SharedPreferences.stringPreference(name: String, defaultValue: String): ReadWriteProperty<Any, String> =
    StringPreferenceDelegate(name, defaultValue, this)
