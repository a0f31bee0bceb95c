package com.core.network

/** Envelope of every account server answer; code 200 means success. */
class ApiResponse<T>(val code: Int, val message: String?, val data: T)
