/*
 * Backs an Int property with this SharedPreferences entry name, defaulting to defaultValue when
 * the key is absent.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal fun SharedPreferences.intPreference(name: String, defaultValue: Int): ReadWriteProperty<Any, Int> =
    IntPreferenceDelegate(name, defaultValue, this)
