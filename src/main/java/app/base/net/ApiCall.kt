package app.base.net

import com.service.model.result.ApiResult

/** Runs a request; a thrown exception becomes an Error. */
suspend fun <T> apiCall(block: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
