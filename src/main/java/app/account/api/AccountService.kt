/*
 * Turns three remote account calls (feedback, SMS code request and login) into ApiResult values
 * rather than raw ApiResponse objects. Each public method passes its request helper to apiCall.
 * Each helper creates a new ApiFactory(1) per call and sends one request. Code 200 becomes Success
 * with the response data, and any other code becomes Error wrapping an IOException built from the
 * message. The class holds no fields, so calls share no state.
 */
package app.account.api

import com.core.network.ApiResponse
import com.service.model.FeedbackRequest
import com.service.model.LoginResult
import com.service.model.result.ApiResult
import app.base.net.apiCall
import app.network.client.ApiFactory
import java.io.IOException

class AccountService {
    suspend fun feedback(beanTT: FeedbackRequest): ApiResult<String> = apiCall {
        requestFeedback(beanTT)
    }

    suspend fun getSMS(
        headers: Map<String, Any>,
        phone: String,
        from: String
    ): ApiResult<Any?> = apiCall {
        requestSMS(headers, phone, from)
    }

    suspend fun login(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): ApiResult<LoginResult> = apiCall {
        requestLogin(map, phone, code)
    }

    private suspend fun requestFeedback(feedback: FeedbackRequest): ApiResult<String> {
        val apiResponse: ApiResponse<String> = ApiFactory(1).createApi().feedback(feedback)
        // Only exactly 200 counts as success, so other 2xx codes also become Error.
        return if (apiResponse.code == 200) {
            ApiResult.Success(apiResponse.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback${apiResponse.message}"))
        }
    }

    /**
     * Unlike the other two helpers this one is public, so callers can reach it without going
     * through apiCall.
     */
    suspend fun requestSMS(
        headers: Map<String, Any>,
        phone: String,
        from: String
    ): ApiResult<Any?> {
        val apiResponse = ApiFactory(1).createApi().getSms(headers, phone, from)
        return if (apiResponse.code == 200) {
            ApiResult.Success(apiResponse.data)
        } else {
            ApiResult.Error(IOException(apiResponse.message.toString()))
        }
    }

    private suspend fun requestLogin(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): ApiResult<LoginResult> {
        // The login API takes phone and code before the map, the reverse of this method's own
        // parameter order.
        val apiResponse: ApiResponse<LoginResult> = ApiFactory(1).createApi().login(phone, code, map)
        return if (apiResponse.code == 200) {
            ApiResult.Success(apiResponse.data)
        } else {
            ApiResult.Error(IOException(apiResponse.message.toString()))
        }
    }
}
