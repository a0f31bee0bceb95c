package app.sdk.location

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import java.io.IOException
import java.util.Locale

/** Location client in AMap's shape, fed by the device's last known location and its geocoder. */
class LocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnLocationListener? = null
    private var option = AMapLocationClientOption()
    private val deliver = Runnable { listener?.onLocationChanged(locate()) }
    val geocoder = Geocoder(context, Locale.CHINA)

    fun setLocationListener(listener: OnLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    /** The result arrives on the main thread, unless stopLocation comes first. */
    fun startLocation() {
        handler.post(deliver)
    }

    fun stopLocation() {
        handler.removeCallbacks(deliver)
    }

    @Suppress("DEPRECATION")
    private fun locate(): AMapLocation {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // AMap's error 12: no location permission or no location yet
        val location = try {
            manager.allProviders.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        } catch (e: SecurityException) {
            null
        } ?: return AMapLocation(null, null, 12)
        if (!option.needAddress) return AMapLocation(location, null, 0)
        val address = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        // AMap's error 4: the address could not be fetched
        return AMapLocation(location, address, if (address == null) 4 else 0)
    }

    fun interface OnLocationListener {
        fun onLocationChanged(location: AMapLocation?)
    }
}
