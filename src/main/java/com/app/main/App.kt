/*
 * Sets up the process-wide services at launch: the shared context, then Koin with a feedback view
 * model, then OuidManager.
 */
package com.app.main

import android.app.Application
import com.model.viewmodel.FeedbackViewModel
import com.sdk.core.AppContextProvider
import oblaria.lib.api.core.ouid.impl.OuidManager
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is set first because the helpers that read AppContextProvider depend on it.
        AppContextProvider.setContext(this)
        // Koin's context is process-wide, so it is started only once.
        if (KoinContextHandler.getOrNull() == null) {
            startKoin { modules(module { viewModel { FeedbackViewModel() } }) }
        }
        OuidManager.init(this)
    }
}
