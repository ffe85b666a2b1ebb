/*
 * Delegates an Int property to one SharedPreferences key: reads fall back to defaultValue when the
 * key is missing, and writes go through an editor.
 */
package polaris.downloader.twitter.preference.delegates

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class IntPreferenceDelegate(
    private val name: String,
    private val defaultValue: Int,
    private val preferences: SharedPreferences
) : ReadWriteProperty<Any, Int> {

    override fun getValue(thisRef: Any, property: KProperty<*>) =
        preferences.getInt(name, defaultValue)

    /**
     * apply() saves asynchronously, so the setter returns before the value reaches disk.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) =
        preferences.edit().putInt(name, value).apply()
}
