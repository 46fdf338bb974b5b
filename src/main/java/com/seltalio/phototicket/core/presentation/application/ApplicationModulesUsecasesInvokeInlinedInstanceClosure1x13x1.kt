@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import org.kodein.type.TypeReference

// Carries the generic type used to look up a TicketsDataSource instance.
class ApplicationModulesUsecasesInvokeInlinedInstanceClosure1x13x1 :
        TypeReference<TicketsDataSource>()
