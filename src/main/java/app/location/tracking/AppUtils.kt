/*
 * Reads the installed app's version name from the package manager, using the shared application
 * context.
 */
package app.location.tracking

import com.sdk.core.AppContextProvider

object AppUtils {
    fun getVersionName(): String? {
        val context = AppContextProvider.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
