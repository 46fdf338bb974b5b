/*
 * Kodein type token preserving the erased generic type of a use case from Unit to Unit.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase

import org.kodein.type.TypeReference

class TicketsViewModelSpecialInlinedInstanceClosure20: TypeReference<UseCase<in Unit, Unit>>()
