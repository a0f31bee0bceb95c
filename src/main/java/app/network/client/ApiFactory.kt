/*
 * Declares the account endpoints as a Retrofit interface and builds a client for them, with Gson
 * turning JSON bodies into ApiResponse values. createApi builds a new Retrofit instance on every
 * call.
 */
package app.network.client

import com.core.network.ApiResponse
import com.dj.camera.qutu.R
import com.sdk.core.AppContextProvider
import com.service.model.FeedbackRequest
import com.service.model.LoginResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface AccountApi {
    @POST("feedback")
    suspend fun feedback(@Body body: FeedbackRequest): ApiResponse<String>

    /**
     * Sent form-encoded: phone and from go as fields, and the caller's map adds headers to the
     * request.
     */
    @FormUrlEncoded
    @POST("sms")
    suspend fun getSms(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Field("phone") phone: String,
        @Field("from") from: String
    ): ApiResponse<Any?>

    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<LoginResult>
}

/** Retrofit client; the number names the server and only 1, the account server, exists. Its base
 * URL is the `account.base.url` system property, else the `account_base_url` string (loopback). */
class ApiFactory(server: Int) {
    fun createApi(): AccountApi {
        val baseUrl = System.getProperty("account.base.url")
            ?: AppContextProvider.getContext().getString(R.string.account_base_url)
        // Retrofit rejects a base URL whose path does not end in a slash, so the property or
        // string must end with one.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AccountApi::class.java)
    }
}
