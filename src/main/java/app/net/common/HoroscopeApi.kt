package app.net.common

import com.data.bean.HoroscopeResponse
import com.dj.camera.qutu.R
import com.sdk.core.AppContextProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** Client of server number [server]; its base URL is the system property api.url.<server>, else star_api_url. */
class HoroscopeApi(private val server: Int) {
    interface Service {
        @GET("astro/fortune")
        suspend fun requestHoroscope(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): HoroscopeResponse
    }

    fun create(): Service = Retrofit.Builder()
        .baseUrl(System.getProperty("api.url.$server") ?: AppContextProvider.getContext().getString(R.string.star_api_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Service::class.java)
}
