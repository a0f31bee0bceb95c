/*
 * Supplies a device identifier from OuidManager, using the shared application context.
 */
package app.location.tracking

import com.sdk.core.AppContextProvider
import oblaria.lib.api.core.ouid.impl.OuidManager

object DeviceUtils {
    fun getDeviceId(): String = OuidManager.getOuid(AppContextProvider.getContext())
}
