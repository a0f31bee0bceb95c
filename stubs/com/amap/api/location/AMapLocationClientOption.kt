// Stand-in for AMap's AMapLocationClientOption (AMap SDK not served): keeps the settings LocationClient reads.
package com.amap.api.location

class AMapLocationClientOption {
    var mode = u3081u3071u3071u3081u307cu306fu3071u3081.Hight_Accuracy
        private set
    var needAddress = true
        private set
    var ぱぼめめぼぼ = false
        private set
    var ははぱめめはめ = false
        private set
    var interval = 2000L
        private set

    fun ぱはめぼぱぼぱは(mode: u3081u3071u3071u3081u307cu306fu3071u3081) = apply { this.mode = mode }

    fun ぼははぱはぱ(needAddress: Boolean) = apply { this.needAddress = needAddress }

    fun ぱぼめめぼぼ(value: Boolean) = apply { ぱぼめめぼぼ = value }

    fun ははぱめめはめ(value: Boolean) = apply { ははぱめめはめ = value }

    fun はぼめはめ(interval: Long) = apply { this.interval = interval }

    /**
     * Only high accuracy exists here; AMap's mode enum also has Battery_Saving and Device_Sensors.
     */
    enum class u3081u3071u3071u3081u307cu306fu3071u3081 { Hight_Accuracy }
}
