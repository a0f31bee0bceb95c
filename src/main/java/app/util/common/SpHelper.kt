/*
 * Reads and writes typed values in the private preferences file app_prefs, through one object
 * shared by the whole app.
 */
package app.util.common

import android.content.Context
import android.content.SharedPreferences
import com.sdk.core.AppContextProvider

/** The app's one preferences file, under every name the screens use for it. */
object SpHelper {
    /**
     * Looked up on each access; Android returns the same cached instance for a given file name.
     */
    private val prefs: SharedPreferences
        get() = AppContextProvider.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInstance(): SpHelper = this

    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    fun getInt(key: String, def: Int = 0): Int = prefs.getInt(key, def)

    fun getString(key: String, def: String = ""): String? = prefs.getString(key, def)

    fun put(key: String, value: Any?) = putValue(key, value)

    fun putValue(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // Null deletes the key. Types with no case of their own, such as Double, are stored as
            // toString text, so 1.5 becomes "1.5".
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background, with no failure
        // reported.
        editor.apply()
    }
}
