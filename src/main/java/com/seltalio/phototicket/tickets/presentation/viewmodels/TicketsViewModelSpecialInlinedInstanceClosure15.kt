/*
 * Type token for a use case that takes GenerateReport.Params and yields a map from String to File.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.usecases.GenerateReport

import java.io.File

import org.kodein.type.TypeReference

/**
 * Because this subclasses TypeReference, Kodein reads the whole nested generic type from its
 * superclass.
 */
class TicketsViewModelSpecialInlinedInstanceClosure15: TypeReference<UseCase<in GenerateReport.Params, Map<String, File>>>()
