package com.sdk.core

import android.content.Context

/** Holds the application context, set once by the Application class. */
object AppContextProvider {
    private lateinit var appContext: Context

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = appContext
}
