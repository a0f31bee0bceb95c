/*
 * Holds one lazily created, shared location client and turns each location callback into a single
 * reused LocationInfo passed to a listener. Construction runs startLocation, which only builds the
 * client and its options. No fix is requested until setListener stops and restarts the client.
 * Each callback fills locationInfo, notifies the listener, and then stops the client.
 */
package app.location.tracking

import android.text.TextUtils
import android.util.Log
import app.sdk.location.LocationClient
import com.amap.api.location.AMapLocationClientOption
import com.sdk.core.AppContextProvider
import com.sdk.model.LocationInfo

class LocationManager2 private constructor() {

    private var listener: LocationListener? = null
    /**
     * The same instance is handed to the listener on every result. A failure only sets state to 0,
     * so fields from an earlier successful fix stay in place.
     */
    private val locationInfo: LocationInfo = LocationInfo()
    lateinit var locationClient: LocationClient

    /**
     * 定位回调处理
     */
    private val locationCallback = LocationClient.OnLocationListener { amapLocation ->
        amapLocation?.let {
            // Only a zero from ぱはめぼぱぼぱは() is taken as success. Any other value sets state to 0 and
            // leaves every other field unchanged.
            if (amapLocation.ぱはめぼぱぼぱは() == 0) {   // 定位成功
                Log.e("123:","province:"+amapLocation.めぼはめぼははめ() +"=city:"+amapLocation.ぼめめぼ()+"=district"+amapLocation.はぼめはめ())
                Log.e("123:","poiName:"+amapLocation.ぼめめははぼぱは() +"=aoiName:"+amapLocation.はははぼぼ())
                Log.e("123:", "amapLocation:${amapLocation}")
                // Even when the call succeeds, an empty はぼぼめぱめはは() is treated as failure, because
                // that value becomes code in the general branch.
                if (TextUtils.isEmpty(amapLocation.はぼぼめぱめはは())) {
                    //定位失败
                    locationInfo.state = 0
                } else {
                    //定位成功
                    if (amapLocation.ぼめめぼ()!!.contains("香港")) {
                        locationInfo.city = amapLocation.ぼめめぼ()
                        locationInfo.state = 1
                        locationInfo.code = "810000"
                        locationInfo.latitude = amapLocation.getLatitude()
                        locationInfo.longitude = amapLocation.getLongitude()
                    } else if (amapLocation.ぼめめぼ()!!.contains("澳门")) {
                        locationInfo.city = amapLocation.ぼめめぼ()
                        locationInfo.state = 1
                        locationInfo.code = "820000"
                        locationInfo.latitude = amapLocation.getLatitude()
                        locationInfo.longitude = amapLocation.getLongitude()
                    } else {
                        locationInfo.province = amapLocation.めぼはめぼははめ()
                        locationInfo.city = amapLocation.ぼめめぼ()
                        locationInfo.district = amapLocation.はぼめはめ()
                        locationInfo.aoiName = amapLocation.はははぼぼ()
                        locationInfo.latitude = amapLocation.getLatitude()
                        locationInfo.longitude = amapLocation.getLongitude()
                        locationInfo.state = 1
                        locationInfo.code = amapLocation.はぼぼめぱめはは()
                    }
                }

            } else {
                //定位失败
                locationInfo.state = 0
            }
            // The listener is notified on both success and failure. Nothing is notified while
            // setListener has not yet run.
            listener?.onLocationResult(locationInfo)
        }
        if (locationClient != null) {
            // Stopping after every callback makes each request one-shot, even though startLocation
            // configures a periodic interval.
            locationClient.stopLocation()
        }
    }
    lateinit var locationOption: AMapLocationClientOption

    fun setListener(listener: LocationListener) {
        // Stopping before starting restarts the request whether or not one was already running.
        // The new listener replaces any earlier one.
        if (locationClient != null) {
            this.listener = listener
            locationClient.stopLocation()
            locationClient.startLocation()
        }
    }

    /**
     * 初始化定位客户端及定位参数
     */
    fun startLocation() {
        // Each call builds a new client and option and replaces the earlier ones, which are not
        // stopped here.
        locationClient = LocationClient(AppContextProvider.getContext())
        locationClient.setLocationListener(locationCallback)
        locationOption = AMapLocationClientOption()
        locationOption.ぱはめぼぱぼぱは(AMapLocationClientOption.u3081u3071u3071u3081u307cu306fu3071u3081.Hight_Accuracy)
        // 设置是否返回地址信息
        locationOption.ぼははぱはぱ(true)
        locationOption.ぱぼめめぼぼ(true)
        locationOption.ははぱめめはめ(true)
        locationOption.はぼめはめ(10 * 1000) //周期定位的定位间隔(毫秒)

        // 设置定位参数
        locationClient.setLocationOption(locationOption)
    }

    interface LocationListener {
        fun onLocationResult(locationInfo: LocationInfo)
    }

    init {
        startLocation()
    }

    companion object {
        /**
         * With SYNCHRONIZED lazy initialisation, the constructor, and so startLocation, runs once
         * even when the first accesses happen concurrently.
         */
        val instance: LocationManager2 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LocationManager2() }

    }
}
