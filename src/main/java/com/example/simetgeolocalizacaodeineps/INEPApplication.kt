package com.example.simetgeolocalizacaodeineps

import android.app.Application
import org.koin.core.context.startKoin

/**
 * Custom Application class that keeps a global instance and starts Koin
 */
class INEPApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned before startKoin, so the instance is already set while the modules are being
        // created.
        instance = this
        startKoin {
            printLogger()
            modules(applicationModules)
        }
    }

    companion object {
        lateinit var instance: INEPApplication
    }
}
