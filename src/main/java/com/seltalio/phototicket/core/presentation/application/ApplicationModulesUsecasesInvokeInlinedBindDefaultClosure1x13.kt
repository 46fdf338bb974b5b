/*
 * Records UseCase<in LoadTickets.Params, List<Ticket>> as a Kodein TypeReference, so the container
 * can key bindings on the complete parameterized type, which the subclass's generic supertype
 * preserves at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.LoadTickets
import org.kodein.type.TypeReference

class ApplicationModulesUsecasesInvokeInlinedBindDefaultClosure1x13 : TypeReference<UseCase<in LoadTickets.Params, List<Ticket>>>()
