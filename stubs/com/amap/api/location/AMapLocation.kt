// Stand-in for AMap's AMapLocation (AMap SDK not served): a device location with its geocoded address.
package com.amap.api.location

import android.location.Address
import android.location.Location

class AMapLocation(location: Location?, private val address: Address?, private val errorCode: Int) :
    Location(location ?: Location("amap")) {
    /** Error code, 0 when located. */
    fun ぱはめぼぱぼぱは() = errorCode

    /** Province. */
    fun めぼはめぼははめ(): String? = address?.adminArea

    /** City. */
    fun ぼめめぼ(): String? = address?.locality

    /** District. */
    fun はぼめはめ(): String? = address?.subLocality

    /** POI name. */
    fun ぼめめははぼぱは(): String? = address?.featureName

    /** AOI name. */
    fun はははぼぼ(): String? = address?.thoroughfare

    /** Area code. */
    fun はぼぼめぱめはは(): String? = address?.postalCode
}
