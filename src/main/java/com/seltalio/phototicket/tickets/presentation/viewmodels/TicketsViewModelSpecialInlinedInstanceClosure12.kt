/*
 * Type token for a use case with in-projected Unit input yielding List<TicketTypeNote>.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

import org.kodein.type.TypeReference

/**
 * Extending Kodein's TypeReference keeps the full generic argument readable at runtime despite
 * erasure.
 */
class TicketsViewModelSpecialInlinedInstanceClosure12: TypeReference<UseCase<in Unit, List<TicketTypeNote>>>()
