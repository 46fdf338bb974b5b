/*
 * Kodein type token preserving, past erasure, a use case taking a String and producing a File.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.UseCase

import java.io.File

import org.kodein.type.TypeReference

class TicketsViewModelSpecialInlinedInstanceClosure14: TypeReference<UseCase<in String, File>>()
