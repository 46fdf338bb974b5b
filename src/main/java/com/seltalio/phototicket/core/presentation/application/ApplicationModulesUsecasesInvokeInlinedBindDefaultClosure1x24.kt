/*
 * Pins a UseCase with Unit input and a List of TicketTypeNote output as a Kodein type token, with
 * the out projection kept in the captured type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x24 :
    TypeReference<UseCase<in Unit, List<out TicketTypeNote>>>()
