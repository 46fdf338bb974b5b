package com.seltalio.phototicket.core.presentation.application

import android.app.Application
import android.content.Context
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.santukis.skynet.ConnectionStateMonitor
import com.santukis.skynet.ConnectionStateMonitorFactory
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.eagerSingleton
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import org.kodein.di.android.x.androidXModule

fun appModule(application: Application) = DI.Module("appModule", allowSilentOverride = true) {
    import(androidXModule(application))

    bind<Context>() with provider { application.applicationContext }
    bind<AppDatabase>() with eagerSingleton { AppDatabase.getDatabase(instance()) }
    bind<HttpClient>() with provider { HttpClient("https://backend.example/") }
    bind<PdfGenerator>() with provider { PdfGenerator(instance()) }
    bind<CsvGenerator>() with provider { CsvGenerator(instance()) }
    bind<ConnectionStateMonitor>() with singleton { ConnectionStateMonitorFactory(instance()).build() }

    import(viewModels(), allowOverride = true)
    import(usecases(), allowOverride = true)
    import(authentication(), allowOverride = true)
    import(location(), allowOverride = true)
    import(tickets(), allowOverride = true)
    import(settings(), allowOverride = true)
    import(files(), allowOverride = true)
}

private fun usecases() =
    DI.Module("usecases", allowSilentOverride = true, init = ApplicationModulesUsecasesClosure)

private fun viewModels() =
    DI.Module("viewModels", allowSilentOverride = true, init = ApplicationModulesViewModelsClosure)

private fun authentication() =
    DI.Module("authentication", allowSilentOverride = true, init = ApplicationModulesAuthenticationClosure)

private fun location() =
    DI.Module("location", allowSilentOverride = true, init = ApplicationModulesLocationClosure)

private fun tickets() =
    DI.Module("tickets", allowSilentOverride = true, init = ApplicationModulesTicketsClosure)

private fun files() =
    DI.Module("files", allowSilentOverride = true, init = ApplicationModulesFilesClosure)

private fun settings() =
    DI.Module("settings", allowSilentOverride = true, init = ApplicationModulesSettingsClosure)
