/*
 * Application entry point that builds the Kodein container from appModule, sets up time data,
 * light theme and the daily synchronization schedule at startup, and supplies a default
 * WorkManager configuration.
 */
package com.seltalio.phototicket.core.presentation.application

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.Configuration

import com.seltalio.phototicket.synchro.data.services.DailySynchronizationService
import com.jakewharton.threetenabp.AndroidThreeTen

import org.kodein.di.DI
import org.kodein.di.DIAware

class EcoticketApplication : Application(), DIAware, Configuration.Provider {
    /**
     * The container is created on first access to di; allowOverride lets later bindings replace
     * earlier ones.
     */
    override val di by DI.lazy {
        importAll(appModule(this@EcoticketApplication), allowOverride = true)
    }

    override fun onCreate() {
        super.onCreate()

        AndroidThreeTen.init(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        DailySynchronizationService(applicationContext).schedule()
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs here so secondary dex files are available before onCreate.
        MultiDex.install(this)
    }
}
