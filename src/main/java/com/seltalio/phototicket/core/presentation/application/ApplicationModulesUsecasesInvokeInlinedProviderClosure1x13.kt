/*
 * Type token for the concrete LoadTickets type, which Kodein reads back from this class's
 * superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.domain.usecases.LoadTickets
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedProviderClosure1x13 : TypeReference<LoadTickets>()
