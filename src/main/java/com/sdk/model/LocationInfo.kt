package com.sdk.model

/** Result of one location request; state 1 = located, 0 = failed. */
class LocationInfo {
    var state = 0
    var code: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var aoiName: String? = null
    var latitude = 0.0
    var longitude = 0.0
}
