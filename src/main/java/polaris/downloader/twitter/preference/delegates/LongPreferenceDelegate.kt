/*
 * Backs a Kotlin Long property with one SharedPreferences key, reading and writing it under name.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Every read goes to SharedPreferences again, so writes made elsewhere under the same key are
 * seen.
 */
internal class LongPreferenceDelegate(
    private val name: String,
    private val defaultValue: Long,
    private val preferences: SharedPreferences
) : ReadWriteProperty<Any, Long> {

    /**
     * If the key holds a value of another type, getLong throws ClassCastException instead of
     * returning defaultValue.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.getLong(name, defaultValue)

    /**
     * apply() stores the value in memory at once and writes to disk in the background.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) =
        preferences.edit().putLong(name, value).apply()
}
