/*
 * Kodein type token keeping, at runtime, the generic type of a use case turning a Bitmap into a
 * File.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.tickets.presentation.viewmodels

import android.graphics.Bitmap

import com.seltalio.phototicket.core.domain.model.UseCase

import java.io.File

import org.kodein.type.TypeReference

class TicketsViewModelSpecialInlinedInstanceClosure17: TypeReference<UseCase<in Bitmap, File>>()
