/*
 * Backs a non-null Kotlin String property with one SharedPreferences key, reading and writing it
 * under name.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Every read goes to SharedPreferences again, so writes made elsewhere under the same key are
 * seen.
 */
internal class StringPreferenceDelegate(
    private val name: String,
    private val defaultValue: String,
    private val preferences: SharedPreferences
) : ReadWriteProperty<Any, String> {

    /**
     * getString is declared nullable, so the Elvis falls back to defaultValue and keeps the
     * property's non-null type.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.getString(name, defaultValue) ?: defaultValue

    /**
     * apply() updates memory at once, so the next getValue returns value.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
        preferences.edit().putString(name, value).apply()
}
