/*
 * Captures the full generic type of a UseCase that takes SaveTicket.Params and returns Ticket as a
 * Kodein TypeReference, so its type arguments survive erasure through the declared superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.SaveTicket
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x19 :
    TypeReference<UseCase<in SaveTicket.Params, @JvmSuppressWildcards Ticket>>()
