package app.net.common

import com.data.bean.HoroscopeResponse
import com.dj.camera.qutu.R
import com.sdk.core.AppContextProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface HoroscopeService {
    @GET("astro/fortune")
    suspend fun requestHoroscope(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): HoroscopeResponse
}

/** Retrofit client; the number names the server and only 2, the horoscope server, exists. Its base
 * URL is the `horoscope.base.url` system property, else the `star_base_url` string (loopback). */
class HoroscopeApi(server: Int) {
    fun create(): HoroscopeService {
        val baseUrl = System.getProperty("horoscope.base.url")
            ?: AppContextProvider.getContext().getString(R.string.star_base_url)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HoroscopeService::class.java)
    }
}
