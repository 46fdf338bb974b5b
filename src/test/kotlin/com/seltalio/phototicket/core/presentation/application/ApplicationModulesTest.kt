/*
 * Builds each of five ViewModels through the application's Kodein-provided factory and reads their
 * lazily delegated fields by reflection. It keeps every value that is a UseCase, keyed by field
 * name. Because of that key, a name declared in two ViewModels counts once.
 */
package com.seltalio.phototicket.core.presentation.application

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.seltalio.phototicket.authentication.presentation.viewmodels.AuthenticationViewModel
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.presentation.viewmodels.LocationViewModel
import com.seltalio.phototicket.settings.presentation.viewmodels.SettingsViewModel
import com.seltalio.phototicket.synchro.presentation.viewmodels.SynchronizationViewModel
import com.seltalio.phototicket.tickets.domain.usecases.DeleteTicket
import com.seltalio.phototicket.tickets.presentation.viewmodels.TicketsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = EcoticketApplication::class)
class ApplicationModulesTest {

    @Test
    fun everyViewModelComesFromTheFactoryAndGetsEachOfItsUseCases() {
        val application = ApplicationProvider.getApplicationContext<EcoticketApplication>()
        // A fresh ViewModelStore keeps these instances apart from any activity's.
        val provider = ViewModelProvider(ViewModelStore(), application.di.direct.instance<ViewModelProvider.Factory>())
        val injected = listOf(
            AuthenticationViewModel::class.java, TicketsViewModel::class.java, LocationViewModel::class.java,
            SettingsViewModel::class.java, SynchronizationViewModel::class.java
        ).flatMap { type ->
            val viewModel = provider[type]
            // A Kotlin "by lazy" property is backed by a field ending in $delegate; reading its
            // value forces the injection.
            type.declaredFields.filter { it.name.endsWith("\$delegate") }.associate { field ->
                field.isAccessible = true
                // The cast requires every delegate field to hold a Lazy.
                field.name.removeSuffix("\$delegate") to (field.get(viewModel) as Lazy<*>).value
            }.filterValues { it is UseCase<*, *> }.toList()
        }.toMap()

        // 45 distinct use-case field names across the five ViewModels; adding or removing an
        // injected use case changes this count.
        assertEquals(45, injected.size)
        // The field named deleteTicketFromLocal must resolve to a DeleteTicket.
        assertTrue(injected["deleteTicketFromLocal"] is DeleteTicket)
    }
}
