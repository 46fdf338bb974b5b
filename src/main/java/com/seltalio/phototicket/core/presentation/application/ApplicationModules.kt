/*
 * Builds the app's Kodein dependency graph. appModule imports the AndroidX bindings, binds the
 * core services (database, HTTP client, PDF and CSV generators, connection monitor), then imports
 * seven feature modules. Each feature module comes from a small private factory that wraps a
 * prebuilt init block, and the usecases builder binds one provider per tag. The core bindings come
 * before the feature imports, and every import allows overrides, so a feature module that binds
 * the same type and tag can replace a core binding.
 */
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

/**
 * Takes the Application so that androidXModule and the Context binding can reach it.
 * allowSilentOverride lets a later binding of the same type and tag replace an earlier one without
 * an explicit override flag. The import order below therefore decides which binding wins.
 */
fun appModule(application: Application) = DI.Module("appModule", allowSilentOverride = true) {
    import(androidXModule(application))

    // A provider, so the lambda runs on every lookup. It returns the application context, so
    // objects built from it are not tied to any one activity.
    bind<Context>() with provider { application.applicationContext }
    // eagerSingleton builds the database once, when the container is created rather than on first
    // use. Every lookup then returns that same instance, and its argument is resolved from this
    // container.
    bind<AppDatabase>() with eagerSingleton { AppDatabase.getDatabase(instance()) }
    // A provider, so each lookup builds a new HttpClient for the same fixed base address, and no
    // client is shared between callers.
    bind<HttpClient>() with provider { HttpClient("https://backend.example/") }
    // Each lookup gets a new generator, and its constructor argument is resolved from this
    // container by type.
    bind<PdfGenerator>() with provider { PdfGenerator(instance()) }
    // Built the same way as the PDF generator, with one new instance per lookup.
    bind<CsvGenerator>() with provider { CsvGenerator(instance()) }
    // Unlike eagerSingleton, singleton waits until the first request, then builds the monitor
    // through the factory. It reuses that monitor for every later lookup, so all callers share one
    // instance.
    bind<ConnectionStateMonitor>() with singleton { ConnectionStateMonitorFactory(instance()).build() }

    import(viewModels(), allowOverride = true)
    import(usecases(), allowOverride = true)
    import(authentication(), allowOverride = true)
    import(location(), allowOverride = true)
    import(tickets(), allowOverride = true)
    import(settings(), allowOverride = true)
    import(files(), allowOverride = true)
}

/**
 * Each private factory returns a new named module whose body is a prebuilt init block.
 * allowSilentOverride lets bindings inside that module override one another without explicit
 * flags.
 */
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

/**
 * settings is declared last here but imported before files in appModule. The import order there,
 * not this declaration order, decides which bindings win.
 */
private fun settings() =
    DI.Module("settings", allowSilentOverride = true, init = ApplicationModulesSettingsClosure)

/**
 * Binds each use case under a string tag with a provider. The bound type is inferred from the
 * function passed to provider, so callers must request both that type and the exact tag. Every
 * lookup produces a new instance.
 */
val usecases: DI.Builder.() -> Unit = {
    // General usecases
    bind(tag = "login") { provider(ApplicationModulesUsecasesClosure1x1) }
    bind(tag = "loadCountries") { provider(ApplicationModulesUsecasesClosure1x2) }
    bind(tag = "registerUser") { provider(ApplicationModulesUsecasesClosure1x3) }
    bind(tag = "loadUser") { provider(ApplicationModulesUsecasesClosure1x4) }
    bind(tag = "closeSession") { provider(ApplicationModulesUsecasesClosure1x5) }
    bind(tag = "resetPassword") { provider(ApplicationModulesUsecasesClosure1x6) }
    bind(tag = "changePassword") { provider(ApplicationModulesUsecasesClosure1x7) }
    bind(tag = "changePseudo") { provider(ApplicationModulesUsecasesClosure1x8) }

    // Locale Data usecases
    bind(tag = "loadLocaleData") { provider(ApplicationModulesUsecasesClosure1x9) }

    // Miscellaneous usecases
    bind(tag = "searchLocalities") { provider(ApplicationModulesUsecasesClosure1x10) }
    bind(tag = "searchEstablishments") { provider(ApplicationModulesUsecasesClosure1x11) }
    bind(tag = "loadEstablishmentCoordinates") { provider(ApplicationModulesUsecasesClosure1x12) }

    // Ticket usecases
    bind(tag = "loadTickets") { provider(ApplicationModulesUsecasesClosure1x13) }
    bind(tag = "loadUnverifiedEcoTickets") { provider(ApplicationModulesUsecasesClosure1x14) }
    bind(tag = "filterItemsBy") { provider(ApplicationModulesUsecasesClosure1x15) }
    bind(tag = "loadTicketDetail") { provider(ApplicationModulesUsecasesClosure1x16) }
    bind(tag = "loadTicketMaximumPrice") { provider(ApplicationModulesUsecasesClosure1x17) }
    bind(tag = "createTicket") { provider(ApplicationModulesUsecasesClosure1x18) }
    bind(tag = "saveTicket") { provider(ApplicationModulesUsecasesClosure1x19) }
    bind(tag = "deleteTicket") { provider(ApplicationModulesUsecasesClosure1x20) }
    bind(tag = "deleteTicketFromLocal") { provider(ApplicationModulesUsecasesClosure1x21) }
    bind(tag = "loadTicketSectors") { provider(ApplicationModulesUsecasesClosure1x22) }
    bind(tag = "loadTicketTypes") { provider(ApplicationModulesUsecasesClosure1x23) }
    bind(tag = "loadTicketTypesNotes") { provider(ApplicationModulesUsecasesClosure1x24) }
    bind(tag = "loadTicketValidities") { provider(ApplicationModulesUsecasesClosure1x25) }
    bind(tag = "isCodeActivated") { provider(ApplicationModulesUsecasesClosure1x26) }
    bind(tag = "validateCode") { provider(ApplicationModulesUsecasesClosure1x27) }

    // PDF usecases
    bind(tag = "createTicketPdf") { provider(ApplicationModulesUsecasesClosure1x28) }
    bind(tag = "generateReport") { provider(ApplicationModulesUsecasesClosure1x29) }

    bind(tag = "sendReport") { provider(ApplicationModulesUsecasesClosure1x30) }

    // File usecases
    bind(tag = "saveFile") { provider(ApplicationModulesUsecasesClosure1x31) }
    bind(tag = "saveUserImage") { provider(ApplicationModulesUsecasesClosure1x32) }
    bind(tag = "deleteFile") { provider(ApplicationModulesUsecasesClosure1x33) }
    bind(tag = "convertPdfToImages") { provider(ApplicationModulesUsecasesClosure1x34) }

    // Sync usecases
    bind(tag = "syncTickets") { provider(ApplicationModulesUsecasesClosure1x35) }
    bind(tag = "syncToken") { provider(ApplicationModulesUsecasesClosure1x36) }

    // Settings usecases
    bind(tag = "shouldShowRatingDialog") { provider(ApplicationModulesUsecasesClosure1x37) }
    bind(tag = "updateRatingState") { provider(ApplicationModulesUsecasesClosure1x38) }
    bind(tag = "updateBiometricAccess") { provider(ApplicationModulesUsecasesClosure1x39) }
    bind(tag = "isBiometricAccessEnabled") { provider(ApplicationModulesUsecasesClosure1x40) }
    bind(tag = "isBiometricAccessAvailable") { provider(ApplicationModulesUsecasesClosure1x41) }
    bind(tag = "loadCurrentInitialScreen") { provider(ApplicationModulesUsecasesClosure1x42) }
    bind(tag = "setCurrentInitialScreen") { provider(ApplicationModulesUsecasesClosure1x43) }
    bind(tag = "isFirstLaunch") { provider(ApplicationModulesUsecasesClosure1x44) }
    bind(tag = "checkUnvalidatedEcoTickets") { provider(ApplicationModulesUsecasesClosure1x45) }
}
