package com.service.model.result

/**
 * Sealed, so a when over Success and Error is exhaustive.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    /**
     * Typed as Nothing, so one Error fits any ApiResult.
     */
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
