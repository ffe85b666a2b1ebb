/*
 * Backs a Kotlin Boolean property with one SharedPreferences key: reading the property reads the
 * key, and assigning to it writes the key.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Every read goes to SharedPreferences again, so writes made elsewhere under the same key are
 * seen.
 */
internal class BooleanPreferenceDelegate(
    private val name: String,
    private val defaultValue: Boolean,
    private val preferences: SharedPreferences
) : ReadWriteProperty<Any, Boolean> {

    /**
     * A missing key yields defaultValue, which is returned but never stored.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.getBoolean(name, defaultValue)

    /**
     * apply() updates memory at once and writes the file later, so an immediate read sees the new
     * value.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
        preferences.edit().putBoolean(name, value).apply()
}
